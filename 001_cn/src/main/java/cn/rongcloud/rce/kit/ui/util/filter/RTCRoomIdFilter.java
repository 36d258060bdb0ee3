/*
 * Input filter that lets only ASCII letters, digits, underscore and hyphen into a room-id field.
 */
package cn.rongcloud.rce.kit.ui.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 会议房间号只允许字母、数字、下划线和中划线，其它字符在输入时被去掉
 */
public class RTCRoomIdFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                changed = true;
            }
        }
        // Returning null tells the framework to accept the input unchanged; otherwise the kept
        // characters replace it. For example, pasting "a b!" inserts "ab".
        return changed ? sb.toString() : null;
    }
}
