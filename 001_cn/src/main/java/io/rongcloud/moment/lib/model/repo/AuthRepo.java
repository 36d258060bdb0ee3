/*
 * Holds the authorization string Gson reads from the sign-in answer.
 */
package io.rongcloud.moment.lib.model.repo;

/**
 * 鉴权结果（POST /user/auth）：之后每个请求在 authorization 头里带上它。
 */
public class AuthRepo {
    private String authorization;

    public String getAuthorization() {
        return authorization;
    }
}
