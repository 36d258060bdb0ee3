/*
 * Adapts Callback so that both results are re-posted to TaskManager's UI handler. Subclasses
 * implement onSuccessOnUiThread and may override onFailOnUiThread, which does nothing by default.
 * The two entry points are final, so the thread hop always happens, and TaskManager.init must run
 * first because getInstance is null until then.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.common.log.RongLog;

/**
 * 接口结果简化回调
 *
 * @param <T>
 */
public abstract class SimpleResultCallback<T> implements Callback<T> {
    private static final String TAG = "SimpleResultCallback";

    /**
     * 该方法在 UI 线程中执行
     *
     * @param t 接口结果数据
     */
    public abstract void onSuccessOnUiThread(T t);

    @Override
    public final void onSuccess(final T t) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread(t);
            }
        });
    }

    @Override
    public final void onFail(final RceErrorCode errorCode) {
        RongLog.e(TAG, "onFail: " + errorCode);
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * 该方法在 UI 线程中执行
     *
     * @param errorCode 错误码
     */
    public void onFailOnUiThread(RceErrorCode errorCode) {}

}
