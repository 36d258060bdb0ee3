/*
 * Carries the server's reply to one multi-factor authentication step as public fields with getters
 * and no setters, so values are written only by assigning the fields directly. The nested
 * AddtionalInfoBean is reached through addtionalInfo, which, like every object field here, stays
 * null unless assigned.
 */
package com.garvotor.eaccount3.bean;

/**
 * 多因子认证应答：认证完成时有 jwt；未完成时有会话 epsessionId 和下一步认证方式；
 * 设备需要绑定时有期望的绑定认证方式和附加信息
 */
public class DoAuthResponse {

    public String jwt;
    public String epsessionId;
    public String nextAuthType;
    /** 可用的认证方式，逗号分隔 */
    public String authList;
    /** 已通过的认证方式，逗号分隔 */
    public String authedList;
    public String optkey;
    public String devBindExpectAuthType;
    public AddtionalInfoBean addtionalInfo;

    public String getJwt() {
        return jwt;
    }

    public String getEpsessionId() {
        return epsessionId;
    }

    public String getNextAuthType() {
        return nextAuthType;
    }

    public String getAuthList() {
        return authList;
    }

    public String getAuthedList() {
        return authedList;
    }

    public String getOptkey() {
        return optkey;
    }

    public String getDevBindExpectAuthType() {
        return devBindExpectAuthType;
    }

    public AddtionalInfoBean getAddtionalInfo() {
        return addtionalInfo;
    }

    /**
     * 绑定设备所需的附加信息：绑定短信发往的手机号（脱敏）
     */
    public static class AddtionalInfoBean {
        public String mobile;
    }
}
