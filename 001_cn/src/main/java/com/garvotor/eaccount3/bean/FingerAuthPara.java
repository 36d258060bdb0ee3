/*
 * Carries the inputs for fingerprint-model authentication: a model id tied to a user through
 * either a login name or a nested UserInfoBean, with an optional MAC address and device bind type.
 * deviceBindType and loginName start as empty strings while the other fields start null, so
 * constructors that skip those two leave them as "" rather than null.
 */
package com.garvotor.eaccount3.bean;

public class FingerAuthPara {


    /**
     * userInfo : {"userId":"string","loginName":"string","modelId":"string"}
     * modelId : string
     */

    public UserInfoBean userInfo;
    public String modelId;
    public String macAddress;
    public String deviceBindType = "";
    public String loginName = "";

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
     * Only userInfo and modelId appear in the text; macAddress, deviceBindType and loginName are
     * omitted.
     */
    @Override
    public String toString() {
        return "GestureAuthPara{" +
                "userInfo=" + userInfo +
                ", modelId='" + modelId + '\'' +
                '}';
    }

    /**
     * Profile form; loginName keeps its "" default and macAddress stays null.
     */
    public FingerAuthPara(UserInfoBean userInfo, String modelId) {
        this.userInfo = userInfo;
        this.modelId = modelId;
    }

    /**
     * Login-name form; a call such as new FingerAuthPara(null, "m") matches both this and the
     * UserInfoBean constructor and does not compile unless the null is cast.
     */
    public FingerAuthPara(String modelId, String loginName) {
        this.modelId = modelId;
        this.loginName = loginName;
    }


    /**
     * Order is modelId, deviceBindType, loginName, so loginName comes last here but second in the
     * two-argument form; a null literal first argument is ambiguous with the UserInfoBean
     * three-argument form.
     */
    public FingerAuthPara(String modelId, String deviceBindType, String loginName) {
        this.modelId = modelId;
        this.deviceBindType = deviceBindType;
        this.loginName = loginName;
    }

    /**
     * Shares the second argument as modelId with the three-String form, but the third becomes
     * macAddress here and loginName there.
     */
    public FingerAuthPara(UserInfoBean userInfo, String modelId, String macAddress) {
        this.userInfo = userInfo;
        this.modelId = modelId;
        this.macAddress = macAddress;
    }

    public FingerAuthPara() {
    }

    /**
     * Nested profile whose third constructor argument is a model id; email has no constructor slot
     * and stays null until setEmail is called.
     */
    public static class UserInfoBean {
        /**
         * userId : string
         * loginName : string
         * modelId : string
         */

        public String userId;
        public String loginName;
        public String modelId;
        public String email;


        public UserInfoBean(String userId, String loginName, String modelId) {
            this.userId = userId;
            this.loginName = loginName;
            this.modelId = modelId;
        }

        public String getEmail() {
            return email;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getModelId() {
            return modelId;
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

        public void setModelId(String modelId) {
            this.modelId = modelId;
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
                    ", mobileNum='" + modelId + '\'' +
                    '}';
        }

        public UserInfoBean() {
        }
    }
}
