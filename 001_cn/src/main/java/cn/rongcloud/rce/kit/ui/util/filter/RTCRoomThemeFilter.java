/*
 * Input filter that strips line breaks, tabs, surrogate halves and other-symbol characters from
 * typed or pasted meeting titles.
 */
package cn.rongcloud.rce.kit.ui.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 会议主题不允许换行、制表符和表情等补充平面字符，其它字符照常输入
 */
public class RTCRoomThemeFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Surrogates are checked per char, so both halves of a pair outside the basic plane
            // are dropped. OTHER_SYMBOL also removes many single-char symbols.
            if (c == '\n' || c == '\r' || c == '\t' || Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                changed = true;
            } else {
                sb.append(c);
            }
        }
        // Null accepts the input unchanged; any removal returns only the kept characters.
        return changed ? sb.toString() : null;
    }
}
