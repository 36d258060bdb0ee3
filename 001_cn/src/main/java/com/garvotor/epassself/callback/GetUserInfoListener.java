/*
 * Receives user info as JSON text, or an error code and message.
 */
package com.garvotor.epassself.callback;

/**
 * 用户信息（JSON 串）
 */
public interface GetUserInfoListener {

    void success(String userInfo);

    void error(String code, String msg);
}
