/*
 * Carries one group notice between the server's JSON and the app: the group, title, body, author
 * and creation time, each bound to its snake_case JSON key by Gson.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群公告
 */
public class GroupNoticeInfo {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("creator_id")
    private String creatorId;
    /**
     * A long because create_dt is a numeric timestamp; it stays 0 when the JSON has no such key,
     * since the implicit no-arg constructor sets nothing.
     */
    @SerializedName("create_dt")
    private long createTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
