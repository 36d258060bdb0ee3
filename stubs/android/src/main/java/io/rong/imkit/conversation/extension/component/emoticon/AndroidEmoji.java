// Stand-in for the IM UI kit's emoji text helper; the platform font draws emoji, so text passes through as spannable text.
package io.rong.imkit.conversation.extension.component.emoticon;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class AndroidEmoji {
    /** The emoji the kit's emoticon board offers, as code points. */
    static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F622, 0x1F62D, 0x1F620, 0x1F621, 0x1F631, 0x1F633,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F494, 0x1F389, 0x1F339, 0x1F37A
    };

    public static SpannableStringBuilder ensure(String input) {
        return new SpannableStringBuilder(input == null ? "" : input);
    }

    /** Spans stay as they are: every emoji above is drawn by the system font. */
    public static void ensure(Spannable spannable) {
    }

    public static boolean isEmoji(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        int cp = input.codePointAt(0);
        for (int e : EMOJI) {
            if (e == cp) {
                return true;
            }
        }
        return false;
    }
}
