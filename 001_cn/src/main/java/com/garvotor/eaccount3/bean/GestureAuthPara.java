/*
 * Carries the inputs for gesture-model authentication: a model id tied to a user through either
 * loginName or a nested UserInfoBean, plus an optional MAC address and device bind type. Only
 * deviceBindType starts as an empty string; loginName, macAddress, userInfo and modelId start
 * null, so constructors that skip loginName leave it null, unlike in the fingerprint bean.
 */
package com.garvotor.eaccount3.bean;

public class GestureAuthPara {


    /**
     * userInfo : {"userId":"string","loginName":"string","mobileNum":"string"}
     * modelId : string
     */

    public UserInfoBean userInfo;
    public String modelId;
    public String macAddress;
    public String deviceBindType = "";
    public String loginName;

    public String getDeviceBindType() {
        return deviceBindType;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModelId() {
        return modelId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setDeviceBindType(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * macAddress, deviceBindType and loginName are not part of the text form.
     */
    @Override
    public String toString() {
        return "GestureAuthPara{" +
                "userInfo=" + userInfo +
                ", modelId='" + modelId + '\'' +
                '}';
    }

    /**
     * Profile form; loginName stays null and deviceBindType keeps "".
     */
    public GestureAuthPara(UserInfoBean userInfo, String modelId) {
        this.userInfo = userInfo;
        this.modelId = modelId;
    }

    /**
     * Order is modelId, deviceBindType, loginName; a null literal as first argument matches both
     * this and the UserInfoBean-plus-two-strings constructor, so it must be cast to compile.
     */
    public GestureAuthPara(String modelId, String deviceBindType, String loginName) {
        this.modelId = modelId;
        this.deviceBindType = deviceBindType;
        this.loginName = loginName;
    }

    /**
     * The third argument is macAddress here, whereas the all-String three-argument form reads it
     * as loginName.
     */
    public GestureAuthPara(UserInfoBean userInfo, String modelId, String macAddress) {
        this.userInfo = userInfo;
        this.modelId = modelId;
        this.macAddress = macAddress;
    }

    /**
     * The two-String form puts loginName second, while the three-String form puts it third; new
     * GestureAuthPara("m", "u") yields modelId "m", loginName "u", deviceBindType "".
     */
    public GestureAuthPara(String modelId, String loginName) {
        this.modelId = modelId;
        this.loginName = loginName;
    }

    /**
     * No-argument form for field-by-field filling; only deviceBindType is non-null afterwards.
     */
    public GestureAuthPara() {
    }

    /**
     * Nested profile with the mobile number as the third constructor argument; email can only be
     * set through setEmail.
     */
    public static class UserInfoBean {
        /**
         * userId : string
         * loginName : string
         * mobileNum : string
         */

        public String userId;
        public String loginName;
        public String mobileNum;
        public String email;


        public UserInfoBean(String userId, String loginName, String mobileNum) {
            this.userId = userId;
            this.loginName = loginName;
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

        public UserInfoBean() {
        }
    }
}
