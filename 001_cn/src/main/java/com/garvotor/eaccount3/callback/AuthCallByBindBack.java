/*
 * Reports authentication results; unlike the plain callback, the binding case also gets the
 * additional info bean holding the masked mobile number for the binding SMS.
 */
package com.garvotor.eaccount3.callback;

import com.garvotor.eaccount3.bean.DoAuthResponse;

/**
 * 认证结果，需要绑定设备时带回绑定所需的附加信息
 */
public interface AuthCallByBindBack {

    void doAuthSuccess(String authList, String authedList);

    void needBindDevice(String devBindExpectAuthType, DoAuthResponse.AddtionalInfoBean addtionalInfo);

    void error(String code, String msg);
}
