/*
 * Gson-mapped node of the organisation tree that stores its own id and type, its parent's id and
 * type, and a sort order. Both types are kept as the raw JSON ints, converted to OrganizationType
 * on every get and back through getValue on every set.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 组织架构中的一个成员（员工、部门或公司），parentId、parentType 为其所在的部门或公司
 */
public class BaseOrgMemberInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private int type;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("parent_type")
    private int parentType;
    @SerializedName("order")
    private int order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public OrganizationType getType() {
        // The conversion runs on each call through OrganizationType.valueOf, so how an unknown int
        // is handled is decided there, not here.
        return OrganizationType.valueOf(type);
    }

    public void setType(OrganizationType type) {
        // A null argument throws NullPointerException, because getValue is called on it.
        this.type = type.getValue();
    }

    public OrganizationType getParentType() {
        return OrganizationType.valueOf(parentType);
    }

    public void setParentType(OrganizationType parentType) {
        this.parentType = parentType.getValue();
    }
}
