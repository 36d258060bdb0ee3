/*
 * Collects search results that may be added from several threads; the list is guarded by
 * synchronized methods. isRefresh reports completion once at least as many items as the expected
 * count have arrived.
 */
package com.ixdabex.workstudio.fragment;

import com.ixdabex.workstudio.internal.SearchAllDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合搜索中“消息”一节的汇总：先设匹配的会话数，再逐条加入结果，全部到齐后才整体显示
 */
public class TestUnificationMessageUtility {
    private final List<SearchAllDate> list = new ArrayList<>();
    private int allNumber;

    public void setAllNumber(int allNumber) {
        this.allNumber = allNumber;
    }

    public int getAllNumber() {
        return allNumber;
    }

    public synchronized void addListItem(SearchAllDate item) {
        list.add(item);
    }

    /**
     * Returns a copy, so callers can iterate it while other threads keep adding.
     */
    public synchronized List<SearchAllDate> getList() {
        return new ArrayList<>(list);
    }

    /**
     * 所有会话的结果都已加入
     */
    public synchronized boolean isRefresh() {
        // A count of zero never reads as complete; a count of 3 needs three added items.
        return allNumber > 0 && list.size() >= allNumber;
    }
}
