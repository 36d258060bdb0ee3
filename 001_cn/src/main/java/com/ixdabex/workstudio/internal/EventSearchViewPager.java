/*
 * Immutable event that carries the index of the page to show in the search results pager.
 */
package com.ixdabex.workstudio.internal;

/**
 * 搜索结果页切换到指定页的事件
 */
public class EventSearchViewPager {
    private final int page;

    public EventSearchViewPager(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
