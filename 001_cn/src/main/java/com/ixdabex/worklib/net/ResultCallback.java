/*
 * Receives an asynchronous result, either onSuccess with the value or onFail with an ErrorCode;
 * the four-argument onSuccess does nothing unless overridden.
 */
package com.ixdabex.worklib.net;

import com.ixdabex.worklib.internal.MasterInfo;

public  interface ResultCallback<T> {

    void onSuccess(T t);

    default void onSuccess(T t ,String token, String email, MasterInfo.appUserLoginResult data) {}

    void onFail(ErrorCode errorCode);
}
