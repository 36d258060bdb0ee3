/*
 * Turns the plain callbacks into UI-thread ones: each final method hands a task to
 * UiThreadExecutor, and that task calls the matching OnUiThread method.
 */
package io.rongcloud.moment.lib.net.callback;

import cn.rongcloud.common.log.RongLog;

import io.rongcloud.moment.lib.executor.UiThreadExecutor;
import io.rongcloud.moment.lib.net.MomentErrorCode;

/**
 * 结果在 UI 线程回调的 MomentCallback。
 */
public abstract class MomentUICallback<T> implements MomentCallback<T> {
    private static final String TAG = "MomentUICallback";

    /**
     * 该方法在 UI 线程中执行
     */
    public abstract void onSuccessOnUiThread(T t);

    /**
     * 该方法在 UI 线程中执行；默认只记日志，需要处理失败的调用方覆盖它。
     */
    public void onFailOnUiThread(MomentErrorCode errorCode) {
        RongLog.e(TAG, "onFailOnUiThread: " + errorCode);
    }

    /**
     * Final so that subclasses cannot bypass the thread hop; they override onSuccessOnUiThread
     * instead.
     */
    @Override
    public final void onSuccess(final T t) {
        UiThreadExecutor.runTask(() -> onSuccessOnUiThread(t));
    }

    @Override
    public final void onFail(final MomentErrorCode errorCode) {
        UiThreadExecutor.runTask(() -> onFailOnUiThread(errorCode));
    }
}
