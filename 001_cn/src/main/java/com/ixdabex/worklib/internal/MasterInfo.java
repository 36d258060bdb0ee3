/*
 * Generic response envelope: a string head and status, an int code, three slots (data, body,
 * result) all typed T, and an optional nested login-result object. ResultType supplies the runtime
 * type so a parser can fill T with a concrete class. Each slot keeps whatever it was given, and
 * none is derived from another.
 */
package com.ixdabex.worklib.internal;

public class MasterInfo<T> {
    private String head;
    /**
     * Starts as an empty string, so getStatus returns "" rather than null until a status is set.
     */
    public String status = "";

    private T data;
    private T body;
    private T result;
    /**
     * Stays 0 when never set.
     */
    private int code;

    public String getHead() {
        return head;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }


    /**
     * Holds the nested login details and is null until setAppUserLoginResult runs or a parser
     * fills it.
     */
    appUserLoginResult appUserLoginResult;

    public MasterInfo<T>.appUserLoginResult getAppUserLoginResult() {
        return appUserLoginResult;
    }

    public void setAppUserLoginResult(MasterInfo<T>.appUserLoginResult appUserLoginResult) {
        this.appUserLoginResult = appUserLoginResult;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing MasterInfo instance, as
     * in outer.new appUserLoginResult(). It carries the four login fields of the standalone
     * AppUserLoginResult plus rePassword, confirmInfo and the encrypted username and mobile
     * strings, and its boolean getter uses the is prefix.
     */
    public class appUserLoginResult {
        private boolean loginSuccess;

        private String userLoginMode;
        private String userLoginTime;
        private String username;

        private   String rePassword;
        private   String confirmInfo;
        private String usernameEncrypt ;
        private String  mobileEncrypt ;//手机号加密

        public String getMobileEncrypt() {
            return mobileEncrypt;
        }

        public void setMobileEncrypt(String mobileEncrypt) {
            this.mobileEncrypt = mobileEncrypt;
        }

        public String getConfirmInfo() {
            return confirmInfo;
        }

        public void setConfirmInfo(String confirmInfo) {
            this.confirmInfo = confirmInfo;
        }

        public void setRePassword(String rePassword) {
            this.rePassword = rePassword;
        }

        public String getRePassword() {
            return rePassword;
        }

        public boolean isLoginSuccess() {
            return loginSuccess;
        }

        public void setLoginSuccess(boolean loginSuccess) {
            this.loginSuccess = loginSuccess;
        }

        public String getUserLoginMode() {
            return userLoginMode;
        }

        public void setUserLoginMode(String userLoginMode) {
            this.userLoginMode = userLoginMode;
        }

        public String getUsernameEncrypt() {
            return usernameEncrypt;
        }

        public void setUsernameEncrypt(String usernameEncrypt) {
            this.usernameEncrypt = usernameEncrypt;
        }

        public String getUserLoginTime() {
            return userLoginTime;
        }

        public void setUserLoginTime(String userLoginTime) {
            this.userLoginTime = userLoginTime;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
