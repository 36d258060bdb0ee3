package io.rongcloud.moment.lib.model.repo;

/**
 * GET /feed/new 的结果（比 latest_feed_id 更新的动态）。目前没有调用方读取其中的字段。
 */
public class FeedNewRepo {
}
