/*
 * Holds one like event: like id, feed, liker and creation time. Setters fill it, and it passes
 * between components as a Parcelable.
 */
package io.rongcloud.moment.lib.model.rcmsg;

import android.os.Parcel;

/**
 * 点赞消息的数据：谁给哪条动态点了赞。
 */
public class PraiseMessageData extends RcMessageData {
    private String likeId;
    private String feedId;
    private String userId;
    /**
     * Creation time; it stays 0 when never set.
     */
    private long createDt;

    /**
     * Leaves every field null or 0 for the setters to fill.
     */
    public PraiseMessageData() {
    }

    /**
     * Reads three strings and then the long, matching writeToParcel's order, so the two methods
     * must change together.
     */
    protected PraiseMessageData(Parcel in) {
        likeId = in.readString();
        feedId = in.readString();
        userId = in.readString();
        createDt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(likeId);
        dest.writeString(feedId);
        dest.writeString(userId);
        dest.writeLong(createDt);
    }

    /**
     * Android reads this field to rebuild the object through the Parcel constructor.
     */
    public static final Creator<PraiseMessageData> CREATOR = new Creator<PraiseMessageData>() {
        @Override
        public PraiseMessageData createFromParcel(Parcel in) {
            return new PraiseMessageData(in);
        }

        @Override
        public PraiseMessageData[] newArray(int size) {
            return new PraiseMessageData[size];
        }
    };

    public String getLikeId() {
        return likeId;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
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

    public long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }
}
