/*
 * Builds the request for voice auxiliary authentication by nesting a UserInfoBean beside the
 * device fingerprint and voice data; every value is set once in a constructor and stored as given,
 * with no checks.
 */
package com.garvotor.eaccount3.bean;

/**
 * 声纹辅助认证参数：JWT 中的用户、设备指纹、声纹数据
 */
public class VoiceAuxAuthPara {

    public UserInfoBean userInfo;
    public String deviceFingerprint;
    public String voiceData;

    public VoiceAuxAuthPara(UserInfoBean userInfo, String deviceFingerprint, String voiceData) {
        this.userInfo = userInfo;
        this.deviceFingerprint = deviceFingerprint;
        this.voiceData = voiceData;
    }

    /**
     * Identifies the user by id, login name, email and mobile number; the constructor takes them
     * in that order.
     */
    public static class UserInfoBean {
        public String userId;
        public String loginName;
        public String email;
        public String mobileNum;

        public UserInfoBean(String userId, String loginName, String email, String mobileNum) {
            this.userId = userId;
            this.loginName = loginName;
            this.email = email;
            this.mobileNum = mobileNum;
        }
    }
}
