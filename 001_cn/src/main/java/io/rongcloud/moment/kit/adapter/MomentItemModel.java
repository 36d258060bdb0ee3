/*
 * Holds one row of the moment lists: the itemType that the adapters return as the view type, the
 * FeedRepo that feed rows display, and two display flags.
 */
package io.rongcloud.moment.kit.adapter;

import io.rongcloud.moment.lib.model.repo.FeedRepo;

public class MomentItemModel {

    /**
     * Stays null for rows built with the constructors that take only a type, so readers must allow
     * for null.
     */
    private FeedRepo feedBean;
    private int itemType;
    /**
     * Defaults to false; it changes only through the constructors that take a boolean or through
     * setSymbol.
     */
    private boolean symbol = false;
    /**
     * Defaults to true; setDividerVisible is its only setter.
     */
    private boolean isShowDivider = true;

    public MomentItemModel() {
    }

    public MomentItemModel(int itemType) {
        this.itemType = itemType;
    }

    public MomentItemModel(int itemType, boolean symbol) {
        this.itemType = itemType;
        this.symbol = symbol;
    }

    public MomentItemModel(FeedRepo feedBean, int itemType) {
        this.feedBean = feedBean;
        this.itemType = itemType;
    }

    public MomentItemModel(FeedRepo feedBean, int itemType, boolean symbol) {
        this.feedBean = feedBean;
        this.itemType = itemType;
        this.symbol = symbol;
    }

    public FeedRepo getFeedBean() {
        return feedBean;
    }

    public void setFeedBean(FeedRepo feedBean) {
        this.feedBean = feedBean;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSymbol() {
        return symbol;
    }

    public void setSymbol(boolean symbol) {
        this.symbol = symbol;
    }

    public void setDividerVisible(boolean isShowDivider) {
        this.isShowDivider = isShowDivider;
    }

    public boolean isShowDivider() {
        return isShowDivider;
    }
}
