/*
 * Mirrors one join request as sent by the server: the group, the member who receives the approval
 * notice, the requester, and the join details. Every field is a plain string bound to its
 * snake_case JSON key.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 入群审批通知中的最近一条申请
 */
public class LastReceiverInfo {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_name")
    private String groupName;
    /**
     * Each id is paired with a name field that comes from the same response; nothing here keeps
     * the two in step.
     */
    @SerializedName("receiver_id")
    private String receiverId;
    @SerializedName("receiver_name")
    private String receiverName;
    @SerializedName("requester_id")
    private String requesterId;
    @SerializedName("requester_name")
    private String requesterName;
    /**
     * Kept as a raw string rather than a parsed object, so Gson copies whatever text the server
     * sends and any structure inside it is left to the caller.
     */
    @SerializedName("join_info")
    private String joinInfo;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    public String getJoinInfo() {
        return joinInfo;
    }

    public void setJoinInfo(String joinInfo) {
        this.joinInfo = joinInfo;
    }
}
