/*
 * Holds one feed post: owner, id, type, status, content string and timestamps, plus lists of
 * comments, likes and org ids, with snake_case JSON keys via Gson annotations. The content string
 * can carry a FeedContent serialized as JSON, which getContentBean and setContentBean convert in
 * both directions. Parcelling covers only the scalar fields; the three lists are not written, so
 * an instance rebuilt from a Parcel has empty lists. Comments and likes are copy-on-write lists,
 * so they can be iterated while other code adds to them.
 */
package io.rongcloud.moment.lib.model.repo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.rongcloud.moment.lib.model.FeedContent;
import io.rongcloud.moment.lib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 朋友圈请求/返回结构
 */
public class FeedRepo implements Parcelable {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("type")
    private Integer feedType = new Integer(0);
    private String content;
    private Integer status = new Integer(0);
    @SerializedName("create_dt")
    private Long createDt;
    @SerializedName("update_dt")
    private Long updateDt;
    /**
     * Not parcelled. The getter hands out this live list rather than a copy, so callers' changes
     * show up here.
     */
    private CopyOnWriteArrayList<CommentRepo> comments = new CopyOnWriteArrayList<>();
    /**
     * Exposed by both getPraises and getLikes, which return the same list.
     */
    private CopyOnWriteArrayList<PraiseRepo> likes = new CopyOnWriteArrayList<>();

    @SerializedName("org_ids")
    private List<String> orgIds = new ArrayList<>();

    public FeedRepo() {
    }


    /**
     * Field initialisers run first, so the lists start empty. It then reads in writeToParcel's
     * order: two strings, the presence-flagged type, content, then the presence-flagged status,
     * createDt and updateDt.
     */
    protected FeedRepo(Parcel in) {
        userId = in.readString();
        feedId = in.readString();
        if (in.readByte() == 0) {
            feedType = null;
        } else {
            feedType = in.readInt();
        }
        content = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            createDt = null;
        } else {
            createDt = in.readLong();
        }
        if (in.readByte() == 0) {
            updateDt = null;
        } else {
            updateDt = in.readLong();
        }
    }

    public static final Creator<FeedRepo> CREATOR = new Creator<FeedRepo>() {
        @Override
        public FeedRepo createFromParcel(Parcel in) {
            return new FeedRepo(in);
        }

        @Override
        public FeedRepo[] newArray(int size) {
            return new FeedRepo[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public Integer getFeedType() {
        return feedType;
    }

    public void setFeedType(Integer feedType) {
        this.feedType = feedType;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(Long createDt) {
        this.createDt = createDt;
    }

    public Long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(Long updateDt) {
        this.updateDt = updateDt;
    }

    public CopyOnWriteArrayList<CommentRepo> getComments() {
        return comments;
    }

    public void setComments(CopyOnWriteArrayList<CommentRepo> comments) {
        this.comments = comments;
    }

    public List<PraiseRepo> getPraises() {
        return likes;
    }

    public void setLikes(CopyOnWriteArrayList<PraiseRepo> likes) {
        this.likes = likes;
    }

    public List<PraiseRepo> getLikes() {
        return likes;
    }

    public List<String> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<String> orgIds) {
        this.orgIds = orgIds;
    }

    /**
     * Empty or null content gives a blank FeedContent. Otherwise the content is parsed as JSON. If
     * parsing throws, the raw string becomes the text of a new FeedContent: content "hello" whose
     * parse throws comes back with text "hello".
     */
    public FeedContent getContentBean() {
        final FeedContent feedContent = new FeedContent();
        if (TextUtils.isEmpty(this.content)) {
            return feedContent;
        }
        try {
            return JsonUtil.stringToObject(this.content, FeedContent.class);
        } catch (Exception ignore) {
            feedContent.setText(this.content);
            return feedContent;
        }
    }

    /**
     * Replaces content with the JSON form, which getContentBean reads back.
     */
    public void setContentBean(FeedContent contentBean) {
        this.content = JsonUtil.objectToString(contentBean);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boxed number gets a presence byte (0 for null, 1 when a value follows) because writeInt
     * and writeLong take primitives.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(feedId);
        if (feedType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(feedType);
        }
        dest.writeString(content);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        if (createDt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createDt);
        }
        if (updateDt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(updateDt);
        }
    }
}
