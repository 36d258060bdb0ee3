/*
 * Group member record that Gson fills from server JSON or callers fill through setters, holding
 * identity, display names, phone, department data, ordering and timestamps. Three fields stay raw
 * ints and are converted on access: user_type to UserType, mute_status to
 * GroupTask.GroupMemberMuteStatus, and is_executive to a boolean.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员信息，对应服务器的群成员数据和本地 t_group_member 表
 */
public class GroupMemberInfo {
    /**
     * This field is written by setId but read through getMemberId, because there is no getId.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("mobile")
    private String mobile;
    /**
     * alias and group_alias are separate keys: alias fills alias, while group_alias fills
     * nickName.
     */
    @SerializedName("alias")
    private String alias;
    @SerializedName("group_alias")
    private String nickName;
    @SerializedName("order")
    private int order;
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;
    @SerializedName("user_type")
    private int userType;
    @SerializedName("mute_status")
    private int muteStatus;
    /**
     * This is an int in JSON, not a boolean. Only exactly 1 counts as executive, so 0, 2 or -1 all
     * read as false.
     */
    @SerializedName("is_executive")
    private int executive;
    @SerializedName("depart_path")
    private String departPath;
    @SerializedName("depart_name")
    private String departName;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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

    public String getDepartPath() {
        return departPath;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getMemberId() {
        return id;
    }

    /**
     * The int is converted on every call by UserType.valueOf. setUserType stores getValue() and
     * throws on null.
     */
    public UserType getUserType() {
        return UserType.valueOf(userType);
    }

    public void setUserType(UserType userType) {
        this.userType = userType.getValue();
    }

    /**
     * The raw mute_status int passes through GroupMemberMuteStatus.valueOf on each call.
     * setGroupMemberStatus writes the enum's getValue() back, so reading and writing use the same
     * mapping.
     */
    public GroupTask.GroupMemberMuteStatus getMemberMuteStatus() {
        return GroupTask.GroupMemberMuteStatus.valueOf(muteStatus);
    }

    public void setGroupMemberStatus(GroupTask.GroupMemberMuteStatus status) {
        this.muteStatus = status.getValue();
    }

    public boolean isExecutive() {
        return executive == 1;
    }

    /**
     * This writes 1 or 0, so the value round-trips through isExecutive and serializes back in the
     * same int form.
     */
    public void setExecutive(boolean executive) {
        this.executive = executive ? 1 : 0;
    }
}
