/*
 * Validates mobile numbers and display names against fixed regular expressions; null or empty
 * input always returns false.
 */
package cn.rongcloud.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PatternUtil {
    /**
     * 11 digits: a 1, then 3–9, then nine more digits. "13800000000" passes; "12800000000" fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 名称只允许中英文、数字、下划线、中划线、点和空格
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9_\\-. ]+$");

    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    public static boolean stringFilterName(String name) {
        return !TextUtils.isEmpty(name) && NAME.matcher(name).matches();
    }
}
