/*
 * Reports an asynchronous result either as a value or as an RceErrorCode.
 */
package com.ixdabex.worklib.update;

import com.ixdabex.worklib.net.RceErrorCode;

public interface Callback<T> {
    void onSuccess(T t);
    void onFail(RceErrorCode error);
}
