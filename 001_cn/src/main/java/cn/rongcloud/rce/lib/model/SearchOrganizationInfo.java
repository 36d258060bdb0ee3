/*
 * One organization search hit: id, name and type bound to JSON keys, plus a match range in the
 * name that is set separately.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 组织搜索结果（部门或公司）
 */
public class SearchOrganizationInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private int type;
    /**
     * These two fields have no SerializedName, so Gson looks for keys named exactly nameMatchStart
     * and nameMatchEnd; both default to -1, meaning no match.
     */
    private int nameMatchStart = -1;
    private int nameMatchEnd = -1;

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

    public int getNameMatchStart() {
        return nameMatchStart;
    }

    public void setNameMatchStart(int nameMatchStart) {
        this.nameMatchStart = nameMatchStart;
    }

    public int getNameMatchEnd() {
        return nameMatchEnd;
    }

    public void setNameMatchEnd(int nameMatchEnd) {
        this.nameMatchEnd = nameMatchEnd;
    }

    /**
     * Unknown codes read as STAFF through OrganizationType.valueOf, and setType with null throws.
     */
    public OrganizationType getType() {
        return OrganizationType.valueOf(type);
    }

    public void setType(OrganizationType type) {
        this.type = type.getValue();
    }
}
