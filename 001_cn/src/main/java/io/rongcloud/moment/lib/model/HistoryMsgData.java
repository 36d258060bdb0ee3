/*
 * A holder with no behavior that pairs a FeedRepo with a HistoryMsgRepo and adds an isFootView
 * flag.
 */
package io.rongcloud.moment.lib.model;

import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.HistoryMsgRepo;

public class HistoryMsgData {
    private FeedRepo feedBean;
    private HistoryMsgRepo historyMsgRepo;
    /**
     * Defaults to false until setFootView(true) is called.
     */
    private boolean isFootView;

    public boolean isFootView() {
        return isFootView;
    }

    public void setFootView(boolean footView) {
        isFootView = footView;
    }

    public HistoryMsgRepo getHistoryMsgRepo() {
        return historyMsgRepo;
    }

    public void setHistoryMsgRepo(HistoryMsgRepo historyMsgRepo) {
        this.historyMsgRepo = historyMsgRepo;
    }

    public FeedRepo getFeedBean() {
        return feedBean;
    }

    public void setFeedBean(FeedRepo feedBean) {
        this.feedBean = feedBean;
    }
}
