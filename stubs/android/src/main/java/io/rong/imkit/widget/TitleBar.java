// Stand-in for the IM UI kit's title bar: back on the left, title, an action on the right.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mRight;

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnRightIconClickListener {
        void onRightIconClick(View view);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mLeft = new TextView(context);
        mLeft.setText("<");
        mLeft.setTextSize(18);
        addView(mLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(17);
        mTitle.setSingleLine(true);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRight = new TextView(context);
        mRight.setText("···");
        mRight.setTextSize(18);
        mRight.setVisibility(GONE);
        addView(mRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getLeftView() {
        return mLeft;
    }

    public TextView getRightView() {
        return mRight;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setRightVisible(boolean visible) {
        mRight.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows or hides only the right action's icon, keeping its place. */
    public void setRightIconDrawableVisibility(boolean visible) {
        mRight.setAlpha(visible ? 1f : 0f);
    }

    public void setOnBackClickListener(final OnBackClickListener listener) {
        mLeft.setOnClickListener(v -> listener.onBackClick());
    }

    public void setOnRightIconClickListener(final OnRightIconClickListener listener) {
        mRight.setOnClickListener(listener::onRightIconClick);
    }
}
