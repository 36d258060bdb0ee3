/*
 * Pairs one page of feeds with an end-of-list flag. Both are fixed at construction, and the
 * caller's list is kept by reference, so later changes to that list show through.
 */
package io.rongcloud.moment.lib.model;

import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.List;

/**
 * 一页动态，isEnd 表示服务端已没有更早的动态。
 */
public class FeedBeansSection {
    private final List<FeedRepo> feedBeans;
    private final boolean isEnd;

    public FeedBeansSection(List<FeedRepo> feedBeans, boolean isEnd) {
        this.feedBeans = feedBeans;
        this.isEnd = isEnd;
    }

    public List<FeedRepo> getFeedBeans() {
        return feedBeans;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
