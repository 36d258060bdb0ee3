/*
 * Stores settings as rows of the per-user t_setting table and keeps the notification quiet hours
 * in memory as a start time plus a span in minutes. getNeedNotify asks the IM notification manager
 * for the quiet hours, reports through the callback whether notifications should fire, and writes
 * the values under NOTIFICATION when they differ from the stored row. Reads run on the calling
 * thread and writes are posted to the dispatcher's work handler. Both need the dispatcher's
 * DbHelper, which is null until a user database is opened.
 */
package cn.rongcloud.rce.lib;

import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.model.SettingModel;
import cn.rongcloud.rce.lib.utils.DateUtils;

import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imlib.RongIMClient;

public class SettingTask extends ITask {

    public static final String NOTIFICATION = "NOTIFICATION";
    private static final String TIME_FORMAT = "HH:mm:ss";
    /**
     * Quiet-hours start time; null or empty means no quiet hours are set.
     */
    private String startTime;
    /**
     * Length of the quiet period in minutes, as passed to DateUtils.addMinutes; 1439 is 24 × 60 −
     * 1, a whole day less one minute.
     */
    private int spanTime;

    public static SettingTask getInstance() {
        return SingletonHolder.sInstance;
    }

    private SettingTask() {
    }

    private static class SingletonHolder {
        static SettingTask sInstance = new SettingTask();
    }

    /**
     * 获取配置设置
     *
     * @param type
     * @return 返回设置结果
     */
    public SettingModel getSettingValue(String type) {
        // Returns null both when no user database is open and when no row matches. The query runs
        // on the calling thread, and only the first matching row is read.
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            RongLog.e(TAG, "getSettingValue db is not init");
            return null;
        }
        Cursor rawQuery = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(
                "SELECT * from t_setting where setting_type = ? ",
                new String[] { type });
        SettingModel settingModel = null;
        if (rawQuery.moveToFirst()) {
            settingModel = new SettingModel();
            settingModel.setSettingType(type);
            settingModel.setValue(rawQuery.getString(rawQuery.getColumnIndex("value")));
            settingModel.setExtra(rawQuery.getString(rawQuery.getColumnIndex("extra")));
        }
        rawQuery.close();
        return settingModel;
    }

    /**
     * 新增或更新设置
     *
     * @param type
     * @param value
     * @param extra
     */
    public void insertSettingValue(final String type, final String value, final String extra) {
        // The null check runs on the caller's thread, but the runnable fetches the helper again on
        // the work thread, so the write goes to whichever user database is current when it runs.
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            RongLog.e(TAG, "insertSettingValue db is not init");
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                DbHelper dbHelper = taskDispatcher.getDbHelper();
                SQLiteStatement sqLiteStatement = dbHelper.getWritableDatabase().compileStatement(
                        "INSERT OR REPLACE INTO t_setting(setting_type, value, extra) VALUES(?, ?, ?)");
                sqLiteStatement.bindString(1, type);
                sqLiteStatement.bindString(2, value);
                sqLiteStatement.bindString(3, extra);
                sqLiteStatement.executeInsert();
                sqLiteStatement.close();
            }
        });
    }

    public void getNeedNotify(final SimpleResultCallback<Boolean> callback) {
        RongNotificationManager
                .getInstance()
                .getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
                    @Override
                    public void onSuccess(String s, int i) {
                        // The success path only stores the values and does not call isNeedNotify.
                        startTime = s;
                        spanTime = i;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        startTime = "";
                        spanTime = 0;
                        isNeedNotify(callback);
                    }
                });

        // Runs with whatever startTime and spanTime hold at this point, so on the error path the
        // callback receives a second result.
        isNeedNotify(callback);

        SettingModel quite = getSettingValue(NOTIFICATION);

        String cacheStartTime = "";
        int cacheSpanTime = 0;
        boolean isNull = false;
        if (quite == null) {
            isNull = true;
        } else {
            cacheStartTime = quite.getValue();
            // The extra column holds spanTime as decimal text, written by
            // updateNotificationQuiteHours. Integer.parseInt throws NumberFormatException on any
            // other text, including null.
            cacheSpanTime = Integer.parseInt(quite.getExtra());
        }

        updateNotificationQuiteHours(cacheStartTime, cacheSpanTime, startTime, spanTime, isNull);
    }

    private boolean isNeedNotify(SimpleResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(startTime)) {
            if (callback != null) {
                callback.onSuccess(true);
            }
            return true;
        }
        String notification_default_time = context.getString(context.getResources()
                .getIdentifier("rce_notification_default_time", "string", context.getPackageName()));
        // Only the app's default start time together with a 1439-minute span counts as muted all
        // day. For example, a span of 1438 with the same start still returns true. The callback's
        // onSuccess posts the value to the UI thread.
        if (notification_default_time.equals(startTime) && spanTime == 1439) {
            if (callback != null) {
                callback.onSuccess(false);
            }
            return false;
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
        return true;
    }

    public boolean openNotificationQuietHours() {
        // isNeedNotify returns false only when startTime is non-empty, so the result is true
        // exactly when a start time is set.
        if (!isNeedNotify(null)) {
            return true;
        }

        if (TextUtils.isEmpty(startTime)) {
            return false;
        }
        return true;
    }

    public String getNotificationQuiteHoursStartTime() {
        int id;
        // With no quiet hours, a string resource looked up by name in the app package is returned.
        // getIdentifier returns 0 when no such resource exists, and getString then throws
        // Resources.NotFoundException.
        if (TextUtils.isEmpty(startTime)) {
            id = context.getResources().getIdentifier("rce_notification_quite_hours_start_time", "string", context.getPackageName());
            return context.getString(id);
        }
        return startTime;
    }

    public String getNotificationQuiteHoursEndTime() {
        int id;
        if (TextUtils.isEmpty(startTime)) {
            id = context.getResources().getIdentifier("rce_notification_quite_hours_end_time", "string", context.getPackageName());
            return context.getString(id);
        }

        // The end time is derived from start and span rather than stored.
        return DateUtils.addMinutes(startTime, spanTime, TIME_FORMAT);
    }

    public void updateNotificationQuiteHours(String time, int timeSpan) {
        startTime = time;
        spanTime = timeSpan;
        // A null time becomes an empty string, which the isEmpty checks read as no quiet hours.
        // The span is saved as text in the extra column.
        if (time == null) {
            startTime = "";
        }
        insertSettingValue(NOTIFICATION, startTime, spanTime + "");
    }

    /**
     * isNull means no NOTIFICATION row exists, which always leads to a write. Otherwise an
     * unchanged value is skipped: stored ("22:00:00", 480) against new ("22:00:00", 480) returns
     * early, and so does ("", 0) against (null, 0). Stored ("", 0) against ("", 60) writes.
     */
    private void updateNotificationQuiteHours(String oldStartTime, int oldSpanTime, String newStartTime, int newSpanTime, boolean isNull) {
        if (!isNull) {
            if (!TextUtils.isEmpty(oldStartTime)) {
                if (oldStartTime.equals(newStartTime) && oldSpanTime == newSpanTime) {
                    return;
                }
            } else if (TextUtils.isEmpty(newStartTime) && oldSpanTime == newSpanTime) {
                return;
            }
        }
        updateNotificationQuiteHours(newStartTime, newSpanTime);
    }
}
