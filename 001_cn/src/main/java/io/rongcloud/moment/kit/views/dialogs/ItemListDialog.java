/*
 * Collects labels and their click handlers in two parallel lists, then builds an AlertDialog list
 * from them when the fragment creates its dialog. A tap closes the dialog and runs the handler
 * stored at the tapped position, so every addItem call must come before the dialog is shown.
 */
package io.rongcloud.moment.kit.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 一列可点击的选项（如“删除”“复制”），点击后关闭并执行对应操作。
 */
public class ItemListDialog extends DialogFragment {
    /**
     * Kept index-aligned with listeners because addItem always appends to both lists together.
     */
    private final List<String> items = new ArrayList<>();
    private final List<OnDialogItemClickListener> listeners = new ArrayList<>();

    /**
     * A null listener is allowed; tapping that row then only closes the dialog.
     */
    public ItemListDialog addItem(String item, OnDialogItemClickListener listener) {
        items.add(item);
        listeners.add(listener);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    dialog.dismiss();
                    // which is the tapped row's index, e.g. the second added item gives 1 and
                    // picks the second listener.
                    OnDialogItemClickListener listener = listeners.get(which);
                    if (listener != null) {
                        listener.onItemClick();
                    }
                })
                .create();
    }

    /**
     * A dialog restored after the activity was recreated has lost its items, so it closes.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (items.isEmpty()) {
            dismissAllowingStateLoss();
        }
    }

    public interface OnDialogItemClickListener {
        void onItemClick();
    }
}
