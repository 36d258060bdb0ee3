/*
 * Classifies a search keyword. isContainChinese and isContainEnglishEtc use find, so one matching
 * character is enough. isNumber and isEmail use matches, so the whole string must fit. Each
 * returns false for null or empty input.
 */
package cn.rongcloud.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 搜索关键词类型判断
 */
public class ReUtil {
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * In Java, \p{Punct} covers ASCII punctuation only, so full-width punctuation does not count.
     */
    private static final Pattern ENGLISH_ETC = Pattern.compile("[a-zA-Z0-9\\p{Punct} ]");

    public static boolean isContainChinese(String str) {
        return !TextUtils.isEmpty(str) && CHINESE.matcher(str).find();
    }

    public static boolean isNumber(String str) {
        return !TextUtils.isEmpty(str) && NUMBER.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return !TextUtils.isEmpty(str) && EMAIL.matcher(str).matches();
    }

    /**
     * 包含英文字母、数字、符号或空格
     */
    public static boolean isContainEnglishEtc(String str) {
        return !TextUtils.isEmpty(str) && ENGLISH_ETC.matcher(str).find();
    }
}
