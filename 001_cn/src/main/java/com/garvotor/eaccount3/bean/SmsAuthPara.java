/*
 * Carries a mobile number and SMS code for SMS authentication, with a device bind type that
 * defaults to an empty string; the four constructors set progressively fewer of these.
 */
package com.garvotor.eaccount3.bean;

public class SmsAuthPara {

    /**
     * mobileNum : string
     * smsCode : string
     */

    public String mobileNum;
    public String smsCode;
    /**
     * Kept at "" by the two-argument and no-argument constructors, so it is null only when passed
     * null explicitly or set to null.
     */
    public String deviceBindType = "";


    public String getDeviceBindType() {
        return deviceBindType;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setDeviceBindType(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }


    /**
     * deviceBindType is omitted from the text.
     */
    @Override
    public String toString() {
        return "SmsAuthPara{" +
                "mobileNum='" + mobileNum + '\'' +
                ", smsCode='" + smsCode + '\'' +
                '}';
    }

    public SmsAuthPara(String mobileNum, String smsCode) {
        this.mobileNum = mobileNum;
        this.smsCode = smsCode;
    }

    public SmsAuthPara(String mobileNum, String smsCode, String deviceBindType) {
        this.mobileNum = mobileNum;
        this.smsCode = smsCode;
        this.deviceBindType = deviceBindType;
    }

    /**
     * Sets only deviceBindType; mobileNum and smsCode stay null.
     */
    public SmsAuthPara(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public SmsAuthPara() {
    }
}
