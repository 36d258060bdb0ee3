/*
 * Gson-mapped login result: each field is bound to a snake_case JSON key through @SerializedName.
 * Staff is nested as its own object, while the token, login flag and extra are kept as strings.
 */
package com.ixdabex.worklib.internal;

import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("token")
    private String token;
    @SerializedName("login_flag")
    private String login_flag;
    @SerializedName("staff")
    private Staff staff;
    /**
     * Same extra key that HeadInfo maps to user_oa_token, kept here under its own name.
     */
    @SerializedName("extra")
    private String extra;
    /**
     * The three int fields stay 0 when never set or when their key is missing from the parsed
     * JSON.
     */
    @SerializedName("login_time")
    private int login_time;
    @SerializedName("user_type")
    private int user_type;
    @SerializedName("password_security")
    private int password_security;

    public void setPassword_security(int password_security) {
        this.password_security = password_security;
    }

    public int getPassword_security() {
        return password_security;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setLogin_time(int login_time) {
        this.login_time = login_time;
    }

    public int getLogin_time() {
        return login_time;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public Staff getStaff() {
        return staff;
    }

    public void setLogin_flag(String login_flag) {
        this.login_flag = login_flag;
    }

    public String getLogin_flag() {
        return login_flag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
