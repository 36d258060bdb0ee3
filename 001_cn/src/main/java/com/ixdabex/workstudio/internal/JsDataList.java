/*
 * Immutable record of a selected person, built in one constructor call. All six arguments are
 * strings, so they must be passed in the declared order: userId, userName, orgName, orgShortName,
 * postName, portraitUrl. A swap would still compile.
 */
package com.ixdabex.workstudio.internal;

/**
 * 选中的人员，按 JSON（经 getter 序列化）回传给网页
 */
public class JsDataList {
    /**
     * Final fields with no setters, so a changed selection needs a new instance.
     */
    private final String userId;
    private final String userName;
    private final String orgName;
    private final String orgShortName;
    private final String postName;
    private final String portraitUrl;

    public JsDataList(String userId, String userName, String orgName, String orgShortName, String postName, String portraitUrl) {
        this.userId = userId;
        this.userName = userName;
        this.orgName = orgName;
        this.orgShortName = orgShortName;
        this.postName = postName;
        this.portraitUrl = portraitUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public String getPostName() {
        return postName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
