/*
 * Carries one picture's address and thumbnail, and passes between Android components as a
 * Parcelable by writing and reading both strings in the same order.
 */
package io.rongcloud.moment.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动态里的一张图片：原图地址与缩略图地址。
 */
public class MediaData implements Parcelable {
    private String url;
    private String thumbnail;

    public MediaData(String url, String thumbnail) {
        this.url = url;
        this.thumbnail = thumbnail;
    }

    /**
     * Reads url and then thumbnail, the order writeToParcel writes them; swapping either side
     * would mix the two up.
     */
    protected MediaData(Parcel in) {
        url = in.readString();
        thumbnail = in.readString();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Falls back to the full picture when the feed carries no thumbnail.
     */
    public String getThumbnail() {
        return thumbnail == null || thumbnail.isEmpty() ? url : thumbnail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // Writes the raw thumbnail, not the getter's fallback, so an empty thumbnail stays empty
        // after a round trip.
        dest.writeString(thumbnail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };
}
