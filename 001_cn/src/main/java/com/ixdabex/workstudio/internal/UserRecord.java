/*
 * Two read-only values: a confirmed flag, which reads as false when absent, and a page address.
 */
package com.ixdabex.workstudio.internal;

/**
 * 人员信息确认记录：是否已确认，以及带令牌的确认页地址
 */
public class UserRecord {
    private boolean confirmed;
    private String url;

    public boolean isConfirmed() {
        return confirmed;
    }

    public String getUrl() {
        return url;
    }
}
