package io.rongcloud.moment.kit.utils;

import android.content.Context;

import io.rongcloud.moment.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 朋友圈的时间显示。
 */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private TimeUtils() {
    }

    /**
     * Time of a feed: "just now" under a minute, minutes or hours ago within today, "yesterday",
     * then month-day this year or the full date before.
     */
    public static String getMomentTimeFormat(Long time, Context context) {
        // A null time counts as the epoch, so it falls through to a full date.
        long millis = time == null ? 0 : time;
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // A time in the future gives a negative diff and also shows "just now".
        if (diff < MINUTE) {
            return context.getString(R.string.zz_moment_just_now);
        }
        // Calendar days, not 24-hour spans: 23:50 seen at 00:05 the next day is "yesterday"
        // although only 15 minutes passed.
        int days = daysBetween(millis, now);
        if (days == 0) {
            // Counts round down: 59 min 59 s shows 59 minutes, 90 minutes shows 1 hour.
            return diff < HOUR
                    ? context.getString(R.string.zz_moment_minutes_ago, (int) (diff / MINUTE))
                    : context.getString(R.string.zz_moment_hours_ago, (int) (diff / HOUR));
        }
        if (days == 1) {
            return context.getString(R.string.zz_moment_yesterday);
        }
        return format(millis, sameYear(millis, now) ? "MM-dd" : "yyyy-MM-dd");
    }

    /**
     * Time of a message: hour and minute today, "yesterday" plus the time, month-day this year,
     * else the full date.
     */
    public static String getConversationFormatDate(long time, Context context) {
        long now = System.currentTimeMillis();
        // A time on a later day gives negative days and falls through to the dated formats.
        int days = daysBetween(time, now);
        if (days == 0) {
            return format(time, "HH:mm");
        }
        if (days == 1) {
            return context.getString(R.string.zz_moment_yesterday) + " " + format(time, "HH:mm");
        }
        return format(time, sameYear(time, now) ? "MM-dd HH:mm" : "yyyy-MM-dd");
    }

    /**
     * Formats time with the date pattern held by the string resource formatRes.
     */
    public static String formatDate(Context context, long time, int formatRes) {
        // The resource must hold a SimpleDateFormat pattern; a bad pattern throws
        // IllegalArgumentException.
        return format(time, context.getString(formatRes));
    }

    /**
     * The month of time, 1 to 12.
     */
    public static int getDateMonth(long time) {
        // Calendar.MONTH runs from 0, so January is 0 and becomes 1.
        return getCalendar(time).get(Calendar.MONTH) + 1;
    }

    public static Calendar getCalendar(Long time) {
        // The calendar uses the default time zone; a null time is the epoch.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time == null ? 0 : time);
        return calendar;
    }

    private static String format(long time, String pattern) {
        // A new formatter each call, since SimpleDateFormat keeps mutable state and cannot be
        // shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static boolean sameYear(long a, long b) {
        return getCalendar(a).get(Calendar.YEAR) == getCalendar(b).get(Calendar.YEAR);
    }

    /**
     * Calendar days from a to b (0 for the same day).
     */
    private static int daysBetween(long a, long b) {
        Calendar start = getCalendar(a);
        Calendar end = getCalendar(b);
        for (Calendar c : new Calendar[]{start, end}) {
            // Both ends are moved to local midnight, so only the date part counts.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Rounding absorbs daylight-saving days: a 23-hour gap gives 23/24 ≈ 0.96, which rounds to
        // 1.
        return (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (24.0 * HOUR));
    }
}
