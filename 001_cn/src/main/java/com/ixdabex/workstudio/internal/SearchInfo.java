/*
 * Immutable shortcut entry: a title and an icon held as an int resource id.
 */
package com.ixdabex.workstudio.internal;

/**
 * 搜索页快捷入口：标题与图标
 */
public class SearchInfo {
    private final String title;
    private final int resource;

    public SearchInfo(String title, int resource) {
        this.title = title;
        this.resource = resource;
    }

    public String getTitle() {
        return title;
    }

    public int getResource() {
        return resource;
    }
}
