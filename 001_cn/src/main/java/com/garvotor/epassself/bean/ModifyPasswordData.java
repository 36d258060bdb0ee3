/*
 * Request for a password change; the constructor takes the new password first, then the old one.
 */
package com.garvotor.epassself.bean;

/**
 * 修改登录密码
 */
public class ModifyPasswordData {

    public String newPassword;
    public String oldPassword;

    public ModifyPasswordData(String newPassword, String oldPassword) {
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }
}
