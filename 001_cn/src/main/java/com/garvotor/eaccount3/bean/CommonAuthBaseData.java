/*
 * Pairs an authentication parameter object of any type with a string naming the kind of
 * authentication, so one envelope can carry any of the parameter beans; the sole constructor sets
 * both public fields.
 */
package com.garvotor.eaccount3.bean;

public class CommonAuthBaseData<T> {
    public T authPara;
    public String authType;

    public CommonAuthBaseData(T authPara, String authType) {
        this.authPara = authPara;
        this.authType = authType;
    }

    public T getAuthPara() {
        return authPara;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthPara(T authPara) {
        this.authPara = authPara;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    @Override
    public String toString() {
        return "CommonAuthBaseData{" +
                "authPara='" + authPara + '\'' +
                ", authType='" + authType + '\'' +
                '}';
    }
}
