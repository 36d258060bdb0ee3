/*
 * Plain request body for a multi-factor authentication call, with the factor-specific parameters
 * typed by T. The shorter constructor leaves payType null.
 */
package com.garvotor.eaccount3.bean;

/**
 * 多因子认证请求：应用、认证方式及其参数、当前认证会话、设备指纹
 */
public class DoAuthBaseData<T> {

    public String appId;
    public T authPara;
    public String authType;
    public String epsessionId;
    /** 支付类认证时为 "3"，否则为空 */
    public String payType;
    public String deviceFingerprint;

    public DoAuthBaseData(String appId, T authPara, String authType, String epsessionId, String deviceFingerprint) {
        this.appId = appId;
        this.authPara = authPara;
        this.authType = authType;
        this.epsessionId = epsessionId;
        this.deviceFingerprint = deviceFingerprint;
    }

    public DoAuthBaseData(String appId, T authPara, String authType, String epsessionId, String payType, String deviceFingerprint) {
        this(appId, authPara, authType, epsessionId, deviceFingerprint);
        this.payType = payType;
    }

    /**
     * deviceFingerprint and epsessionId are left out, so logging this object does not print them.
     * authPara appears through its own toString.
     */
    @Override
    public String toString() {
        return "DoAuthBaseData{" +
                "appId='" + appId + '\'' +
                ", authPara=" + authPara +
                ", authType='" + authType + '\'' +
                ", payType='" + payType + '\'' +
                '}';
    }
}
