package cn.rongcloud.rce.kit.ui.pin;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;

/**
 * 必达（Pin）相关的取值
 */
public class PinConstant {

    /**
     * 一次最多选择的接收人数：服务端配置了必达接收人上限时用它，否则用默认上限
     */
    public static int getMaxSelectCount() {
        int configured = FeatureConfigManager.getInstance().getPinMaxReceiverCount();
        return configured > 0 ? configured : com.ixdabex.worklib.utils.PinConstant.PIN_MAX_SELECT_NUMBER;
    }
}
