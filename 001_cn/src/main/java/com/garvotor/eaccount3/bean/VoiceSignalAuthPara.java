/*
 * Carries the inputs for voice-based authentication: voice data plus a user identified by
 * loginName or a nested UserInfoBean, with an optional device fingerprint and MAC address. Five
 * constructors fill different subsets, and three of them take three arguments that differ only in
 * which position holds the profile, so the static argument types decide which fields get filled;
 * everything not passed stays null.
 */
package com.garvotor.eaccount3.bean;

public class VoiceSignalAuthPara {


    /**
     * deviceFingerprint : string
     * userInfo : {"userId":"string","loginName":"string","email":"string","mobileNum":"string"}
     * voiceData : string
     * loginName : string
     */

    public String deviceFingerprint;
    public UserInfoBean userInfo;
    /**
     * Voice data is an opaque string; no format or size check happens here.
     */
    public String voiceData;
    public String loginName;
    public String macAddress;

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public String getVoiceData() {
        return voiceData;
    }

    public void setDeviceFingerprint(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public void setVoiceData(String voiceData) {
        this.voiceData = voiceData;
    }

    /**
     * userInfo and macAddress are left out of the text even when set.
     */
    @Override
    public String toString() {
        return "VoiceSignalAuthPara{" +
                "loginName='" + loginName + '\'' +
                ", deviceFingerprint='" + deviceFingerprint + '\'' +
                ", voiceData='" + voiceData + '\'' +
                '}';
    }

    /**
     * Minimal profile form; loginName, deviceFingerprint and macAddress stay null.
     */
    public VoiceSignalAuthPara(String voiceData, UserInfoBean userInfo) {
        this.voiceData = voiceData;
        this.userInfo = userInfo;
    }

    /**
     * A null literal as the middle argument matches both this and the all-String form, so it does
     * not compile unless cast.
     */
    public VoiceSignalAuthPara(String voiceData, UserInfoBean userInfo, String macAddress) {
        this.voiceData = voiceData;
        this.userInfo = userInfo;
        this.macAddress = macAddress;
    }

    /**
     * All-String form: new VoiceSignalAuthPara("u", "f", "v") gives loginName "u",
     * deviceFingerprint "f", voiceData "v"; userInfo and macAddress stay null.
     */
    public VoiceSignalAuthPara(String loginName, String deviceFingerprint, String voiceData) {
        this.loginName = loginName;
        this.deviceFingerprint = deviceFingerprint;
        this.voiceData = voiceData;
    }

    /**
     * Order is loginName then voiceData, the reverse of the profile forms, where voiceData comes
     * first.
     */
    public VoiceSignalAuthPara(String loginName, String voiceData) {
        this.loginName = loginName;
        this.voiceData = voiceData;
    }

    /**
     * Same fields as the all-String form, but with the profile in place of loginName and the
     * fingerprint moved to the front; a null third argument is ambiguous with the all-String form.
     */
    public VoiceSignalAuthPara(String deviceFingerprint, String voiceData, UserInfoBean userInfo) {
        this.deviceFingerprint = deviceFingerprint;
        this.voiceData = voiceData;
        this.userInfo = userInfo;
    }

    /**
     * Profile that needs all four values at construction; it is shaped like the face bean's
     * profile but is a separate type, so the two are not interchangeable.
     */
    public static class UserInfoBean {
        /**
         * userId : string
         * loginName : string
         * email : string
         * mobileNum : string
         */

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

        public String getEmail() {
            return email;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getMobileNum() {
            return mobileNum;
        }

        public String getUserId() {
            return userId;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public void setMobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "UserInfoBean{" +
                    "userId='" + userId + '\'' +
                    ", loginName='" + loginName + '\'' +
                    ", email='" + email + '\'' +
                    ", mobileNum='" + mobileNum + '\'' +
                    '}';
        }
    }
}
