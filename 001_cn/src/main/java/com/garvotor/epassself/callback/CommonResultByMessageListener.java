/*
 * Reports a self-service result; both methods receive code first, then message.
 */
package com.garvotor.epassself.callback;

/**
 * 自服务操作的结果，带回服务端的结果码和描述
 */
public interface CommonResultByMessageListener {

    void success(String code, String msg);

    void error(String code, String msg);
}
