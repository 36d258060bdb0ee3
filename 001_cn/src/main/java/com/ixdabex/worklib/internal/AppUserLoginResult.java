/*
 * Plain mutable holder for a login outcome: a success flag plus login mode, login time and
 * username as strings, all false or null until their setters run.
 */
package com.ixdabex.worklib.internal;

public class AppUserLoginResult {
    private boolean loginSuccess;

    private String userLoginMode;
    private String userLoginTime;
    private String username;

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    /**
     * Uses a get prefix for the boolean, unlike the is-prefixed getter on MasterInfo's nested
     * login class.
     */
    public boolean getLoginSuccess() {
        return loginSuccess;
    }

    public void setUserLoginMode(String userLoginMode) {
        this.userLoginMode = userLoginMode;
    }

    public String getUserLoginMode() {
        return userLoginMode;
    }

    public void setUserLoginTime(String userLoginTime) {
        this.userLoginTime = userLoginTime;
    }

    public String getUserLoginTime() {
        return userLoginTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
