/*
 * Holds one interaction message as Gson reads it from snake_case keys. Type and status stay raw
 * ints, to be compared with the enums' getValue.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

/**
 * 一条互动消息（评论或点赞我的动态）。type 见 HistoryMsgType，status 见 HistoryMsgStatus。
 */
public class HistoryMsgRepo {
    @SerializedName("message_id")
    private String messageId;
    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("user_id")
    private String userId;
    /**
     * Type and status have no annotation, so their JSON keys are the field names themselves.
     */
    private int type;
    private int status;
    @SerializedName("comment_content")
    private String commentContent;
    /**
     * Read as it stands; it is null when the JSON omits reply_to.
     */
    @SerializedName("reply_to")
    private String replyTo;
    /**
     * A primitive long, so a missing create_dt reads as 0.
     */
    @SerializedName("create_dt")
    private long createDt;

    public String getMessageId() {
        return messageId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public long getCreateDt() {
        return createDt;
    }
}
