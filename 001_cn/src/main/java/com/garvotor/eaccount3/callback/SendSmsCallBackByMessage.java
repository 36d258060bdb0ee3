/*
 * Adds the server message and code, in that order, to the SMS sent flag on success.
 */
package com.garvotor.eaccount3.callback;

/**
 * 发送短信验证码的结果，带回服务端的结果描述和结果码
 */
public interface SendSmsCallBackByMessage {

    void getSmsSuccess(boolean isSend, String msg, String code);

    void error(String code, String msg);
}
