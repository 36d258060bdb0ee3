/*
 * Holds one comment event: comment id, feed, author, text, the user replied to and creation time.
 * Setters fill it, and it is parcelled through the RcMessageData parent.
 */
package io.rongcloud.moment.lib.model.rcmsg;

import android.os.Parcel;

/**
 * 评论消息的数据：谁在哪条动态下评论了什么，回复了谁。
 */
public class CommentMessageData extends RcMessageData {
    private String commentId;
    private String feedId;
    private String userId;
    private String commentContent;
    /**
     * The user the comment answers; writeString and readString carry null as well, so a missing
     * value survives parcelling.
     */
    private String replyTo;
    /**
     * Creation time as a long; it stays 0 until set.
     */
    private long createDt;

    public CommentMessageData() {
    }

    /**
     * Reads the five strings and then the long in exactly the order writeToParcel writes them, so
     * a new field must go in the same spot in both methods.
     */
    protected CommentMessageData(Parcel in) {
        commentId = in.readString();
        feedId = in.readString();
        userId = in.readString();
        commentContent = in.readString();
        replyTo = in.readString();
        createDt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(feedId);
        dest.writeString(userId);
        dest.writeString(commentContent);
        dest.writeString(replyTo);
        dest.writeLong(createDt);
    }

    /**
     * Android looks up CREATOR by this name when unparcelling, and it rebuilds instances through
     * the protected Parcel constructor.
     */
    public static final Creator<CommentMessageData> CREATOR = new Creator<CommentMessageData>() {
        @Override
        public CommentMessageData createFromParcel(Parcel in) {
            return new CommentMessageData(in);
        }

        @Override
        public CommentMessageData[] newArray(int size) {
            return new CommentMessageData[size];
        }
    };

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }
}
