/*
 * Like the plain auxiliary callback, but success also receives message, then code.
 */
package com.garvotor.eaccount3.callback;

/**
 * 辅助认证结果，带回服务端的结果描述和结果码
 */
public interface AuxAuthCallBackByMessage {

    void auxAuthSuccess(String msg, String code);

    void error(String code, String msg);
}
