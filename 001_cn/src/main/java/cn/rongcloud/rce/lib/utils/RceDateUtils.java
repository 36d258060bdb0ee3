/*
 * Formats a date by pattern in the default locale, building a new SimpleDateFormat on each call
 * since instances are not thread-safe.
 */
package cn.rongcloud.rce.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class RceDateUtils {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
