/*
 * Holds one token string. The snake_case field and getter match the access_token key name.
 */
package com.ixdabex.workstudio.internal;

/**
 * OA 访问令牌
 */
public class XibuOaToken {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
