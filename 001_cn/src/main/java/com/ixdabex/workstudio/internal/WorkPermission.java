/*
 * Compare errcode as a string with equals; it may be null.
 */
package com.ixdabex.workstudio.internal;

/**
 * 应用访问权限校验结果：errcode 为 "000" 表示可访问
 */
public class WorkPermission {
    private String errcode;

    public String getErrcode() {
        return errcode;
    }
}
