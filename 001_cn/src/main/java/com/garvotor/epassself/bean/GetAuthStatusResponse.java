/*
 * Three flags for enabled voice, face and gesture authentication; each is false unless set, and
 * only getters exist.
 */
package com.garvotor.epassself.bean;

/**
 * 用户已开通的认证方式：声纹、面容、手势
 */
public class GetAuthStatusResponse {

    public boolean voice;
    public boolean face;
    public boolean gesture;

    public boolean isVoice() {
        return voice;
    }

    public boolean isFace() {
        return face;
    }

    public boolean isGesture() {
        return gesture;
    }
}
