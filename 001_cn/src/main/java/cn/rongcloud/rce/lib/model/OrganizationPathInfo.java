/*
 * One node of an organization path with an id, a name and a type. The type is kept as its integer
 * code and converted through OrganizationType in the accessors.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 组织路径上的一个节点（公司或部门）
 */
public class OrganizationPathInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private int type;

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

    /**
     * An unknown code reads back as STAFF, and setType with null throws NullPointerException.
     */
    public OrganizationType getType() {
        return OrganizationType.valueOf(type);
    }

    public void setType(OrganizationType type) {
        this.type = type.getValue();
    }
}
