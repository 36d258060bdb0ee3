/*
 * One app group: its id, name and item list, all read-only here. The item list can be null, and
 * EditWordActivityALone checks for that before using it.
 */
package com.ixdabex.worklib.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 工作台的一个应用分组（如 TOP、常用应用）及其下的应用
 */
public class WordAllList implements Serializable {
    private String groupId;
    private String groupName;
    private List<WordAllItem> wordAllItems;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<WordAllItem> getWordAllItems() {
        return wordAllItems;
    }
}
