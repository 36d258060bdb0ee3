/*
 * Reports an SMS code request: a sent flag on success, or an error code and message.
 */
package com.garvotor.eaccount3.callback;

/**
 * 发送短信验证码的结果
 */
public interface SendSmsCallBack {

    void getSmsSuccess(boolean isSend);

    void error(String code, String msg);
}
