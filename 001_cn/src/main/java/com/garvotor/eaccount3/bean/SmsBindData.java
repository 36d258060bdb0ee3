/*
 * Carries an SMS code with an optional mobile number and a device bind type that defaults to an
 * empty string: the same three fields as SmsAuthPara, but with different constructor shapes.
 */
package com.garvotor.eaccount3.bean;

public class SmsBindData {

    /**
     * mobileNum : string
     * smsCode : string
     */

    public String mobileNum;
    public String smsCode;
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
     * deviceBindType is left out of the text.
     */
    @Override
    public String toString() {
        return "SmsAuthPara{" +
                "mobileNum='" + mobileNum + '\'' +
                ", smsCode='" + smsCode + '\'' +
                '}';
    }

    /**
     * Takes smsCode then deviceBindType and leaves mobileNum null, unlike SmsAuthPara, whose
     * two-argument form takes the mobile number first.
     */
    public SmsBindData(String smsCode, String deviceBindType) {
        this.smsCode = smsCode;
        this.deviceBindType = deviceBindType;
    }

    public SmsBindData(String mobileNum, String smsCode, String deviceBindType) {
        this.mobileNum = mobileNum;
        this.smsCode = smsCode;
        this.deviceBindType = deviceBindType;
    }

    /**
     * Sets only deviceBindType.
     */
    public SmsBindData(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public SmsBindData() {
    }
}
