/*
 * The body Gson writes to fetch feeds in bulk; the list stays null until setFeedIdArr is called.
 */
package io.rongcloud.moment.lib.model.req;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 批量获取动态的请求体 {"feed_ids": [...]}。
 */
public class FeedIdArrReq {
    @SerializedName("feed_ids")
    private List<String> feedIdArr;

    public void setFeedIdArr(List<String> feedIdArr) {
        this.feedIdArr = feedIdArr;
    }
}
