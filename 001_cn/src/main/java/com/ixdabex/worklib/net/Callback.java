/*
 * Delivers a result: onSuccess with the value, or onFail with an ErrorCode.
 */
package com.ixdabex.worklib.net;

/**
 * CallBack
 */
public interface Callback<T> {
    void onSuccess(T t);

    void onFail(ErrorCode errorCode);
}
