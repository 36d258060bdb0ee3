/*
 * Holds the cover address for the header row, read by PublicHeaderViewHolder.bindView.
 */
package io.rongcloud.moment.kit.adapter;

/**
 * 列表头部（封面）行，带封面地址。
 */
public class MomentHeaderModel extends MomentItemModel {
    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
