/*
 * Holds the next authentication type the server asks for, with a plain getter and setter.
 */
package com.garvotor.epasswork.bean;

/**
 * JWT 需要追加认证时服务端给出的下一步认证方式
 */
public class AdditionnalAuthData {

    public String nextAuthType;

    public String getNextAuthType() {
        return nextAuthType;
    }

    public void setNextAuthType(String nextAuthType) {
        this.nextAuthType = nextAuthType;
    }
}
