/*
 * Builds a bottom-anchored, full-width dialog entirely in code: a white vertical list of three
 * fixed-height text rows. The first two rows get their click handling only through
 * setConfirmListener and setMiddleListener, and the last row dismisses the dialog. Tapping either
 * of the first two rows closes the dialog only if the supplied listener does so.
 */
package com.ixdabex.worklib.widview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部菜单：拍照 / 从相册选择 / 取消
 */
public class BottomMenuDialog extends Dialog {
    private final TextView confirmView;
    private final TextView middleView;

    public BottomMenuDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        confirmView = addItem(layout, "拍照");
        middleView = addItem(layout, "从相册选择");
        TextView cancelView = addItem(layout, "取消");
        // Only this row is wired here; the other two do nothing when tapped until a listener is
        // set.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background removes the default dialog frame, so only the white
            // list shows. With MATCH_PARENT width and bottom gravity, the sheet sits against the
            // bottom edge across the full width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    private TextView addItem(LinearLayout layout, String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER);
        // 50 dp is converted to pixels and truncated, so density 2.75 gives 137.5 and then 137 px.
        // Every row gets this same height.
        int height = (int) (50 * getContext().getResources().getDisplayMetrics().density);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return item;
    }

    /**
     * 第一项（拍照）的点击
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    /**
     * 第二项（从相册选择）的点击
     */
    public void setMiddleListener(View.OnClickListener listener) {
        middleView.setOnClickListener(listener);
    }
}
