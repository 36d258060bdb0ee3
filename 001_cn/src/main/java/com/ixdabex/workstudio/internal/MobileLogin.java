/*
 * Holds only the account name, read through its single getter.
 */
package com.ixdabex.workstudio.internal;

/**
 * 手机号登录查询结果：手机号对应的登录账号
 */
public class MobileLogin {
    private String username;

    public String getUsername() {
        return username;
    }
}
