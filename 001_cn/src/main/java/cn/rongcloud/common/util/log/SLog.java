/*
 * Thin wrappers over android.util.Log. debuggable starts true, so info logs print until init reads
 * FLAG_DEBUGGABLE; a null context leaves it unchanged.
 */
package cn.rongcloud.common.util.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 会议模块日志；init 之后只有可调试包输出 info 级别日志，error 始终输出
 */
public class SLog {
    private static boolean debuggable = true;

    public static void init(Context context) {
        if (context != null) {
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static int i(String tag, String msg) {
        // Returns 0 when the message is suppressed instead of Log.i's byte count.
        return debuggable ? Log.i(tag, String.valueOf(msg)) : 0;
    }

    public static int e(String tag, String msg) {
        // String.valueOf logs a null message as "null" rather than passing null to Log.
        return Log.e(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, String.valueOf(msg), tr);
    }
}
