/*
 * Same three outcomes as the plain authentication callback, but success and binding also get the
 * server message and code; error takes code first, the others take msg first.
 */
package com.garvotor.eaccount3.callback;

/**
 * 认证结果，同时带回服务端的结果描述和结果码
 */
public interface AuthCallBackByMessage {

    void doAuthSuccess(String authList, String authedList, String msg, String code);

    void needBindDevice(String devBindExpectAuthType, String msg, String code);

    void error(String code, String msg);
}
