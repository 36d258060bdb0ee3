/*
 * Receives the outcome of an authentication call through one of three methods: success, a demand
 * to bind the device, or an error code with message.
 */
package com.garvotor.eaccount3.callback;

/**
 * 认证结果：成功时给出可用的认证方式和已通过的认证方式
 */
public interface AuthCallBack {

    void doAuthSuccess(String authList, String authedList);

    /** 设备未绑定，需要以给出的认证方式绑定 */
    void needBindDevice(String devBindExpectAuthType);

    void error(String code, String msg);
}
