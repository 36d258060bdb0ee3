// Stand-in for the IM UI kit's text helpers: plain text at once, linked text delivered later off the UI thread.
package io.rong.imkit.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;

public class TextViewUtils {
    public interface RegularCallBack {
        void finish(SpannableStringBuilder spannableStringBuilder);
    }

    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /** Returns the text at once; the version with links goes to the callback. */
    public static SpannableStringBuilder getSpannable(final String content, final RegularCallBack callBack) {
        final String text = content == null ? "" : content;
        SpannableStringBuilder plain = AndroidEmoji.ensure(text);
        ExecutorHelper.getInstance().diskIO().execute(() -> {
            SpannableString linked = new SpannableString(AndroidEmoji.ensure(text));
            Linkify.addLinks(linked, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
            noUnderline(linked);
            if (callBack != null) {
                callBack.finish(new SpannableStringBuilder(linked));
            }
        });
        return plain;
    }

    /** As {@link #getSpannable}, with the whole text drawn in {@code color}. */
    public static SpannableStringBuilder getRichSpannable(final String content, final RegularCallBack callBack, final int color) {
        final String text = content == null ? "" : content;
        SpannableStringBuilder plain = AndroidEmoji.ensure(text);
        plain.setSpan(new ForegroundColorSpan(color), 0, plain.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ExecutorHelper.getInstance().diskIO().execute(() -> {
            SpannableString linked = new SpannableString(AndroidEmoji.ensure(text));
            Linkify.addLinks(linked, Linkify.WEB_URLS);
            noUnderline(linked);
            SpannableStringBuilder result = new SpannableStringBuilder(linked);
            result.setSpan(new ForegroundColorSpan(color), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (callBack != null) {
                callBack.finish(result);
            }
        });
        return plain;
    }

    private static void noUnderline(SpannableString s) {
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            s.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
        }
    }
}
