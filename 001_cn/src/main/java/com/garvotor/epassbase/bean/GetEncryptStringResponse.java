/*
 * Holds the single string returned by the business-key encryption call, read and written through
 * bean accessors.
 */
package com.garvotor.epassbase.bean;

/**
 * 业务密钥加密运算的结果
 */
public class GetEncryptStringResponse {

    public String encryptedString;

    public String getEncryptedString() {
        return encryptedString;
    }

    public void setEncryptedString(String encryptedString) {
        this.encryptedString = encryptedString;
    }
}
