/*
 * Stores recalled message text that can be edited again, kept in a private SharedPreferences file.
 * init opens it and prunes expired entries.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 撤回后可重新编辑的消息内容，按 "消息id" 存 "撤回时间|内容"。只在撤回后 5 分钟内可重新编辑，
 * 打开聊天页时 init 清掉已过期的记录
 */
public class ReeditRecallMsgPref {
    private static final String SP_NAME = "rce_reedit_recall_msg";
    private static final long REEDIT_WINDOW = 5 * 60 * 1000L;
    private static SharedPreferences sp;

    public static synchronized void init(Context context) {
        // Opened lazily once, using the application context so that no activity is held by the
        // static field.
        if (sp == null) {
            sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            Object value = entry.getValue();
            long recallTime = 0;
            if (value instanceof String) {
                String text = (String) value;
                int index = text.indexOf('|');
                try {
                    // Takes the part before the first '|', or the whole value if there is none.
                    // For example, "100000|hi" gives 100000.
                    recallTime = Long.parseLong(index > 0 ? text.substring(0, index) : text);
                } catch (NumberFormatException ignored) {
                }
            }
            // A non-string or unparsable value leaves recallTime at 0, so it is removed. With
            // now=400000 and a stored time of 100000, the difference is exactly the window, which
            // is not greater, so the entry is kept.
            if (now - recallTime > REEDIT_WINDOW) {
                editor.remove(entry.getKey());
            }
        }
        // Removals are collected in one editor and written asynchronously by apply.
        editor.apply();
    }
}
