package com.ixdabex.worklib.update;

/**
 * 检测版本接口
 */

public interface RemindVersionCallback {
    /**
     * 是否改变标志
     * @param isColor
     */
    void onChanged(boolean isColor);

    /**
     * 未读消息
     * @param hint
     * @param msg
     */
    void onMomentUnReadMessage(boolean hint, int msg);

}
