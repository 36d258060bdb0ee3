/*
 * Shows feed text in an inner text view capped at six lines, with a toggle line below that
 * switches between capped and full height. setText resets to collapsed and, once the text has been
 * laid out, checks its line count to decide whether the toggle shows. The toggle's click flips the
 * state, reapplies the line cap and label, then reports the new state to the expand listener.
 * Click and long-click listeners set on this view are also attached to the inner text.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rongcloud.moment.R;

/**
 * 动态正文：超过 6 行时折叠，下方显示“全文/收起”切换。
 */
public class AutoExpandTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 6;
    private final SpannableTextView contentView;
    private final TextView toggleView;
    /**
     * false means capped at COLLAPSED_LINES; setText always resets it to false.
     */
    private boolean expanded;
    private String text = "";
    private OnExpandClickListener onExpandClickListener;

    public AutoExpandTextView(Context context) {
        this(context, null);
    }

    public AutoExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new SpannableTextView(context);
        contentView.setTextSize(15);
        contentView.setTextColor(0xFF333333);
        contentView.setMaxLines(COLLAPSED_LINES);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(context.getResources().getColor(R.color.rcm_color_tv_name));
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(v -> {
            expanded = !expanded;
            applyState();
            if (onExpandClickListener != null) {
                onExpandClickListener.onExpandClick(expanded);
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows text collapsed; the toggle appears once the laid-out text needs more than 6 lines.
     */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        expanded = false;
        contentView.setText(this.text);
        applyState();
        toggleView.setVisibility(GONE);
        // Posted so it runs after the new text has been laid out and getLineCount reflects it; the
        // toggle stays hidden until then, so it cannot be clicked meanwhile. Example: 9 lines
        // gives 9 > 6, so the toggle shows and the text stays capped.
        contentView.post(() -> {
            contentView.setMaxLines(Integer.MAX_VALUE);
            boolean overflow = contentView.getLineCount() > COLLAPSED_LINES;
            // Puts the six-line cap back, since expanded is still false at this point.
            applyState();
            toggleView.setVisibility(overflow ? VISIBLE : GONE);
        });
    }

    public String getText() {
        return text;
    }

    private void applyState() {
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? R.string.zz_moment_collapse : R.string.zz_moment_full_text);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Taps on the inner text are passed on with this view as the source, so callers see one
        // clickable view.
        contentView.setOnClickListener(l == null ? null : v -> l.onClick(this));
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        contentView.setOnLongClickListener(l == null ? null : v -> l.onLongClick(this));
    }

    public void setOnExpandClickListener(OnExpandClickListener listener) {
        this.onExpandClickListener = listener;
    }

    public interface OnExpandClickListener {
        void onExpandClick(boolean expanded);
    }
}
