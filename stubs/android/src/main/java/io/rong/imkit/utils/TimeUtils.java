// Stand-in for the IM UI kit's time formatting for file lists.
package io.rong.imkit.utils;

import android.content.Context;

public class TimeUtils {
    public static String formatData(Context context, long timeMillis) {
        return RongDateUtils.getConversationFormatDate(timeMillis, context);
    }
}
