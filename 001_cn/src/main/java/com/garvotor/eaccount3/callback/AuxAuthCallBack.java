/*
 * Reports whether an auxiliary authentication succeeded, or fails with a code and message.
 */
package com.garvotor.eaccount3.callback;

/**
 * 辅助认证结果
 */
public interface AuxAuthCallBack {

    void auxAuthSuccess();

    void error(String code, String msg);
}
