/*
 * Gson target describing the current relationship with one user: whether they are a friend and,
 * when a request exists, its id, message and state.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 与某个用户的好友关系及待处理的好友请求
 */
public class FriendRelationship {
    @SerializedName("is_friend")
    private boolean friend;
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("content")
    private String content;
    /**
     * Raw int state that getState maps through FriendStatus.valueOf, so an unknown number reads as
     * INVITING.
     */
    @SerializedName("state")
    private int state;

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FriendStatus getState() {
        return FriendStatus.valueOf(state);
    }

    /**
     * The setter is named setStatus while the getter is getState, but both work on the same state
     * field.
     */
    public void setStatus(FriendStatus status) {
        this.state = status.getValue();
    }
}
