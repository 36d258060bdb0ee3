/*
 * Request that sends an encrypted string together with the device fingerprint to look up the user
 * name.
 */
package com.garvotor.epassself.bean;

/**
 * 以加密串查询用户名
 */
public class GetUserNameByEncryptData {

    public String deviceFingerprint;
    public String encryptString;

    public GetUserNameByEncryptData(String deviceFingerprint, String encryptString) {
        this.deviceFingerprint = deviceFingerprint;
        this.encryptString = encryptString;
    }
}
