/*
 * Holds one comment's fields, mapped to snake_case JSON keys through Gson annotations, and carries
 * them across Android Parcels. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: four strings, then a presence byte plus an int for the type, then the content
 * string, then a presence byte plus a long for the creation time. The boxed type and time start at
 * 0 but can be set to null, and the presence byte preserves that null.
 */
package io.rongcloud.moment.lib.model.repo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 评论请求/返回结构
 */
public class CommentRepo implements Parcelable {
    public CommentRepo() {
    }

    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("reply_to")
    private String replyToId;
    /**
     * Starts at 0 rather than null, so a new instance reports type 0 until it is set.
     */
    @SerializedName("type")
    private Integer commentType = new Integer(0);
    private String content;
    @SerializedName("create_dt")
    private Long createDt = new Long(0);

    /**
     * Reads in exactly the order writeToParcel writes; moving any field on one side shifts every
     * later read.
     */
    protected CommentRepo(Parcel in) {
        feedId = in.readString();
        userId = in.readString();
        commentId = in.readString();
        replyToId = in.readString();
        // Presence byte: 0 means the value was null and no int follows. For example, a null type
        // writes only byte 0 and reads back as null.
        if (in.readByte() == 0) {
            commentType = null;
        } else {
            commentType = in.readInt();
        }
        content = in.readString();
        if (in.readByte() == 0) {
            createDt = null;
        } else {
            createDt = in.readLong();
        }
    }

    public static final Creator<CommentRepo> CREATOR = new Creator<CommentRepo>() {
        @Override
        public CommentRepo createFromParcel(Parcel in) {
            return new CommentRepo(in);
        }

        @Override
        public CommentRepo[] newArray(int size) {
            return new CommentRepo[size];
        }
    };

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

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public void setReplyToId(String replyToId) {
        this.replyToId = replyToId;
    }

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(Long createDt) {
        this.createDt = createDt;
    }


    /**
     * Debug text listing every field; null fields print as null.
     */
    @Override
    public String toString() {
        return "CommentBeanV2{" +
                "feedId='" + feedId + '\'' +
                ", userId='" + userId + '\'' +
                ", commentId='" + commentId + '\'' +
                ", replyToId='" + replyToId + '\'' +
                ", commentType=" + commentType +
                ", content='" + content + '\'' +
                ", createDt=" + createDt +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go through writeString, which accepts null. The boxed numbers need the extra
     * presence byte because writeInt and writeLong take primitives, and unboxing a null would
     * throw.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feedId);
        dest.writeString(userId);
        dest.writeString(commentId);
        dest.writeString(replyToId);
        if (commentType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(commentType);
        }
        dest.writeString(content);
        if (createDt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createDt);
        }
    }
}
