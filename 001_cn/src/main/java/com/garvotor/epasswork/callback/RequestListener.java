/*
 * Receives an untyped response on success, which the caller must cast, or a code error.
 */
package com.garvotor.epasswork.callback;

/**
 * 账号接口的结果
 */
public interface RequestListener {

    void onSuccess(Object response);

    void onCodeError(String code, String message);
}
