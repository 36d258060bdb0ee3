package cn.rongcloud.rce.lib;

/**
 * 布尔结果回调，结果在 UI 线程中分发
 */
public abstract class BooleanResultCallback extends SimpleResultCallback<Boolean> {

    /**
     * 结果为 true 时在 UI 线程中执行
     */
    public abstract void onTrueOnUiThread();

    /**
     * 结果为 false 或失败时在 UI 线程中执行；false 结果没有错误码，传入 UNKNOWN
     */
    public void onFalseOnUiThread(RceErrorCode errorCode) {
    }

    /**
     * Final, so subclasses handle only onTrueOnUiThread and onFalseOnUiThread.
     */
    @Override
    public final void onSuccessOnUiThread(Boolean result) {
        // A null result counts as false.
        if (result != null && result) {
            onTrueOnUiThread();
        } else {
            onFalseOnUiThread(RceErrorCode.UNKNOWN);
        }
    }

    @Override
    public final void onFailOnUiThread(RceErrorCode errorCode) {
        onFalseOnUiThread(errorCode);
    }
}
