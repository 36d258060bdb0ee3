/*
 * Builds the menu in code: three full-width buttons stacked vertically on white, with the window
 * docked to the bottom edge. The first two buttons do nothing until the caller sets their
 * listeners. The third only dismisses the dialog.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.rongcloud.sealmeetingkit.R;

/**
 * Menu at the bottom of the screen for choosing a portrait: take a picture, pick one from the
 * album, or cancel.
 */
public class BottomMenuDialog extends Dialog {
    /**
     * The take-picture button; its action comes from setConfirmListener.
     */
    private final Button confirm;
    /**
     * The album button; its action comes from setMiddleListener.
     */
    private final Button middle;

    public BottomMenuDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        confirm = addButton(content, context.getString(R.string.mt_photo_take));
        middle = addButton(content, context.getString(R.string.mt_photo_album));
        // Cancel only dismisses the dialog. The other two buttons do not dismiss it themselves, so
        // their listeners must do so if needed.
        addButton(content, context.getString(android.R.string.cancel)).setOnClickListener(v -> dismiss());
        setContentView(content);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            // The width is set after setContentView, so the menu spans the full screen width at
            // the bottom.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        // Buttons appear top to bottom in the order they are added.
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Replaces any earlier listener on the take-picture button.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setMiddleListener(View.OnClickListener listener) {
        middle.setOnClickListener(listener);
    }
}
