/*
 * Holds one group member's mute setting for JSON exchange. The status is kept as its int code and
 * converted to and from GroupTask.GroupMemberMuteStatus in the accessors.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员禁言设置
 */
public class GroupMemberMuteInfo {
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("mute_status")
    private int muteStatus;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public GroupTask.GroupMemberMuteStatus getMemberMuteStatus() {
        return GroupTask.GroupMemberMuteStatus.valueOf(muteStatus);
    }

    /**
     * status must not be null, because its code is read with getValue.
     */
    public void setMemberMuteStatus(GroupTask.GroupMemberMuteStatus status) {
        this.muteStatus = status.getValue();
    }
}
