/*
 * Holds the claims read from a JWT payload by EpassUtils.parseJwtToInfo, which fills it by
 * matching JSON keys to these properties. Every claim is kept as a String, and no field is checked
 * or required, so any claim absent from the payload stays null. Getters and setters only read and
 * write the matching public field.
 */
package com.garvotor.epassbase.bean;

public class JwtDecodeData {

    public String eptoken;
    public String appid;
    public String subtoken;
    public String userid;
    public String iat;
    public String updt;

    public String getAppid() {
        return appid;
    }

    public String getEptoken() {
        return eptoken;
    }

    public String getIat() {
        return iat;
    }

    public String getSubtoken() {
        return subtoken;
    }

    public String getUpdt() {
        return updt;
    }

    public String getUserid() {
        return userid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setEptoken(String eptoken) {
        this.eptoken = eptoken;
    }

    public void setIat(String iat) {
        this.iat = iat;
    }

    public void setSubtoken(String subtoken) {
        this.subtoken = subtoken;
    }

    public void setUpdt(String updt) {
        this.updt = updt;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Prints every field in full, including eptoken and subtoken, so logging this object also
     * writes those token values to the log.
     */
    @Override
    public String toString() {
        return "JwtDecodeData{" +
                "eptoken='" + eptoken + '\'' +
                ", appid='" + appid + '\'' +
                ", subtoken='" + subtoken + '\'' +
                ", userid='" + userid + '\'' +
                ", iat='" + iat + '\'' +
                ", updt='" + updt + '\'' +
                '}';
    }
}
