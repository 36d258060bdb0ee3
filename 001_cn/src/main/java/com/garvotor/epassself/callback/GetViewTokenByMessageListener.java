/*
 * Receives the session list with code then message through getSessions, or an error code and
 * message.
 */
package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.ViewTokenResponse;

import java.util.List;

/**
 * 用户当前的登录会话，带回服务端的结果码和描述
 */
public interface GetViewTokenByMessageListener {

    void getSessions(List<ViewTokenResponse.SessionListBean> sessions, String code, String msg);

    void error(String code, String msg);
}
