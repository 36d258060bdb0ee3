/*
 * Receives the session list through getSessions, or an error code and message on failure.
 */
package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.ViewTokenResponse;

import java.util.List;

/**
 * 用户当前的登录会话
 */
public interface GetViewTokenListener {

    void getSessions(List<ViewTokenResponse.SessionListBean> sessions);

    void error(String code, String msg);
}
