/*
 * Department record that Gson fills from server JSON or callers fill through setters. It links a
 * department to its parent, its manager, its company and a path string, and adds display name,
 * full name, portrait, member count and version. Every value is stored exactly as received, with
 * no conversion or validation.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 部门信息，对应 t_depart
 */
public class DepartmentInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("manager_id")
    private String managerId;
    @SerializedName("portrait_url")
    private String portraitUrl;
    /**
     * This is kept as the raw depart_path string. Nothing in this class parses or checks it, so
     * any splitting is left to callers.
     */
    @SerializedName("depart_path")
    private String departPath;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("company_id")
    private String companyId;
    /**
     * A missing member_count leaves 0, which cannot be told apart from a department that really
     * has no members.
     */
    @SerializedName("member_count")
    private int memberCount;
    /**
     * This is an int version taken from JSON. An absent key leaves 0, and the class never compares
     * or increments it.
     */
    @SerializedName("version")
    private int version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getDepartPath() {
        return departPath;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
