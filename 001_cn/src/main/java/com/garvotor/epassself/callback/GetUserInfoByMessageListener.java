/*
 * Receives user info as JSON text plus code and message.
 */
package com.garvotor.epassself.callback;

/**
 * 用户信息（JSON 串），带回服务端的结果码和描述
 */
public interface GetUserInfoByMessageListener {

    void success(String userInfo, String code, String msg);

    void error(String code, String msg);
}
