/*
 * Carries a list of WordAllItem as an event payload; the list is stored by reference, so later
 * changes to it show through.
 */
package com.ixdabex.worklib.manager;

import com.ixdabex.worklib.adapter.WordAllItem;

import java.util.List;

public class EditWordEvent {
    List<WordAllItem> edittext;

    public EditWordEvent(List<WordAllItem> edittext) {
        this.edittext = edittext;
    }

    public List<WordAllItem> getEdittext() {
        return edittext;
    }

    public void setEdittext(List<WordAllItem> edittext) {
        this.edittext = edittext;
    }
}
