/*
 * Holds the details of one favorited item: sender, source type, target, content id, a url and the
 * content text. Gson fills it from JSON, using the @SerializedName keys where they are given and
 * the field names elsewhere, and it travels between Android components as a Parcelable. A Parcel
 * stores no field names, so writeToParcel and the Parcel constructor must handle the six fields in
 * the same order and with the same types. CREATOR is the static hook Android uses to rebuild
 * instances and arrays from a Parcel.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FavoritesContentInfo implements Parcelable {
    @SerializedName("sender_id")
    private String senderId;

    @SerializedName("source_type")
    private int sourceType;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("content_id")
    private String contentId;

    private String url;
    private String content;

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderId() {
        return senderId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors or other special Parcel contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is senderId, sourceType, targetId, contentId, url, content; the Parcel
        // constructor reads back in exactly this order.
        dest.writeString(this.senderId);
        dest.writeInt(this.sourceType);
        dest.writeString(this.targetId);
        dest.writeString(this.contentId);
        dest.writeString(this.url);
        dest.writeString(this.content);
    }

    public FavoritesContentInfo() {
    }

    /**
     * Reads each value at the position writeToParcel wrote it; adding or reordering a field in
     * only one of the two methods would shift every later read onto the wrong value.
     */
    protected FavoritesContentInfo(Parcel in) {
        this.senderId = in.readString();
        this.sourceType = in.readInt();
        this.targetId = in.readString();
        this.contentId = in.readString();
        this.url = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<FavoritesContentInfo> CREATOR = new Parcelable.Creator<FavoritesContentInfo>() {
        @Override
        public FavoritesContentInfo createFromParcel(Parcel source) {
            return new FavoritesContentInfo(source);
        }

        @Override
        public FavoritesContentInfo[] newArray(int size) {
            return new FavoritesContentInfo[size];
        }
    };
}
