/*
 * Pairs a feed id with its update time, either read by Gson or built by hand.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

/**
 * 动态 id 与其最后更新时间；时间线里的一项，也是发表动态的结果。
 */
public class FeedIdRepo {
    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("update_dt")
    private Long updateDt;

    public FeedIdRepo(String feedId, Long updateDt) {
        this.feedId = feedId;
        this.updateDt = updateDt;
    }

    public String getFeedId() {
        return feedId;
    }

    public Long getUpdateDt() {
        // A missing update_dt reads as 0 instead of null, so callers can compare times without a
        // null check.
        return updateDt == null ? 0L : updateDt;
    }
}
