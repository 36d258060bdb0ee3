/*
 * Read-only Gson record of one join request, naming the group, the requester and the receiver,
 * with the join message, creation time and a status int. getStatus converts that int through the
 * nested GroupJoinApprovalStatus, which GroupJoinStatusInfo also uses.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 一条入群申请（群主、管理员审批用）
 */
public class GroupJoinApprovalInfo {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("requester_id")
    private String requesterId;
    @SerializedName("receiver_id")
    private String receiverId;
    @SerializedName("join_info")
    private String joinInfo;
    /**
     * Raw status int. A missing key leaves 0, which reads as PENDING_APPROVAL.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("create_dt")
    private long createDt;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getRequesterId() {
        return requesterId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getJoinInfo() {
        return joinInfo;
    }

    public long getCreateDt() {
        return createDt;
    }

    public GroupJoinApprovalStatus getStatus() {
        return GroupJoinApprovalStatus.valueOf(status);
    }

    /**
     * 审批状态，数值与 GroupTask.GroupApproveOperation 的通过（1）一致
     */
    public enum GroupJoinApprovalStatus {
        PENDING_APPROVAL(0),
        APPROVED(1),
        EXPIRED(2),
        /**
         * Values 3 and 4 belong to no constant, so valueOf maps them to PENDING_APPROVAL.
         */
        REMOVED(5);

        private final int value;

        GroupJoinApprovalStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the four constants for an exact match. For example, 2 gives EXPIRED and 5 gives
         * REMOVED, while 3 or any other unlisted number gives PENDING_APPROVAL.
         */
        public static GroupJoinApprovalStatus valueOf(int value) {
            for (GroupJoinApprovalStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return PENDING_APPROVAL;
        }
    }
}
