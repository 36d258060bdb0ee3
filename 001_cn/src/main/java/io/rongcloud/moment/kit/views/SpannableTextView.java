/*
 * Text view that shows spannable text with clickable coloured spans, after passing it to
 * EmojiUtil.ensure. Callers build text in a private SpannableStringBuilder with addString and
 * addSpannableString, then call show. replace, setSpan, clear and delete edit that builder and
 * refresh the view at once. Every setText path copies the text into a new builder and installs
 * LinkMethod. onTouchEvent offers each touch to LinkMethod first. LinkMethod finds the
 * ClickableSpan under the finger, highlights it while pressed, fires it on release and keeps
 * parent views from intercepting in between.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import io.rongcloud.moment.kit.utils.EmojiUtil;

public class SpannableTextView extends TextView {

    /**
     * When false, touches that no link consumes return false so the parent handles them, instead
     * of going to default TextView handling.
     */
    private boolean intercept = true;
    /**
     * Text assembled by the add methods. The view shows a copy, so changes appear only after show
     * or one of the editing methods.
     */
    private SpannableStringBuilder content;
    private static final int DEFAULT_BACKGROUND_COLOR = 0xFF888888;
    private LinkMethod mMethod;
    public SpannableTextView(Context context) {
        this(context, null);
    }
    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.content = new SpannableStringBuilder();
        mMethod = new LinkMethod();
        mMethod.setClickedBackgroundColor(DEFAULT_BACKGROUND_COLOR);
    }

    public void setClickedBackgroundColor(int color) {
        mMethod.setClickedBackgroundColor(color);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes empty text, so the builder constructor always gets a value.
        if (text == null) text = "";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        EmojiUtil.ensure(builder);
        super.setText(builder, type);
        requestLayout();
        // Installing LinkMethod here routes touches on any text set through this view to it,
        // without separate setup by the caller.
        setMovementMethod(mMethod);
    }

    /**
     * TextView.setText(CharSequence) dispatches to the overridden two-argument setText above, so
     * emoji handling and LinkMethod still apply.
     */
    public void setTextValue(String value){
        super.setText(value);
    }

    public void setText(String value) {
        if (TextUtils.isEmpty(value)) {
            setText("", TextView.BufferType.SPANNABLE);
        } else {
            setText(value, TextView.BufferType.SPANNABLE);
        }
    }

    public void setText(String value, int maxLine) {
        if (TextUtils.isEmpty(value)) {
            setText("", TextView.BufferType.SPANNABLE);
        } else {
            setMaxLines(maxLine);
            setText(value, TextView.BufferType.SPANNABLE);
            if(getLineCount() > maxLine){
                String str = value;
                int endIndex = getLayout().getLineVisibleEnd(maxLine-1) - 3;
                if(endIndex < 0) endIndex = 0;
                setText(str.substring(0,endIndex) + "…");
            }
        }
    }

    public SpannableTextView addString(String value) {
        if ("".equals(value)) return this;
        content.append(value);
        return this;
    }

    public SpannableTextView addSpannableString(String text, int linkColor, OnTextClickedListener listener) {
        return addSpannableString(text, linkColor, listener, null);
    }

    public SpannableTextView addSpannableString(String text, int linkColor, OnTextClickedListener listener, ClickableSpan[] clickableSpans) {
        TextClickableSpan clickableSpan = new TextClickableSpan(listener);
        // The out-array gets the span before the empty-text check, so the caller receives a span
        // even when nothing is appended.
        if (clickableSpans != null) clickableSpans[0] = clickableSpan;
        clickableSpan.setLinkColor(linkColor);
        if (TextUtils.isEmpty(text)) return this;
        append(text, clickableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableTextView addSpannableString(String text, CharacterStyle characterStyle, int flags) {
        if ("".equals(text)) return this;
        append(text, characterStyle, flags);
        return this;
    }


    private void append(String className, CharacterStyle clazz, int spanType) {
        // From API 21 the builder can append text together with a span. Older versions append
        // plain text and cover the new range by hand: length 5 plus "abc" gives a span over 5 to
        // 8.
        if (Build.VERSION.SDK_INT >= 21) {
            content.append(className, clazz, spanType);
        } else {
            int start = content.length();
            content.append(className);
            int end = content.length();
            content.setSpan(clazz, start, end, spanType);
        }
    }

    /**
     * setText copies the builder, so add calls made after this need another show.
     */
    public void show() {
        setText(content, TextView.BufferType.SPANNABLE);
    }

    public void replace(String replacement, int start, int end) {
        content.replace(start, end, replacement);
        setText(content, TextView.BufferType.SPANNABLE);
    }

    public int getSpanStart(Object tag) {
        return content.getSpanStart(tag);
    }

    public int getSpanEnd(Object tag) {
        return content.getSpanEnd(tag);
    }

    public <T> T[] getSpan(int start, int end, Class<T> type) {
        return content.getSpans(start, end, type);
    }

    public SpannableTextView setSpan(CharacterStyle data, int start, int end, int spanType) {
        content.setSpan(data, start, end, spanType);
        setText(content, TextView.BufferType.SPANNABLE);
        return this;
    }

    public void clear() {
        content.clear();
        setText(content, TextView.BufferType.SPANNABLE);
    }

    public void delete(int start, int end) {
        content = content.delete(start, end);
        setText(content, TextView.BufferType.SPANNABLE);
    }

    /**
     * Reports the builder's length, not the displayed text's, so it grows with add calls even
     * before show.
     */
    @Override
    public int length() {
        return content.length();
    }

    public static class TextClickableSpan extends ClickableSpan {

        private OnTextClickedListener onTextClickedListener;
        private int linkColor;

        public TextClickableSpan(OnTextClickedListener onTextClickedListener) {
            this.onTextClickedListener = onTextClickedListener;
        }

        public void setLinkColor(int linkColor) {
            this.linkColor = linkColor;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(linkColor);
        }

        @Override
        public void onClick(View widget) {
            if (onTextClickedListener != null)
                onTextClickedListener.onTextClicked(widget);
        }
    }

    public interface OnTextClickedListener {

        void onTextClicked(View v);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public boolean onTouchEvent(MotionEvent event) {
        MovementMethod mMethod = getMovementMethod();
        CharSequence text = getText();
        Spannable sText = text instanceof Spannable? (Spannable) text : null;
        // A touch the link handler consumes ends here. Otherwise intercept chooses between passing
        // the event up (false) and default TextView handling.
        if (sText != null && mMethod.onTouchEvent(SpannableTextView.this, sText, event))
            return true;
        if (!intercept) return false;
        return super.onTouchEvent(event);
    }

    /**
     * Acts only on touches inside a ClickableSpan's drawn area. It shows pressed feedback with one
     * shared highlight span per colour, and draws no highlight for a colour that was never set.
     */
    public static class LinkMethod extends LinkMovementMethod {
        private ForegroundColorSpan foregroundSpan;
        private BackgroundColorSpan backgroundSpan;

        public void setClickedTextColor(int color) {
            foregroundSpan = new ForegroundColorSpan(color);
        }

        public void setClickedBackgroundColor(int color) {
            backgroundSpan = new BackgroundColorSpan(color);
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Moves view coordinates into layout coordinates, subtracting padding and adding
            // scroll, so the line and offset lookups match the text.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The nearest offset is returned even past the end of a line, so a span found here is
            // checked against its drawn rectangles below.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                Rect[] rectList = getClickableSpanRect(link[0], widget);
                boolean inRect = false;
                for (Rect rect : rectList) {
                    if (rect.contains(x, y)) {
                        inRect = true;
                    }
                }
                // Outside the span's area the highlight is cleared and the parent may intercept
                // again, for example to scroll.
                if (!inRect) {
                    removeSelection(buffer);
                    widget.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                } else if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                    removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    setSelection(buffer, link[0]);
                    widget.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    widget.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            } else {
                removeSelection(buffer);
                widget.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }

        /**
         * The same span objects are reused, so setting them again moves the highlight rather than
         * adding a second one.
         */
        private void setSelection(Spannable spannable, ClickableSpan span) {
            if (backgroundSpan != null) spannable.setSpan(backgroundSpan,
                    spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (foregroundSpan != null) spannable.setSpan(foregroundSpan,
                    spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        private void removeSelection(Spannable spannable) {
            if (backgroundSpan != null) spannable.removeSpan(backgroundSpan);
            if (foregroundSpan != null) spannable.removeSpan(foregroundSpan);
        }

        /**
         * Builds one rectangle per text line the span covers, in layout coordinates, for the hit
         * test in onTouchEvent.
         */
        private Rect[] getClickableSpanRect(ClickableSpan span, TextView textView) {
            Rect rect = new Rect();
            SpannableString buffer = ((SpannableString) textView.getText());
            Layout layout = textView.getLayout();
            double start = buffer.getSpanStart(span);
            double end = buffer.getSpanEnd(span);
            // x positions of the span's start and end offsets. The start line's bounds give the
            // top and bottom for the single-line case.
            double startOffset = layout.getPrimaryHorizontal((int) start);
            double endOffset = layout.getPrimaryHorizontal((int) end);
            int startLine = layout.getLineForOffset((int) start);
            int endLine = layout.getLineForOffset((int) end);
            boolean isMultiRect = startLine != endLine;
            layout.getLineBounds(startLine, rect);
            rect.right = (int) endOffset;
            rect.left = (int) startOffset;

            Rect[] result = new Rect[endLine - startLine + 1];

            if (isMultiRect) {
                for (int i = startLine; i <= endLine; i++) {
                    Rect lineRect = new Rect();
                    layout.getLineBounds(i, lineRect);
                    if (i == startLine) {
                        lineRect.left = rect.left;
                    } else if (i == endLine) {
                        lineRect.right = rect.right;
                    }
                    result[i - startLine] = lineRect;
                }
            } else {
                result[0] = rect;
            }
            return result;
        }
    }
}
