/*
 * Request naming the user and the session token to be logged out.
 */
package com.garvotor.epassself.bean;

/**
 * 注销用户的一个会话（eptoken）
 */
public class LogoutSessionData {

    public String userId;
    public String eptoken;

    public LogoutSessionData(String userId, String eptoken) {
        this.userId = userId;
        this.eptoken = eptoken;
    }
}
