/*
 * Company record that Gson fills from server JSON or callers fill through setters, with short and
 * full names, portrait, parent id, member count, version and type. The type stays the raw int from
 * JSON and is exposed only as CompanyType, converted on each access.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 公司信息，对应 t_company
 */
public class CompanyInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("member_count")
    private int memberCount;
    /**
     * Raw int from JSON, reachable only through getCompanyType and setCompanyType. A missing key
     * leaves 0, which reads as NORMAL.
     */
    @SerializedName("type")
    private int type;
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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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

    /**
     * The mapping is done by CompanyType.valueOf, which treats only 1 as special. For example,
     * type 1 gives INDEPENDENT, while 0 or 7 both give NORMAL.
     */
    public CompanyType getCompanyType() {
        return CompanyType.valueOf(type);
    }

    /**
     * This stores companyType.getValue(), so INDEPENDENT is saved as 1. A null argument throws
     * NullPointerException.
     */
    public void setCompanyType(CompanyType companyType) {
        this.type = companyType.getValue();
    }
}
