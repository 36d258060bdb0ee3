// Stand-in for the IM UI kit's date formatting: today as time, yesterday, this year without the year, else full date.
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import io.rong.imkit.R;

public class RongDateUtils {
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static int dayDiff(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        }
        return (int) ((now.getTimeInMillis() - time) / (24L * 3600 * 1000)) + 1;
    }

    private static boolean sameYear(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }

    /** Time shown above messages. */
    public static String getConversationFormatDate(long time, Context context) {
        int diff = dayDiff(time);
        if (diff == 0) {
            return format("HH:mm", time);
        } else if (diff == 1) {
            return context.getString(R.string.zz_imkit_yesterday) + " " + format("HH:mm", time);
        }
        return format(sameYear(time) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", time);
    }

    /** Time shown in conversation list rows. */
    public static String getConversationListFormatDate(long time, Context context) {
        int diff = dayDiff(time);
        if (diff == 0) {
            return format("HH:mm", time);
        } else if (diff == 1) {
            return context.getString(R.string.zz_imkit_yesterday);
        }
        return format(sameYear(time) ? "MM-dd" : "yyyy-MM-dd", time);
    }

    /** Seconds as m:ss. */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
