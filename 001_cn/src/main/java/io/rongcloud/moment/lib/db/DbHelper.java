/*
 * Manages a per-user SQLite database for moments with four tables: the timeline order, feeds,
 * comments and praises. The file name is prefixed with the user id, so each user has a separate
 * database. onCreate creates all four tables in one transaction. onUpgrade only adds the praise
 * table when it is missing, checking with tableIsExist. The nested Entry classes hold the table
 * and column names that both the DDL and callers use.
 */
package io.rongcloud.moment.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import cn.rongcloud.common.log.RongLog;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Raising this value triggers onUpgrade, which only handles the praise table, so any other
     * schema change needs its own upgrade step.
     */
    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "moments_db";
    /**
     * The timeline has an autoincrement _id plus publisher uid and feed id, and no constraint
     * stops the same publisher and feed pair from being inserted twice.
     */
    private static final String CREATE_TABLE_ORDER = "CREATE TABLE IF NOT EXISTS "
            + OrderEntry.TABLE_NAME
            + " (\n"
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
            + OrderEntry.COLUMN_NAME_SUBSCRIBED_ID
            + " VARCHAR(36) NOT NULL,\n"
            + OrderEntry.COLUMN_NAME_FEED_ID
            + " INTEGER NOT NULL);";

    /**
     * Feeds are keyed by feed_id, so inserting an existing id violates the primary key. Every
     * other column is nullable and defaults to NULL.
     */
    private static final String CREATE_TABLE_FEED = "CREATE TABLE IF NOT EXISTS "
            + FeedEntry.TABLE_NAME
            + " (\n"
            + FeedEntry.COLUMN_NAME_FEED_ID
            + " VARCHAR(36) PRIMARY KEY NOT NULL UNIQUE,\n"
            + FeedEntry.COLUMN_NAME_CREATOR_ID
            + " VARCHAR(36) DEFAULT NULL,\n"
            + FeedEntry.COLUMN_NAME_TYPE
            + " INTEGER DEFAULT NULL,\n"
            + FeedEntry.COLUMN_NAME_STATUS
            + " INTEGER DEFAULT NULL,\n"
            + FeedEntry.COLUMN_NAME_CONTENT
            + " TEXT DEFAULT NULL,\n"
            + FeedEntry.COLUMN_NAME_POSITION
            + " VARCHAR(32) DEFAULT NULL,\n"
            + FeedEntry.COLUMN_NAME_CREATE_TIME
            + " INTEGER DEFAULT NULL,\n"
            + FeedEntry.COLUMN_NAME_UPDATE_TIME
            + " INTEGER DEFAULT NULL,\n"
            + FeedEntry.COLUMN_NAME_MENTION_IDS
            + " VARCHAR(128) DEFAULT NULL,\n"
            + FeedEntry.COLUMN_NAME_SEARCHABLE
            + " VARCHAR(256) DEFAULT NULL,\n"
            + FeedEntry.COLUMN_NAME_VISIBLE_SCOPE
            + " INTEGER DEFAULT NULL,\n"
            + FeedEntry.COLUMN_NAME_SCOPE_IDS
            + " VARCHAR(256) DEFAULT NULL,\n"
            + FeedEntry.COLUMN_NAME_ORG_IDS
            + " VARCHAR(128) DEFAULT NULL);";


    /**
     * The comment table's primary key is (feed_id, comment_id), but comment_id is also UNIQUE on
     * its own, so one comment id cannot appear under two feeds. reply_to_id may be null, and
     * create_dt defaults to 0 when not given.
     */
    private static final String CREATE_TABLE_COMMENT = "CREATE TABLE IF NOT EXISTS "
            + CommentEntry.TABLE_NAME
            + " (\n"
            + CommentEntry.COLUMN_NAME_FEED_ID
            + " VARCHAR(36) NOT NULL,\n"
            + CommentEntry.COLUMN_NAME_REPLY_FROM_ID
            + " VARCHAR(36) NOT NULL,\n"
            + CommentEntry.COLUMN_NAME_REPLY_TO_ID
            + " VARCHAR(36),\n"
            + CommentEntry.COLUMN_NAME_COMMENT_ID
            + " VARCHAR(36) NOT NULL UNIQUE,\n"
            + CommentEntry.COLUMN_NAME_COMMENT_CONTENT
            + " TEXT DEFAULT NULL,\n"
            + CommentEntry.COLUMN_NAME_COMMENT_TYPE
            + " INTEGER DEFAULT NULL,\n"
            + CommentEntry.COLUMN_NAME_CREATE_TIME
            + " INTEGER DEFAULT 0,\n"
            + " PRIMARY KEY ("
            + CommentEntry.COLUMN_NAME_FEED_ID
            + ","
            + CommentEntry.COLUMN_NAME_COMMENT_ID
            + "));";

    /**
     * Praises are keyed by like_id, so a second row with the same like_id is rejected. feed_id and
     * user_id are nullable, and create_dt defaults to 0.
     */
    private static final String CREATE_TABLE_PRAISE = "CREATE TABLE IF NOT EXISTS "
            + PraiseEntry.TABLE_NAME
            + " (\n"
            + PraiseEntry.COLUMN_NAME_LIKE_ID
            + " VARCHAR(36) PRIMARY KEY NOT NULL UNIQUE,\n"
            + PraiseEntry.COLUMN_NAME_FEED_ID
            + " VARCHAR(36) DEFAULT NULL,\n"
            + PraiseEntry.COLUMN_NAME_USER_ID
            + " VARCHAR(36) DEFAULT NULL,\n"
            + PraiseEntry.COLUMN_NAME_CREATE_TIME
            + " INTEGER DEFAULT 0);";

    /**
     * The file name is userId + "_moments_db". For example, user "u1" gets "u1_moments_db", and a
     * null userId concatenates to "null_moments_db".
     */
    public DbHelper(Context context, String userId) {
        super(context, userId + "_" + DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creating the four tables inside one transaction commits them together. IF NOT EXISTS
        // keeps a repeated run harmless.
        db.beginTransaction();
        db.execSQL(CREATE_TABLE_ORDER);
        db.execSQL(CREATE_TABLE_FEED);
        db.execSQL(CREATE_TABLE_COMMENT);
        db.execSQL(CREATE_TABLE_PRAISE);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RongLog.d(DB_NAME, "onUpgrade : " + oldVersion + " -> " + newVersion);
        // The upgrade ignores oldVersion and newVersion and only ensures that t_praise exists. For
        // example, a version 1 database without t_praise gets it on its first open as version 2,
        // and a database that already has it is left unchanged.
        if (!tableIsExist(PraiseEntry.TABLE_NAME, db)) {
            db.beginTransaction();
            db.execSQL(CREATE_TABLE_PRAISE);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Counts rows in sqlite_master whose type is table and whose name matches the trimmed
     * argument. It returns true only when the count is above zero, and any exception during the
     * query yields false.
     */
    public boolean tableIsExist(String tabName, SQLiteDatabase db) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            // The table name is bound as a parameter rather than concatenated into the SQL.
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            // count(*) always yields exactly one row, so this test only guards against an empty
            // cursor.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * BaseColumns supplies _ID as "_id", which matches the autoincrement column of the timeline
     * table. The other tables declare no _id column.
     */
    public static class OrderEntry implements BaseColumns {
        public static final String TABLE_NAME = "t_timeline";
        public static final String COLUMN_NAME_SUBSCRIBED_ID = "publisher_uid";
        public static final String COLUMN_NAME_FEED_ID = "feed_id";
    }

    public static class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "t_feed";
        public static final String COLUMN_NAME_FEED_ID = "feed_id";
        public static final String COLUMN_NAME_CREATOR_ID = "creator_id";
        public static final String COLUMN_NAME_TYPE = "feed_type";
        public static final String COLUMN_NAME_STATUS = "feed_status";
        public static final String COLUMN_NAME_CONTENT = "content";
        public static final String COLUMN_NAME_POSITION = "position";
        /**
         * The column name create_dt is shared by the feed, comment and praise tables.
         */
        public static final String COLUMN_NAME_CREATE_TIME = "create_dt";
        public static final String COLUMN_NAME_UPDATE_TIME = "update_dt";
        public static final String COLUMN_NAME_MENTION_IDS = "mention_ids";
        public static final String COLUMN_NAME_SCOPE_IDS = "scope_ids";
        public static final String COLUMN_NAME_ORG_IDS = "org_ids";
        public static final String COLUMN_NAME_SEARCHABLE = "searchable";
        public static final String COLUMN_NAME_VISIBLE_SCOPE = "visible_scope";
    }

    public static class CommentEntry implements BaseColumns {
        public static final String TABLE_NAME = "t_comment";
        public static final String COLUMN_NAME_FEED_ID = "feed_id";
        public static final String COLUMN_NAME_REPLY_FROM_ID = "reply_from_id";
        public static final String COLUMN_NAME_REPLY_TO_ID = "reply_to_id";
        public static final String COLUMN_NAME_COMMENT_ID = "comment_id";
        public static final String COLUMN_NAME_COMMENT_CONTENT = "comment_content";
        public static final String COLUMN_NAME_COMMENT_TYPE = "comment_type";
        public static final String COLUMN_NAME_CREATE_TIME = "create_dt";
    }
    public static class PraiseEntry implements BaseColumns {
        public static final String TABLE_NAME = "t_praise";
        public static final String COLUMN_NAME_LIKE_ID = "like_id";
        public static final String COLUMN_NAME_FEED_ID = "feed_id";
        public static final String COLUMN_NAME_USER_ID = "user_id";
        public static final String COLUMN_NAME_CREATE_TIME = "create_dt";
    }
}
