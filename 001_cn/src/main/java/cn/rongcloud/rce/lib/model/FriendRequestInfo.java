/*
 * Friend request record that Gson or setters fill. It identifies the other user by uid and the
 * request by requestId, and carries display data, the request message, a read flag, timestamps and
 * a state. The state stays the raw JSON int, and getState and setState convert it to and from
 * FriendStatus.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 好友请求，uid 为对方用户 id，requestId 为请求 id
 */
public class FriendRequestInfo {
    @SerializedName("uid")
    private String uid;
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("content")
    private String content;
    @SerializedName("state")
    private int state;
    /**
     * read_state arrives as a JSON boolean, so a missing key leaves the request unread.
     */
    @SerializedName("read_state")
    private boolean read;
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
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
     * For example, state 2 yields ACCEPT, while an out-of-range 9 yields INVITING through the
     * fallback in FriendStatus.valueOf.
     */
    public FriendStatus getState() {
        return FriendStatus.valueOf(state);
    }

    /**
     * This stores state.getValue(), so TIME_OUT becomes 3. A null argument throws
     * NullPointerException.
     */
    public void setState(FriendStatus state) {
        this.state = state.getValue();
    }
}
