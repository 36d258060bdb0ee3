/*
 * Request that stores a gesture password for the given user id, both kept as given.
 */
package com.garvotor.epassself.bean;

/**
 * 保存手势密码
 */
public class SaveGesturePasswordData {

    public String gesturePassword;
    public String userId;

    public SaveGesturePasswordData(String gesturePassword, String userId) {
        this.gesturePassword = gesturePassword;
        this.userId = userId;
    }
}
