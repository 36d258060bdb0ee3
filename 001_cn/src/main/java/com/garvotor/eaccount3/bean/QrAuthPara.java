/*
 * Carries a QR code number and a nested user profile for QR-based authentication, plus a device
 * bind type. Unlike the password, SMS, gesture and fingerprint beans, deviceBindType has no ""
 * default here, so it is null unless set, and the MAC address lives inside UserInfoBean rather
 * than on the outer object.
 */
package com.garvotor.eaccount3.bean;

public class QrAuthPara {


    /**
     * userInfo : {"userId":"string","loginName":"string","mobileNum":"string"}
     * qrNum : string
     */

    public UserInfoBean userInfo;
    public String qrNum;
    /**
     * Null after either constructor; only setDeviceBindType or a direct field write fills it.
     */
    public String deviceBindType;


    public String getDeviceBindType() {
        return deviceBindType;
    }

    public String getQrNum() {
        return qrNum;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setDeviceBindType(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public void setQrNum(String qrNum) {
        this.qrNum = qrNum;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Only userInfo and qrNum appear in the text.
     */
    @Override
    public String toString() {
        return "GestureAuthPara{" +
                "userInfo=" + userInfo +
                ", qrNum='" + qrNum + '\'' +
                '}';
    }

    /**
     * qrNum is stored as given, with no check on format or emptiness.
     */
    public QrAuthPara(UserInfoBean userInfo, String qrNum) {
        this.userInfo = userInfo;
        this.qrNum = qrNum;
    }

    /**
     * No-argument form leaves all three fields null.
     */
    public QrAuthPara() {
    }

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
        /**
         * macAddress has no constructor slot and is reached only through its setter or direct
         * field access; it is also left out of toString.
         */
        public String macAddress;

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        /**
         * The third argument is the mobile number; email and macAddress stay null.
         */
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

        /**
         * Leaves every profile field null.
         */
        public UserInfoBean() {
        }
    }
}
