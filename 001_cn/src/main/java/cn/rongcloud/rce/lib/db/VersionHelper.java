/*
 * Reads and writes one stored version number per ServiceType in the version table, keyed by the
 * name of the enum constant. getVersion queries synchronously and returns -1 when the helper is
 * null or no row exists. Its Handler overload runs the same query on the handler's thread.
 * setVersion writes the value with INSERT OR REPLACE.
 */
package cn.rongcloud.rce.lib.db;

import android.database.Cursor;
import android.os.Handler;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;

/**
 * Keeps the last synced server version of each kind of data in t_version. A kind that was never
 * synced reads as -1.
 */
public class VersionHelper {
    private static final String TAG = VersionHelper.class.getSimpleName();

    /**
     * Rows are matched by constant name, not by ordinal, so adding or reordering constants is
     * harmless. Renaming a constant orphans its row, and that kind reads -1 again.
     */
    public enum ServiceType {
        STAFF,
        STAFF_ALIAS,
        STAR_STAFF,
        FAV_GROUP,
        CONVERSATION,
        PUBLIC_SERVICE,
        FAVORITES,
        COMPANY,
        ORGANIZATION,
        FRIEND,
        FRIEND_REQUEST
    }

    public static long getVersion(DbHelper dbHelper, ServiceType type) {
        if (dbHelper == null) {
            RongLog.e(TAG, "getVersion db is not init, type = " + type);
            return -1;
        }
        // Stays -1 unless the query returns a row; only the first row is read.
        long version = -1;
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT version FROM " + DbHelper.TABLE_NAME_VERSION + " WHERE serviceType = ?", new String[]{type.name()});
        if (cursor.moveToFirst()) {
            version = cursor.getLong(0);
        }
        cursor.close();
        return version;
    }

    /**
     * Reads the version on the given handler's thread; the callback delivers it on the UI thread.
     */
    public static void getVersion(final DbHelper dbHelper, final ServiceType type, Handler handler,
                                  final SimpleResultCallback<Long> callback) {
        // The query runs inside the posted Runnable, so the caller's thread is not blocked. With a
        // null callback the read still happens, but its result is dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                long version = getVersion(dbHelper, type);
                if (callback != null) {
                    callback.onSuccess(version);
                }
            }
        });
    }

    public static void setVersion(DbHelper dbHelper, ServiceType type, long version) {
        if (dbHelper == null) {
            RongLog.e(TAG, "setVersion db is not init, type = " + type);
            return;
        }
        SQLiteStatement statement = dbHelper.getWritableDatabase().compileStatement(
                "INSERT OR REPLACE INTO " + DbHelper.TABLE_NAME_VERSION + " (serviceType, version) VALUES (?, ?)");
        // The name, not the ordinal, is stored, which matches the lookup in getVersion.
        statement.bindString(1, type.name());
        statement.bindLong(2, version);
        statement.executeInsert();
        // Closing releases the compiled statement; a new one is compiled on each call.
        statement.close();
    }
}
