/*
 * Holds one banner slide: picture address, link and title. Only the picture has a setter; link and
 * title are read-only here.
 */
package com.ixdabex.worklib.adapter;

/**
 * 轮播图的一张：图片地址、点击打开的链接与标题
 */
public class BannerDetail {
    private String picture;
    private String link;
    private String title;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
