/*
 * Sets text with an optional highlighted range. end is clamped to the text length first, and then
 * any range that is empty or starts before 0 falls back to plain text. A null text clears the
 * view.
 */
package cn.rongcloud.searchx.common;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 搜索结果文本：把 [start, end) 区间的关键词高亮显示
 */
public class StyledTextView extends AppCompatTextView {
    /**
     * An opaque ARGB colour applied as a foreground span.
     */
    private static final int HIGHLIGHT_COLOR = 0xFF0099FF;

    public StyledTextView(Context context) {
        super(context);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 区间不合法（越界或为空）时只显示文字
     */
    public void setTextAndStyle(String text, int start, int end) {
        if (text == null) {
            setText(null);
            return;
        }
        // Example: "hello" with start 1 and end 10 clamps end to 5 and highlights "ello".
        end = Math.min(end, text.length());
        // Example: start 3 and end 3 is empty, so no span is applied.
        if (start < 0 || start >= end) {
            setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
    }
}
