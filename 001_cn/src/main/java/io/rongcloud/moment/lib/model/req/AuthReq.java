/*
 * Carries the cookie and user id that Gson writes as the sign-in request body, with user_id as the
 * id's key.
 */
package io.rongcloud.moment.lib.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * 鉴权请求：宿主应用的会话 cookie 与用户 id。
 */
public class AuthReq {
    private String cookie;
    @SerializedName("user_id")
    private String userId;

    public AuthReq(String cookie, String userId) {
        this.cookie = cookie;
        this.userId = userId;
    }

    public String getCookie() {
        return cookie;
    }

    public String getUserId() {
        return userId;
    }
}
