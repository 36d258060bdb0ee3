/*
 * Reports a single authentication as a pass flag, or as an error code and message.
 */
package com.garvotor.eaccount3.callback;

/**
 * 单一认证（佐证）结果：是否通过
 */
public interface SingalAuthCallBack {

    void signalAuthSuccess(boolean isSuccess);

    void error(String code, String msg);
}
