/*
 * Holds one like: user id, like id, feed id and creation time, with snake_case JSON keys via Gson
 * annotations, and moves them across Android Parcels. The parcel layout is user id, like id, feed
 * id, then a presence byte and a long for the time. This order differs from the field declaration
 * order, so the Parcel constructor and writeToParcel must be edited together.
 */
package io.rongcloud.moment.lib.model.repo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 点赞请求/返回结构
 */
public class PraiseRepo implements Parcelable {

    public PraiseRepo() {
    }


    public static final Creator<PraiseRepo> CREATOR = new Creator<PraiseRepo>() {
        @Override
        public PraiseRepo createFromParcel(Parcel in) {
            return new PraiseRepo(in);
        }

        @Override
        public PraiseRepo[] newArray(int size) {
            return new PraiseRepo[size];
        }
    };

    @SerializedName("user_id")
    private String userId;
    @SerializedName("like_id")
    private String likeId;
    /**
     * Starts at 0; it becomes null only through an explicit null or a parcel whose presence byte
     * is 0.
     */
    @SerializedName("create_dt")
    private Long createDt = new Long(0);
    @SerializedName("feed_id")
    private String feedId;

    /**
     * Reads feedId before createDt to match writeToParcel, not the declaration order above.
     */
    protected PraiseRepo(Parcel in) {
        userId = in.readString();
        likeId = in.readString();
        feedId = in.readString();
        if (in.readByte() == 0) {
            createDt = null;
        } else {
            createDt = in.readLong();
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLikeId() {
        return likeId;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

    public Long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(Long createDt) {
        this.createDt = createDt;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public String toString() {
        return "PraiseBeanV2{" +
                "userId='" + userId + '\'' +
                ", likeId='" + likeId + '\'' +
                ", feedId='" + feedId + '\'' +
                ", createDt=" + createDt +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(likeId);
        dest.writeString(feedId);
        // Presence byte 0 writes no long; byte 1 is followed by the value. For example, createDt 0
        // writes byte 1 and then 0L.
        if (createDt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createDt);
        }
    }
}
