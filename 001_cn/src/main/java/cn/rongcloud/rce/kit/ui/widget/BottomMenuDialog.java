/*
 * Bottom-anchored dialog with two option rows and a Cancel row below a gray gap, built in code
 * without a layout file. The option rows do nothing until their listeners are set. Cancel
 * dismisses by default, but setCancelListener replaces that, so a custom cancel listener must
 * dismiss the dialog itself. Tapping outside the dialog also cancels it.
 */
package cn.rongcloud.rce.kit.ui.widget;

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

import cn.rongcloud.rce.kit.R;

/**
 * 底部菜单：两个选项（确认项、中间项）和取消
 */
public class BottomMenuDialog extends Dialog {
    private final TextView confirmView;
    private final TextView middleView;
    private final TextView cancelView;

    public BottomMenuDialog(Context context, String confirmText, String middleText) {
        super(context);
        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        confirmView = addItem(layout, confirmText);
        middleView = addItem(layout, middleText);
        View gap = new View(context);
        // An 8dp light-gray strip separates the two options from Cancel.
        gap.setBackgroundColor(0xFFF2F2F2);
        layout.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
        cancelView = addItem(layout, context.getString(R.string.rce_cancel));
        cancelView.setOnClickListener(v -> dismiss());
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background removes the default dialog frame; with bottom
            // gravity and full width, the menu sits along the screen's bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    private int dp(int value) {
        // Converts dp to px, truncating: 50dp at density 2.75 gives 137px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    private TextView addItem(LinearLayout layout, String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return item;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // Option taps do not dismiss the dialog by themselves; the listener must call dismiss if
        // needed.
        confirmView.setOnClickListener(listener);
    }

    public void setMiddleListener(View.OnClickListener listener) {
        middleView.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }
}
