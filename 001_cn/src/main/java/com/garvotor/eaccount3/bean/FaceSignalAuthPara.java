/*
 * Carries the inputs for a face-based authentication request: face data together with either a
 * login name or a nested UserInfoBean, plus an optional device fingerprint and MAC address. Each
 * of the three constructors fills a different subset and leaves the rest null, so callers pick the
 * overload that matches what they hold and use setters for anything else.
 */
package com.garvotor.eaccount3.bean;

public class FaceSignalAuthPara {

    /**
     * deviceFingerprint : string
     * faceData : string
     */

    public UserInfoBean userInfo;
    public String deviceFingerprint;
    /**
     * Face data is held as an opaque string; no encoding or length check happens here.
     */
    public String faceData;
    public String loginName;
    public String macAddress;


    /**
     * Login-name form: userInfo, deviceFingerprint and macAddress stay null.
     */
    public FaceSignalAuthPara(String faceData, String loginName) {
        this.faceData = faceData;
        this.loginName = loginName;
    }

    /**
     * Profile form: loginName and macAddress stay null, and deviceFingerprint comes second, before
     * faceData; both are strings, so swapping them still compiles.
     */
    public FaceSignalAuthPara(UserInfoBean userInfo, String deviceFingerprint, String faceData) {
        this.userInfo = userInfo;
        this.deviceFingerprint = deviceFingerprint;
        this.faceData = faceData;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public String getFaceData() {
        return faceData;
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

    public void setDeviceFingerprint(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }

    public void setFaceData(String faceData) {
        this.faceData = faceData;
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

    /**
     * Sets everything except deviceFingerprint, in the order userInfo, faceData, loginName,
     * macAddress, unlike the three-argument form, where the second string is the fingerprint.
     */
    public FaceSignalAuthPara(UserInfoBean userInfo, String faceData, String loginName, String macAddress) {
        this.faceData = faceData;
        this.userInfo = userInfo;
        this.loginName = loginName;
        this.macAddress = macAddress;
    }

    /**
     * The text shows userInfo, deviceFingerprint and faceData only; loginName and macAddress are
     * left out even when set.
     */
    @Override
    public String toString() {
        return "FaceSignalAuthPara{" +
                "userInfo=" + userInfo +
                ", deviceFingerprint='" + deviceFingerprint + '\'' +
                ", faceData='" + faceData + '\'' +
                '}';
    }

    /**
     * User profile embedded in the face request; its sole constructor needs all four values, so it
     * cannot be built empty and filled later.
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
