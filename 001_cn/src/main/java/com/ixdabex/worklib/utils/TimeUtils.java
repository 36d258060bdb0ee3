/*
 * Formats a timestamp relative to the current local date for conversation lists.
 */
package com.ixdabex.worklib.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * 会话列表式时间：今天 HH:mm，昨天“昨天”，今年 MM-dd，更早 yyyy-MM-dd
     */
    public static String getConversationFormatDate(long time, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // Compares calendar days, not 24-hour spans, so 23:50 yesterday read at 00:10 gives 1.
            // The last day of one year read on the first day of the next takes the yyyy-MM-dd
            // branch, and later days in the same year give MM-dd.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                pattern = "HH:mm";
            } else if (days == 1) {
                return "昨天";
            } else {
                pattern = "MM-dd";
            }
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
