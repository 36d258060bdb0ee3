/*
 * Maps each char of a text to one lowercase pinyin string through an ICU Transliterator, keeping
 * non-Han chars as their lowercase selves. That per-char array drives every output: the initials,
 * the "$"-separated suffix string, the joined pinyin and keyword matching. Because the array has
 * exactly one non-empty entry per char, indexes into it and into the initials string are char
 * positions in the text, which is what Range reports.
 */
package cn.rongcloud.rce.lib.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 搜索用的拼音工具。
 * <p>
 * 首字母串：每个字取一个字母，如 "张三" → "zs"；全拼串：从每个字起到末尾的拼音各以 "$" 开头，
 * 如 "张三" → "$zhangsan$san"，因此 LIKE '%$keyword%' 只从某个字的拼音开头匹配。
 * 汉字之外的字符按其小写形式参与。
 * </p>
 */
public class SearchUtils {
    /**
     * Built lazily on the first Han char and then reused; only touched inside synchronized
     * pinyinOf.
     */
    private static Transliterator transliterator;

    /**
     * 关键字在文本中的位置，start、end 均为包含的字符下标
     */
    public static class Range {
        private final int start;
        private final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    private static synchronized String pinyinOf(char c) {
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return String.valueOf(c).toLowerCase(Locale.ROOT);
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        String pinyin = transliterator.transliterate(String.valueOf(c)).trim();
        // Keeping the char when transliteration yields nothing ensures no entry is empty, which
        // the charAt(0) in initials depends on.
        return pinyin.isEmpty() ? String.valueOf(c) : pinyin;
    }

    private static String[] pinyins(String text) {
        String[] result = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            result[i] = pinyinOf(text.charAt(i));
        }
        return result;
    }

    /**
     * 拼音首字母串，空文本返回 ""
     */
    public static String initialSearchableString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return initials(pinyins(text));
    }

    private static String initials(String[] pinyins) {
        StringBuilder sb = new StringBuilder();
        for (String pinyin : pinyins) {
            // One letter per char keeps index i of the result aligned with char i of the text.
            sb.append(pinyin.charAt(0));
        }
        return sb.toString();
    }

    /**
     * 全拼串，空文本返回 ""
     */
    public static String fullSearchableString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String[] pinyins = pinyins(text);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pinyins.length; i++) {
            // For "张三丰" this yields "$zhangsanfeng$sanfeng$feng"; the length grows quadratically
            // with the text.
            sb.append('$');
            for (int j = i; j < pinyins.length; j++) {
                sb.append(pinyins[j]);
            }
        }
        return sb.toString();
    }

    /**
     * 各字拼音直接相连的全拼，如 "张三" → "zhangsan"，空文本返回 ""
     */
    public static String fullPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String pinyin : pinyins(text)) {
            sb.append(pinyin);
        }
        return sb.toString();
    }

    /**
     * 关键字在文本中命中的范围：先按原文（不区分大小写），再按首字母，最后按从某个字开始的全拼；
     * 没有命中返回 null
     */
    public static Range rangeOfKeyword(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        // e.g. text "Abc" and keyword "BC" give Range(1, 2).
        int index = text.toLowerCase(Locale.ROOT).indexOf(lowerKeyword);
        if (index >= 0) {
            return new Range(index, index + keyword.length() - 1);
        }
        String[] pinyins = pinyins(text);
        // e.g. "张三" has initials "zs", so keyword "s" gives Range(1, 1).
        index = initials(pinyins).indexOf(lowerKeyword);
        if (index >= 0) {
            return new Range(index, index + lowerKeyword.length() - 1);
        }
        // Matches pinyin starting at char i, consuming whole syllables while they prefix the
        // keyword; the keyword may end partway into the last one. For "张三丰" and "zhangs", "zhang"
        // is consumed, then "san" starts with "s", giving Range(0, 1). A match must start at a
        // syllable, so "angsan" finds nothing.
        for (int i = 0; i < pinyins.length; i++) {
            int matched = 0;
            for (int j = i; j < pinyins.length; j++) {
                String pinyin = pinyins[j];
                int rest = lowerKeyword.length() - matched;
                if (rest <= pinyin.length()) {
                    if (pinyin.startsWith(lowerKeyword.substring(matched))) {
                        return new Range(i, j);
                    }
                    break;
                }
                if (!lowerKeyword.startsWith(pinyin, matched)) {
                    break;
                }
                matched += pinyin.length();
            }
        }
        return null;
    }
}
