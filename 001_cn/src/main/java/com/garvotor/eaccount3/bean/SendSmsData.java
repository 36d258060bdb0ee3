/*
 * Request payload for sending an SMS: a session id, a mobile number and a signature, all strings.
 * The three constructors differ only in how many of these they set, always in that order, and
 * unset fields stay null.
 */
package com.garvotor.eaccount3.bean;

public class SendSmsData {
    /**
     * epsessionId : string
     * mobile : string
     * signature : string
     */

    public String epsessionId;
    public String mobile;
    public String signature;

    public String getEpsessionId() {
        return epsessionId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSignature() {
        return signature;
    }

    public void setEpsessionId(String epsessionId) {
        this.epsessionId = epsessionId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * signature stays null here; only setSignature or the three-argument form fills it.
     */
    public SendSmsData(String epsessionId, String mobile) {
        this.epsessionId = epsessionId;
        this.mobile = mobile;
    }

    /**
     * Leaves all three fields null.
     */
    public SendSmsData() {
    }

    @Override
    public String toString() {
        return "SendSmsData{" +
                "epsessionId='" + epsessionId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }

    public SendSmsData(String epsessionId, String mobile, String signature) {
        this.epsessionId = epsessionId;
        this.mobile = mobile;
        this.signature = signature;
    }
}
