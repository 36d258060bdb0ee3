/*
 * Gson target pairing a group id with the current user's join status, which is decoded through
 * GroupJoinApprovalStatus.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 当前用户申请入群的审批状态
 */
public class GroupJoinStatusInfo {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("status")
    private int receiverStatus;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * An unknown or missing status reads as PENDING_APPROVAL through that enum's fallback.
     */
    public GroupJoinApprovalInfo.GroupJoinApprovalStatus getReceiverStatus() {
        return GroupJoinApprovalInfo.GroupJoinApprovalStatus.valueOf(receiverStatus);
    }
}
