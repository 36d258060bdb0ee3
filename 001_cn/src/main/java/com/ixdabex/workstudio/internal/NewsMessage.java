/*
 * Plain holder for a message's title, link and optional image string. The two-argument constructor
 * leaves Image null, so code that calls getImage must handle null.
 */
package com.ixdabex.workstudio.internal;

public class NewsMessage {

    /**
     * 消息标题。
     */
    String title;
    /**
     * 消息Url。
     */
    String Url;

    /**
     * Set only by the three-argument constructor or by setImage.
     */
    String Image;

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public NewsMessage(String title, String url) {
        this.title = title;
        Url = url;
    }

    public NewsMessage(String title, String image, String url) {
        this.title = title;
        Image = image;
        Url = url;
    }
}
