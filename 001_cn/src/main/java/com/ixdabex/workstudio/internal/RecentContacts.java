/*
 * Read-only contact row. Three fields are typed Object, so callers must check for null before
 * converting them for display.
 */
package com.ixdabex.workstudio.internal;

/**
 * 最近联系人 / 关注人。portraitUrl、mobile1、staffTitle 可能为 null
 */
public class RecentContacts {
    private String id;
    private String userId;
    private String userName;
    /**
     * Declared as Object rather than String, like mobile1 and staffTitle. Cast or convert it only
     * after a null check.
     */
    private Object portraitUrl;
    private Object mobile1;
    private Object staffTitle;
    private String orgName;
    /**
     * Primitive, so a missing value reads as false.
     */
    private boolean manager;
    private boolean beAuth;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Object getPortraitUrl() {
        return portraitUrl;
    }

    public Object getMobile1() {
        return mobile1;
    }

    public Object getStaffTitle() {
        return staffTitle;
    }

    public String getOrgName() {
        return orgName;
    }

    public boolean isManager() {
        return manager;
    }

    /**
     * 非高管的当前用户是否可看此主管的号码
     */
    public boolean isBeAuth() {
        return beAuth;
    }
}
