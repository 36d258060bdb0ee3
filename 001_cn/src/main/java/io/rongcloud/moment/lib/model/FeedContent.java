/*
 * Holds the text and the media list of a published feed. Gson maps the list to the "media" key,
 * and the Parcelable methods write the text and then the list, reading them back in that order.
 */
package io.rongcloud.moment.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布的动态数据
 */

public class FeedContent implements Parcelable {
    private String text;
    /**
     * Starts as an empty list, so a new instance never returns null until a null is set or
     * unparcelled.
     */
    @SerializedName("media")
    private List<MediaData> mediaData = new ArrayList<>();

    public FeedContent() {
    }

    /**
     * Order must match writeToParcel. If the list was written as null, createTypedArrayList gives
     * back null, not an empty list.
     */
    protected FeedContent(Parcel in) {
        text = in.readString();
        mediaData = in.createTypedArrayList(MediaData.CREATOR);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<MediaData> getMediaData() {
        return mediaData;
    }

    /**
     * Replaces the list reference itself; passing null removes the empty default.
     */
    public void setMediaData(List<MediaData> mediaData) {
        this.mediaData = mediaData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // Each element is written through its own writeToParcel, and MediaData.CREATOR reads it
        // back.
        dest.writeTypedList(mediaData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedContent> CREATOR = new Creator<FeedContent>() {
        @Override
        public FeedContent createFromParcel(Parcel in) {
            return new FeedContent(in);
        }

        @Override
        public FeedContent[] newArray(int size) {
            return new FeedContent[size];
        }
    };
}
