/*
 * Saved-group entry that Gson or the setters fill with id, name, portrait, member count, version
 * and timestamps. The group type is kept as the raw JSON int and exposed as GroupInfo.GroupType.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 收藏（保存到通讯录）的群组
 */
public class FavGroupInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    /**
     * The field named count receives member_count.
     */
    @SerializedName("member_count")
    private int count;
    @SerializedName("type")
    private int type;
    @SerializedName("version")
    private int version;
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;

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

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }

    /**
     * Decoding goes through GroupInfo.GroupType.valueOf(int), while setType writes ordinal(). The
     * two stay consistent only while that lookup matches constants by position.
     */
    public GroupInfo.GroupType getType() {
        return GroupInfo.GroupType.valueOf(type);
    }

    public void setType(GroupInfo.GroupType type) {
        // This stores the constant's position, not a declared value, so reordering
        // GroupInfo.GroupType changes the ints written from then on.
        this.type = type.ordinal();
    }
}
