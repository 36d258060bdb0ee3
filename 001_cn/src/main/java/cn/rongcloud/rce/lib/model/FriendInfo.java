/*
 * Friend entry that Gson or setters fill with id, name, portrait, phone number, a mutual-friend
 * flag and timestamps, all stored as received.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 好友信息
 */
public class FriendInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    /**
     * The phone number arrives under mobile but is exposed as tel through getTel and setTel.
     */
    @SerializedName("mobile")
    private String tel;
    /**
     * This is true only when JSON is_both_friend is true, and a missing key leaves it false.
     */
    @SerializedName("is_both_friend")
    private boolean bothFriend;
    /**
     * Both timestamps are long values copied from create_dt and update_dt. Their unit comes from
     * the server; this class does not convert it.
     */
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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public boolean isBothFriend() {
        return bothFriend;
    }

    public void setBothFriend(boolean bothFriend) {
        this.bothFriend = bothFriend;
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
}
