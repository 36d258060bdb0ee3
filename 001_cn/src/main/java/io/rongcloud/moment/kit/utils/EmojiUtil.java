/*
 * The emoji list is filled once by init and handed out as is by getEmojiList. ensure works on any
 * text independently of that list, judging emoji by two fixed code point ranges.
 */
package io.rongcloud.moment.kit.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import io.rongcloud.moment.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 朋友圈表情：表情面板的表情列表，以及把文本里的表情放大到与文字等高。
 */
public class EmojiUtil {
    private static final float EMOJI_SCALE = 1.2f;
    private static final List<String> EMOJIS = new ArrayList<>();

    private EmojiUtil() {
    }

    /**
     * Loads the emoji panel's list from resources once.
     */
    public static synchronized void init(Context context) {
        // Later calls see a filled list and do nothing; synchronized stops two first calls from
        // both adding the array.
        if (EMOJIS.isEmpty()) {
            Collections.addAll(EMOJIS, context.getResources().getStringArray(R.array.zz_moment_emojis));
        }
    }

    /**
     * Returns the live list, which is empty until init has run.
     */
    public static List<String> getEmojiList() {
        return EMOJIS;
    }

    /**
     * Marks every emoji code point in text with a size span, so it lines up with the text.
     */
    public static void ensure(SpannableStringBuilder text) {
        // Steps by code point so that an emoji outside the basic plane, stored as two chars, gets
        // one span over both; e.g. U+1F600 gives count 2 and a span from i to i + 2.
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                text.setSpan(new RelativeSizeSpan(EMOJI_SCALE), i, i + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F300 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }
}
