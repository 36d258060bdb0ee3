/*
 * List of the user's login sessions, each with token, device model and login time as a string; the
 * list stays null unless set.
 */
package com.garvotor.epassself.bean;

import java.util.List;

/**
 * 用户当前的登录会话
 */
public class ViewTokenResponse {

    public List<SessionListBean> sessionList;

    public List<SessionListBean> getSessionList() {
        return sessionList;
    }

    public static class SessionListBean {
        public String eptoken;
        public String deviceModel;
        public String loginTime;
    }
}
