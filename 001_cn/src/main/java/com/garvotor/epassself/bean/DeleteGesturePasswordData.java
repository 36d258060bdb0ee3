/*
 * Request that pairs the current gesture password with the user id; both are stored as given.
 */
package com.garvotor.epassself.bean;

/**
 * 删除手势密码（需校验当前手势密码）
 */
public class DeleteGesturePasswordData {

    public String gesturePassword;
    public String userId;

    public DeleteGesturePasswordData(String gesturePassword, String userId) {
        this.gesturePassword = gesturePassword;
        this.userId = userId;
    }
}
