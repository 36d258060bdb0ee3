/*
 * Extends BaseOrgMemberInfo with one extra field, the ordered list of OrganizationPathInfo nodes
 * read from the JSON key path.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 员工在组织中的一个位置，path 为从根到所在部门的路径
 */
public class OrganizationMemberInfo extends BaseOrgMemberInfo {
    @SerializedName("path")
    private List<OrganizationPathInfo> path;

    public List<OrganizationPathInfo> getPath() {
        return path;
    }

    public void setPath(List<OrganizationPathInfo> path) {
        this.path = path;
    }
}
