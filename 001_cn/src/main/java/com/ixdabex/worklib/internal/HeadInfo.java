/*
 * Gson-mapped holder for login header values: the annotations bind the hyphenated token keys and
 * the extra key to Java fields. Staff has no annotation, so by default its field name is used as
 * the key.
 */
package com.ixdabex.worklib.internal;

import com.google.gson.annotations.SerializedName;

public class HeadInfo {
    @SerializedName("data-access-token")
    String data_access_token;
    @SerializedName("data-refresh-token")
    String data_refresh_token;
    @SerializedName("extra")
    String user_oa_token;
    Staff staff;

    public void setUser_oa_token(String user_oa_token) {
        this.user_oa_token = user_oa_token;
    }

    public String getUser_oa_token() {
        return user_oa_token;
    }

    public String getData_access_token() {
        return data_access_token;
    }

    public void setData_access_token(String data_access_token) {
        this.data_access_token = data_access_token;
    }

    public String getData_refresh_token() {
        return data_refresh_token;
    }

    public void setData_refresh_token(String data_refresh_token) {
        this.data_refresh_token = data_refresh_token;
    }

    /**
     * Despite the login_status accessor names, this pair reads and writes the staff field.
     */
    public void setLogin_status(Staff status) {
        this.staff = status;
    }

    public Staff getLogin_status() {
        return staff;
    }
}
