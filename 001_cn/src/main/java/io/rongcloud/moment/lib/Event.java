/*
 * Plain data holders posted on the default EventBus, carrying a refreshed feed, the id of a
 * deleted feed, or a new cover address.
 */
package io.rongcloud.moment.lib;

import io.rongcloud.moment.lib.model.repo.FeedRepo;

/**
 * 朋友圈在 EventBus 上发布的事件。
 */
public class Event {

    /**
     * 动态的评论或点赞变化后，带上服务端的最新动态。
     */
    public static class UpdateFeedEvent {
        public FeedRepo feed;

        public UpdateFeedEvent(FeedRepo feed) {
            this.feed = feed;
        }
    }

    /**
     * 动态已删除。
     */
    public static class DeleteFeedEvent {
        public String feedId;

        public DeleteFeedEvent(String feedId) {
            this.feedId = feedId;
        }
    }

    /**
     * 封面已上传，coverUrl 为新封面地址。
     */
    public static class ChangedCoverEvent {
        /**
         * No constructor, so callers set both fields after creating it; isPrivateActivity defaults
         * to false.
         */
        public String coverUrl;
        public boolean isPrivateActivity;
    }
}
