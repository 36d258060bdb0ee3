/*
 * Reports a request's outcome either as a result or as a MomentErrorCode.
 */
package io.rongcloud.moment.lib.net.callback;

import io.rongcloud.moment.lib.net.MomentErrorCode;

/**
 * 朋友圈接口结果回调，在请求所在的线程执行。
 */
public interface MomentCallback<T> {
    void onSuccess(T t);

    void onFail(MomentErrorCode errorCode);
}
