/*
 * Describes one favorite record: its uid, create and update times, scope, type, searchable text, a
 * content id and a nested FavoritesContentInfo with the item's own details. Gson builds it from
 * JSON through the @SerializedName keys, and the fav_content object becomes the nested instance.
 * For passing between Android components it is written to and read from a Parcel field by field.
 * The nested object travels through writeParcelable and readParcelable, so its own CREATOR does
 * that part of the work.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FavoritesInfo implements Parcelable {
    private String uid;

    @SerializedName("create_dt")
    private long createDate;

    @SerializedName("update_dt")
    private long updateDate;
    /**
     * scope and type have no annotation, so Gson matches them to keys of the same name.
     */
    private String scope;
    private String type;
    @SerializedName("search_content")
    private String searchContent;

    @SerializedName("fav_content")
    private FavoritesContentInfo favoritesContentInfo;

    /**
     * This content_id is separate from the one inside FavoritesContentInfo; setting one leaves the
     * other unchanged.
     */
    @SerializedName("content_id")
    private String contentId;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setFavoritesContentInfo(FavoritesContentInfo favoritesContentInfo) {
        this.favoritesContentInfo = favoritesContentInfo;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getUid() {
        return uid;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public String getScope() {
        return scope;
    }

    public String getType() {
        return type;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public FavoritesContentInfo getFavoritesContentInfo() {
        return favoritesContentInfo;
    }

    public String getContentId() {
        return contentId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither this object nor the nested one holds file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.scope);
        dest.writeString(this.type);
        dest.writeString(this.searchContent);
        // writeParcelable records the nested object's class name before its data, and can also
        // record a null, so a record without fav_content still round-trips.
        dest.writeParcelable(this.favoritesContentInfo, 0);
        dest.writeString(this.contentId);
    }

    public FavoritesInfo() {
    }

    /**
     * Must mirror writeToParcel field for field: uid, the two longs, scope, type, searchContent,
     * the nested parcelable, then contentId.
     */
    protected FavoritesInfo(Parcel in) {
        this.uid = in.readString();
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.scope = in.readString();
        this.type = in.readString();
        this.searchContent = in.readString();
        // Passes FavoritesContentInfo's class loader so the class name written by writeParcelable
        // can be resolved; a null was written for a missing object, so null comes back.
        this.favoritesContentInfo = in.readParcelable(FavoritesContentInfo.class.getClassLoader());
        this.contentId = in.readString();
    }

    public static final Parcelable.Creator<FavoritesInfo> CREATOR = new Parcelable.Creator<FavoritesInfo>() {
        @Override
        public FavoritesInfo createFromParcel(Parcel source) {
            return new FavoritesInfo(source);
        }

        @Override
        public FavoritesInfo[] newArray(int size) {
            return new FavoritesInfo[size];
        }
    };
}
