/*
 * Holds a login name and password for password authentication, optionally with a device bind type
 * that defaults to an empty string.
 */
package com.garvotor.eaccount3.bean;

public class PasswordAuthPara {

    public String loginName;
    public String password;
    /**
     * Defaults to "", so the two-argument constructor never leaves it null; it becomes null only
     * through setDeviceBindType(null) or the three-argument constructor given null.
     */
    public String deviceBindType = "";

    public String getDeviceBindType() {
        return deviceBindType;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setDeviceBindType(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Leaves deviceBindType at "".
     */
    public PasswordAuthPara(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    /**
     * deviceBindType is not included in the text.
     */
    @Override
    public String toString() {
        return "PasswordAuthPara{" +
                "loginName='" + loginName + '\'' +
                ", password='" + password + '\'' +
                '}';
    }

    public PasswordAuthPara(String loginName, String password, String deviceBindType) {
        this.loginName = loginName;
        this.password = password;
        this.deviceBindType = deviceBindType;
    }
}
