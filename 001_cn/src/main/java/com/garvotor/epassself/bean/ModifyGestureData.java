/*
 * Request holding the old and new gesture passwords; the constructor takes the old one first.
 */
package com.garvotor.epassself.bean;

/**
 * 修改手势密码
 */
public class ModifyGestureData {

    public String oldGesturePassword;
    public String newGesturePassword;

    public ModifyGestureData(String oldGesturePassword, String newGesturePassword) {
        this.oldGesturePassword = oldGesturePassword;
        this.newGesturePassword = newGesturePassword;
    }
}
