/*
 * Same as the plain single-authentication callback, with message then code added on success.
 */
package com.garvotor.eaccount3.callback;

/**
 * 单一认证（佐证）结果，带回结果描述和结果码
 */
public interface SingalAuthCallBackByMessage {

    void signalAuthSuccess(boolean isSuccess, String msg, String code);

    void error(String code, String msg);
}
