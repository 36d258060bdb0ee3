/*
 * Password reset request; the constructor order is new password, SMS verification code, then user
 * name, matching the field order.
 */
package com.garvotor.epassself.bean;

/**
 * 忘记密码：以短信验证码重设密码
 */
public class UpdatePwdByVerCodeData {

    public String newPassword;
    public String verCode;
    public String userName;

    public UpdatePwdByVerCodeData(String newPassword, String verCode, String userName) {
        this.newPassword = newPassword;
        this.verCode = verCode;
        this.userName = userName;
    }
}
