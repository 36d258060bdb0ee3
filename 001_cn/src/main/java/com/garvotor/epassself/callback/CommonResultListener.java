/*
 * Reports a self-service result as plain success, or as error code and message.
 */
package com.garvotor.epassself.callback;

/**
 * 自服务操作的结果
 */
public interface CommonResultListener {

    void success();

    void error(String code, String msg);
}
