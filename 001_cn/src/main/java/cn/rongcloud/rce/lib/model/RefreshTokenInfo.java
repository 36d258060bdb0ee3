/*
 * Gson-filled result holding only the refreshed token string, read through its single getter.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 刷新后的 IM token
 */
public class RefreshTokenInfo {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
