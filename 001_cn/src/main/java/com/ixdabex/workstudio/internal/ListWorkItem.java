/*
 * Wraps one list of WordAllItem; it stays null until set, and the getter returns the same
 * reference.
 */
package com.ixdabex.workstudio.internal;

import com.ixdabex.worklib.adapter.WordAllItem;

import java.util.List;

public class ListWorkItem {
    List<WordAllItem> wordAllItems;

    public void setWordAllItems(List<WordAllItem> wordAllItems) {
        this.wordAllItems = wordAllItems;
    }

    public List<WordAllItem> getWordAllItems() {
        return wordAllItems;
    }
}
