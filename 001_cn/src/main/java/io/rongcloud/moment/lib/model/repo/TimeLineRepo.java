/*
 * Holds one timeline page as Gson reads it: a list of feed id and update time pairs, plus the
 * is_end flag.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页时间线（GET /timeline）：按新到旧排列的动态 id 与更新时间，is_end 表示没有更早的一页。
 */
public class TimeLineRepo {
    private List<FeedIdRepo> feeds = new ArrayList<>();
    @SerializedName("is_end")
    private boolean isEnd;

    public List<FeedIdRepo> getFeeds() {
        // Gson may leave feeds null, so a fresh empty list stands in; adding to that list changes
        // nothing stored.
        return feeds == null ? new ArrayList<>() : feeds;
    }

    /**
     * Collects just the ids in the same order, so two feeds give two ids and an empty page gives
     * an empty list.
     */
    public List<String> getFeedIds() {
        List<String> ids = new ArrayList<>();
        for (FeedIdRepo feed : getFeeds()) {
            ids.add(feed.getFeedId());
        }
        return ids;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
