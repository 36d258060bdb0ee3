package cn.rongcloud.rce.lib;

import cn.rongcloud.common.log.RongLog;

/**
 * 布尔结果回调，结果在 UI 线程中分发
 */
public abstract class BooleanResultCallback implements Callback<Boolean> {
    private static final String TAG = "BooleanResultCallback";

    /**
     * 结果为 true 时在 UI 线程中执行
     */
    public abstract void onTrueOnUiThread();

    /**
     * 结果为 false 或失败时在 UI 线程中执行；false 结果没有错误码，传入 UNKNOWN
     */
    public void onFalseOnUiThread(RceErrorCode errorCode) {
    }

    @Override
    public final void onSuccess(final Boolean result) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result != null && result) {
                    onTrueOnUiThread();
                } else {
                    onFalseOnUiThread(RceErrorCode.UNKNOWN);
                }
            }
        });
    }

    @Override
    public final void onFail(final RceErrorCode errorCode) {
        RongLog.e(TAG, "onFail: " + errorCode);
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFalseOnUiThread(errorCode);
            }
        });
    }
}
