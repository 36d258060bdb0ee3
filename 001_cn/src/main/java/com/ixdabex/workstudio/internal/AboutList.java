/*
 * Holds a title and an address with getters only; nothing in this class sets them.
 */
package com.ixdabex.workstudio.internal;

/**
 * “关于我们”中的一行：标题与打开的地址（标题为 logo 的一项是页头图片）
 */
public class AboutList {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
