/*
 * Reply holding the token of the session that was ended.
 */
package com.garvotor.epassself.bean;

/**
 * 注销会话的结果：被注销的会话
 */
public class LogoutSessionResponse {

    public String eptoken;
}
