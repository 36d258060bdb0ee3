/*
 * Models one chat group as Gson fills it from JSON: identity, name and portrait, counts, managers,
 * notice, members, and several settings. Several settings are kept as raw ints and converted to
 * enums only when read. The group type uses GroupType's ordinal. Mute, join verification and
 * status go through GroupTask's enums, using valueOf to read and getValue to write. Setters write
 * the same int forms back, so JSON, getters and setters all share one stored representation.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class GroupInfo {

    /**
     * The annotation declares no allowed values and keeps source retention only, so it documents
     * intent on the permission setters but the compiler accepts any int there.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupPermissionLevel {
    }

    /**
     * Values meant for the two permission fields; nothing in this class checks that a stored level
     * is one of them.
     */
    public static final int GROUP_PERMISSION_LEVEL_OWNER = 1;

    public static final int GROUP_PERMISSION_LEVEL_MANAGER = 3;

    public static final int GROUP_PERMISSION_LEVEL_ALL = 7;

    /**
     * GroupType is stored as its ordinal, so CUSTOM is 0, DEPARTMENT 1, COMPANY 2, CONFERENCE 3
     * and ALL 4; inserting or reordering constants would change what every stored or received
     * number means.
     */
    public enum GroupType {
        CUSTOM,
        DEPARTMENT,
        COMPANY,
        CONFERENCE,
        ALL;

        /**
         * Scans all constants for a matching ordinal and falls back to CUSTOM for anything else,
         * for example 9 or -1 both give CUSTOM, so bad input never throws.
         */
        public static GroupType valueOf(int value) {
            GroupType[] values = GroupType.values();
            for (GroupType temp : values) {
                if (value == temp.ordinal()) {
                    return temp;
                }
            }
            return CUSTOM;
        }
    }

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name = "";
    @SerializedName("portrait_url")
    private String portraitUrl = "";
    @SerializedName("type")
    private int type;
    @SerializedName("depart_id")
    private String departId = "";
    /**
     * These counts are boxed Integers, so they are null when the JSON omits them, and unboxing a
     * getter result into an int would then throw.
     */
    @SerializedName("max_count")
    private Integer maxCnt;

    @SerializedName("member_count")
    private Integer memberCnt;

    @SerializedName("manager_id")
    private String managerId = "";
    @SerializedName("creator_id")
    private String creatorId = "";
    @SerializedName("organization_id")
    private String organizationId = "";
    @SerializedName("notice")
    private String notice = "";
    @SerializedName("notice_update_dt")
    private long noticeUpdateDt;
    /**
     * There is no annotation here, so Gson reads this list from a key named members.
     */
    private List<GroupMemberInfo> members;
    @SerializedName("version")
    private int version;
    @SerializedName("is_all_mute")
    private int mute;

    @SerializedName("need_join_permit")
    private int joinVerify;

    @SerializedName("group_status")
    private int groupStatus;

    /**
     * Meant to hold one of the GROUP_PERMISSION_LEVEL values, but whatever int the JSON or the
     * setter supplies is kept as is.
     */
    @SerializedName("invite_member")
    private int permissionLevelForInviteMember;

    @SerializedName("publish_group_notice")
    private int permissionLevelForPublishNotice;

    public List<GroupMemberInfo> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberInfo> members) {
        this.members = members;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getNoticeUpdateDt() {
        return noticeUpdateDt;
    }

    public void setNoticeUpdateDt(long noticeUpdateDt) {
        this.noticeUpdateDt = noticeUpdateDt;
    }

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

    public GroupType getType() {
        // Converts on every call, so an unknown stored number reads back as CUSTOM while the raw
        // field keeps the original value.
        return GroupType.valueOf(type);
    }

    public void setType(GroupType type) {
        // Stores the constant's ordinal, for example COMPANY becomes 2; passing null throws.
        this.type = type.ordinal();
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public Integer getMemberCnt() {
        return memberCnt;
    }

    public void setMemberCnt(Integer memberCnt) {
        this.memberCnt = memberCnt;
    }

    public Integer getMaxCnt() {
        return maxCnt;
    }

    public void setMaxCnt(Integer maxCnt) {
        this.maxCnt = maxCnt;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public GroupTask.GroupMuteStatus getGroupMuteStatus() {
        // Converts the stored int through GroupTask.GroupMuteStatus.valueOf each time it is read;
        // the setter below stores the enum's getValue, keeping the int form in sync.
        return GroupTask.GroupMuteStatus.valueOf(mute);
    }

    public void setGroupMuteStatus(GroupTask.GroupMuteStatus groupMuteStatus) {
        this.mute = groupMuteStatus.getValue();
    }

    /**
     * There is no setter, so version is only ever set from JSON.
     */
    public int getVersion() {
        return version;
    }

    public void setJoinVerify(GroupTask.GroupJoinVerify join) {
        this.joinVerify = join.getValue();
    }

    /**
     * Reads go through GroupTask.GroupJoinVerify.valueOf on the stored int; group status below
     * works the same way with GroupTask.GroupStatus.
     */
    public GroupTask.GroupJoinVerify getJoinVerify() {
        return GroupTask.GroupJoinVerify.valueOf(joinVerify);
    }

    public GroupTask.GroupStatus getGroupStatus() {
        return GroupTask.GroupStatus.valueOf(groupStatus);
    }

    public void setGroupStatus(GroupTask.GroupStatus status) {
        this.groupStatus = status.getValue();
    }

    public int getPermissionLevelForInviteMember() {
        return permissionLevelForInviteMember;
    }

    public void setPermissionLevelForInviteMember(@GroupPermissionLevel int permissionLevelForInviteMember) {
        this.permissionLevelForInviteMember = permissionLevelForInviteMember;
    }

    public int getPermissionLevelForPublishNotice() {
        return permissionLevelForPublishNotice;
    }

    public void setPermissionLevelForPublishNotice(@GroupPermissionLevel int permissionLevelForPublishNotice) {
        this.permissionLevelForPublishNotice = permissionLevelForPublishNotice;
    }

    @Override
    public String toString() {
        // Prints the raw ints for type, mute, joinVerify and groupStatus rather than enum names,
        // and includes the members list through its own toString.
        return new StringBuffer("GroupInfo{")
                .append("id='").append(id).append('\'')
                .append(", name='").append(name).append('\'')
                .append(", portraitUrl='").append(portraitUrl).append('\'')
                .append(", type=").append(type)
                .append(", departId='").append(departId).append('\'')
                .append(", memberCnt=").append(memberCnt)
                .append(", maxCnt=").append(maxCnt)
                .append(", managerId='").append(managerId).append('\'')
                .append(", creatorId='").append(creatorId).append('\'')
                .append(", organizationId='").append(organizationId).append('\'')
                .append(", notice='").append(notice).append('\'')
                .append(", noticeUpdateDt=").append(noticeUpdateDt)
                .append(", members=").append(members)
                .append(", version=").append(version)
                .append(", mute=").append(mute)
                .append(", joinVerify=").append(joinVerify)
                .append(", groupStatus=").append(groupStatus)
                .append(", permissionLevelForInviteMember=").append(permissionLevelForInviteMember)
                .append(", permissionLevelForPublishNotice=").append(permissionLevelForPublishNotice)
                .append('}').toString();
    }
}
