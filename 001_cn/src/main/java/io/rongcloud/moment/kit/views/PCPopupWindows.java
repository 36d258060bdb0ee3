/*
 * Popup with two labels, like and comment, built in code on a dark strip. Each label dismisses the
 * popup before calling the matching listener method. showPraise and showCancelPraise set the first
 * label's text, which stays until one of them is called again, and showPopupWindow measures the
 * content to place it beside the anchor.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.rongcloud.moment.R;

/**
 * 动态右下角按钮弹出的“赞/评论”气泡，显示在按钮左侧。
 */
public class PCPopupWindows extends PopupWindow {
    private final TextView praiseView;
    private OnPCItemClickListener onPCItemClickListener;

    public PCPopupWindows(Context context) {
        super(context);
        int padding = dp(context, 12);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xFF4C4C4C);
        praiseView = item(context, context.getString(R.string.zz_moment_praise), padding);
        TextView commentView = item(context, context.getString(R.string.rc_moment_comment), padding);
        praiseView.setOnClickListener(v -> {
            dismiss();
            if (onPCItemClickListener != null) {
                onPCItemClickListener.onPraiseClick();
            }
        });
        commentView.setOnClickListener(v -> {
            dismiss();
            if (onPCItemClickListener != null) {
                onPCItemClickListener.onCommentClick();
            }
        });
        layout.addView(praiseView);
        layout.addView(commentView);
        setContentView(layout);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With outside touch and focus on and a background set, a touch outside the bubble or the
        // back key dismisses it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private static TextView item(Context context, String text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        return view;
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The current user hasn't liked the feed: the first item likes it.
     */
    public void showPraise() {
        praiseView.setText(R.string.zz_moment_praise);
    }

    /**
     * The current user already liked the feed: the first item takes the like back.
     */
    public void showCancelPraise() {
        praiseView.setText(R.string.rc_moment_cancel);
    }

    public void setOnPCClickListener(OnPCItemClickListener listener) {
        this.onPCItemClickListener = listener;
    }

    /**
     * Shows the bubble to the left of anchor, centred on it vertically.
     */
    public void showPopupWindow(View anchor) {
        View content = getContentView();
        // The content is measured without limits because it has not been laid out yet, so its size
        // is otherwise unknown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown puts the popup's left edge at the anchor's left, so shifting by the full
        // width plus 6dp ends it 6dp left of the anchor.
        int xOff = -content.getMeasuredWidth() - dp(anchor.getContext(), 6);
        // The dropdown starts at the anchor's bottom; moving up by half the combined height
        // centres it. Example: anchor 40px and content 100px give -70, so the popup spans from
        // 30px above to 70px below the anchor top, centred on 20.
        int yOff = -(anchor.getHeight() + content.getMeasuredHeight()) / 2;
        showAsDropDown(anchor, xOff, yOff);
    }

    public interface OnPCItemClickListener {
        void onPraiseClick();

        void onCommentClick();
    }
}
