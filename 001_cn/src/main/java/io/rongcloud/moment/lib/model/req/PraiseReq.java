/*
 * A request body holding one feed id, which Gson writes under the key feedId.
 */
package io.rongcloud.moment.lib.model.req;

/**
 * 点赞请求，只带动态 id。
 */
public class PraiseReq {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}
