/*
 * Builds and opens one local database per user, using the SQLCipher engine when its classes can be
 * loaded and plain Android SQLite otherwise. The constructor derives the file name from the user
 * id and, when SQLCipher is present, calls the inherited migrationToCipher on that file with the
 * password from getCipherPassword. onCreate runs every CREATE statement in one transaction and
 * then lets the callback add its own schema. onUpgrade lets the callback migrate first and then
 * re-runs the two newest CREATE TABLE IF NOT EXISTS statements. One writable handle is cached and
 * also returned for read requests, and the table-name constants let other code refer to the same
 * tables the SQL strings create.
 */
package cn.rongcloud.rce.lib.db;

import android.content.Context;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Extends the adapter helper and overrides its getCipherPassword and useAndroidSqLite hooks, so
 * this class decides both the engine and the password it gets.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Only used here as the log tag in onUpgrade; the real file name comes from getDatabaseName,
     * which adds the user id.
     */
    private static final String DB_NAME = "rce_db";
    /**
     * Passed to the base class as the schema version; onUpgrade receives the stored version and
     * this one as oldVersion and newVersion.
     */
    private static final int DB_VERSION = 30;
    /**
     * Null until the first getWritableDatabase call, then holds the handle that later calls
     * return.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * May be null; every method that reads it checks for null first, so the helper works without a
     * callback and then uses the fallback password and built-in schema only.
     */
    private DbHelperCallback dbHelperCallback;
    /**
     * The user id given to the constructor, kept so getCurrentDbUserId can report which user's
     * file this helper opened.
     */
    private String dbUserId;


    public DbHelper(Context context, String dbUserId, DbHelperCallback callback) {
        // getDatabaseName is static, so it can run in the super(...) call before any instance
        // field is assigned; the file name is "<userId>_rce_db".
        super(context, getDatabaseName(dbUserId), DB_VERSION);
        // The callback must be stored before the migration below, because getCipherPassword reads
        // it; assigning it later would make the migration use the fallback password instead of the
        // callback's one.
        dbHelperCallback = callback;
        this.dbUserId = dbUserId;
        // Migration runs only when useAndroidSqLite is false, that is, when the SQLCipher helper
        // class was found on the classpath.
        if (!useAndroidSqLite()) {
            try {
                // The name is rebuilt from the same dbUserId, so the migration targets the same
                // file that was passed to the base constructor.
                migrationToCipher(context, getDatabaseName(dbUserId), getCipherPassword());
            } catch (IOException e) {
                // An IOException is only logged; the constructor still returns normally and the
                // helper can still be used.
                RongLog.e("SQLiteOpenHelper", e.toString());
            }
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All DDL runs in one transaction, so the whole schema is committed together at
        // endTransaction once it is marked successful.
        db.beginTransaction();
        // Every table statement uses IF NOT EXISTS, so running it against a file that already has
        // the table changes nothing.
        db.execSQL(TABLE_COMPANY);
        db.execSQL(TABLE_DEPARTMENT);
        // t_organization_member is unique on (parent_id, member_id), so the same member can appear
        // under several parents but only once per parent.
        db.execSQL(TABLE_ORGANIZATION_MEMBER);
        db.execSQL(INDEX_ORGANIZATION_MEMBER);
        // Group rows are keyed by a unique uid; t_group_member below links them to staff through a
        // unique (group_id, staff_id) pair.
        db.execSQL(TABLE_GROUP);
        db.execSQL(TABLE_STAFF);
        db.execSQL(TABLE_GROUP_MEMBER);
        db.execSQL(TABLE_FAV_GROUP);
        db.execSQL(TABLE_FAV_CONTACT);
        // t_version holds one version number per serviceType, since serviceType is UNIQUE.
        db.execSQL(TABLE_VERSION);
        // Conversations are unique on (cid, type), so one id can have one row per conversation
        // type.
        db.execSQL(TABLE_CONVERSATION);
        // The message, inbox and outbox tables share one column layout and each uses the string
        // uid as its primary key rather than an autoincrement _id.
        db.execSQL(TABLE_PIN_MESSAGE);
        db.execSQL(TABLE_PIN_INBOX);
        db.execSQL(TABLE_PIN_OUTBOX);
        // Receivers have no primary key and are unique only on (user_id, pin_uid), so one user is
        // stored once per message.
        db.execSQL(TABLE_PIN_RECEIVER);
        db.execSQL(TABLE_PIN_COMMENT);
        db.execSQL(TABLE_PIN_ATTACHMENT);
        db.execSQL(TABLE_FRIEND_REQUEST);
        db.execSQL(TABLE_FRIENDS);
        // t_call_log keeps one row per uid; the detail table has a non-unique uid, so one call log
        // can have several detail rows.
        db.execSQL(TABLE_CALL_LOG);
        db.execSQL(TABLE_CALL_LOG_DETAIL);
        db.execSQL(TABLE_SETTING);
        db.execSQL(TABLE_ROBOT);
        // t_search_record has no _id column; key_word is UNIQUE, so a repeated keyword can't be
        // inserted as a second row.
        db.execSQL(TABLE_SEARCH_HISTORY_RECORD);
        db.execSQL(TABLE_DEL_USER);
        db.execSQL(TABLE_PUBLIC_SERVICE);
        db.execSQL(TABLE_PUBLIC_SERVICE_MENU);
        // These last two tables are also created by onUpgrade, so existing files get them as well
        // as new ones.
        db.execSQL(TABLE_FAVORITES);
        db.execSQL(TABLE_ORGANIZATION_VISIBILITY);
        // The callback runs inside the same transaction, so its statements are committed together
        // with the built-in schema.
        if (dbHelperCallback != null) {
            dbHelperCallback.onCreate(db);
        }
        // Marking success before endTransaction is what commits; endTransaction without it would
        // roll back every table created above.
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs both versions under the DB_NAME tag, e.g. "onUpgrade : 29 -> 30".
        RongLog.d(DB_NAME, "onUpgrade : " + oldVersion + " -> " + newVersion);
        // The callback's migration and the two CREATE statements share one transaction and are
        // committed together.
        db.beginTransaction();
        if (dbHelperCallback != null) {
            // The callback gets the version pair first; apart from the two tables below, any other
            // schema change for existing files has to come from it.
            dbHelperCallback.onUpgrade(db, oldVersion, newVersion);
        }
        // With IF NOT EXISTS these are no-ops when the tables are already there and create them
        // when an older file lacks them, so running the upgrade again does no harm.
        db.execSQL(TABLE_FAVORITES);
        db.execSQL(TABLE_ORGANIZATION_VISIBILITY);

        // Without this call, endTransaction would roll back both the callback's changes and the
        // two new tables.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Supplies the cipher password: the callback's answer if it gives a non-null one, otherwise a
     * fixed fallback string.
     */
    @Override
    protected String getCipherPassword() {
        // Starts as null so that a missing callback and a callback that returns null both reach
        // the same fallback branch.
        String password = null;
        if (dbHelperCallback != null) {
            // Called each time the password is needed; nothing here caches the result.
            password = dbHelperCallback.onQueryPassword();
        }
        if (password == null) {
            // Fixed fallback used when no callback exists or it returned null.
            password = "<cipher-password>";
        }
        // Never null, because both null cases are replaced by the fallback above.
        return password;
    }

    /**
     * Chooses the engine: returns false when SQLCipher's SQLiteOpenHelper class can be loaded, and
     * true when loading it throws ClassNotFoundException.
     */
    @Override
    protected boolean useAndroidSqLite() {
        // Defaults to plain SQLite, so the false result comes only from a successful class lookup.
        boolean useAndroidSqLite = true;
        try {
            // Class.forName also loads and initialises the class, so this check uses the class
            // itself, not a config flag.
            Class<?> cls = Class.forName("net.sqlcipher.database.SQLiteOpenHelper");
            if (cls != null)
                useAndroidSqLite = false;
        } catch (ClassNotFoundException e) {
            // SQLCipher is not available, fall back to the Android SQLite
        }

        // The constructor reads this before choosing to migrate; true means the file is left as it
        // is.
        return useAndroidSqLite;
    }

    /**
     * Opens the database once and returns that same handle on every later call.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Only the first call reaches the base class; after that the cached field is returned as
        // is.
        if (sqLiteDatabase == null) {
            // The base class opens the file, which can run onCreate or onUpgrade before the handle
            // is stored here.
            sqLiteDatabase = super.getWritableDatabase();
        }
        // Every caller gets the same handle object.
        return sqLiteDatabase;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Read requests go through the writable path, so readers and writers share the one cached
        // handle and no separate read-only connection is opened.
        return getWritableDatabase();
    }

    //SQLite LIKE excape
    //SQLiteDatabase does not accept escape characters by default, so only use it if really necessary.
    public static String sqliteEscape(String keyWord) {
        // Doubles single quotes for a SQL string literal and puts '/' before [, ], % and _; the
        // '/' only acts as an escape when the LIKE clause names it with ESCAPE '/'. Example:
        // "50%_a'b" becomes "50%_a''b", then "50/%_a''b", then "50/%/_a''b". '/' itself is not
        // changed, and a null keyWord throws NullPointerException at the first replace.
        keyWord = keyWord.replace("'", "''").replace("[", "/[")
                .replace("]", "/]").replace("%", "/%").replace("_", "/_");

        // The input string is not changed; the escaped copy is returned.
        return keyWord;
    }


    public String getCurrentDbUserId() {
        // Returns the id exactly as given to the constructor; nothing here checks it or turns it
        // into a file name.
        return dbUserId;
    }

    /**
     * Builds the per-user file name used by the constructor and by the migration call.
     */
    public static String getDatabaseName(String userId) {
        // Plain concatenation: "u123" gives "u123_rce_db", and a null id gives "null_rce_db"
        // because Java turns null into the text "null".
        return userId + "_rce_db";
    }

    /**
     * These names match the names written inside the CREATE statements below; renaming a table
     * means changing both the constant and its SQL, or queries built from the constant will miss
     * the table.
     */
    public static final String TABLE_NAME_COMPANY = "t_company";
    public static final String TABLE_NAME_DEPARTMENT = "t_depart";
    public static final String TABLE_NAME_ORGANIZATION_MEMBER = "t_organization_member";
    public static final String TABLE_NAME_GROUP = "t_group";
    public static final String TABLE_NAME_VERSION = "t_version";
    public static final String TABLE_NAME_STAFF = "t_staff";
    public static final String TABLE_NAME_GROUP_MEMBER = "t_group_member";
    public static final String TABLE_NAME_FAV_GROUP = "t_fav_group";
    public static final String TABLE_NAME_FAV_CONTACT = "t_fav_contact";
    public static final String TABLE_NAME_CONVERSATION = "t_conversation";
    /**
     * The pin message, inbox and outbox names point to three tables with the same columns, told
     * apart only by name.
     */
    public static final String TABLE_NAME_PIN_MESSAGE = "t_pin_message";
    public static final String TABLE_NAME_PIN_INBOX = "t_pin_inbox";
    public static final String TABLE_NAME_PIN_OUTBOX = "t_pin_outbox";
    public static final String TABLE_NAME_PIN_RECEIVER = "t_pin_receiver";
    public static final String TABLE_NAME_PIN_COMMENT = "t_pin_comment";
    public static final String TABLE_NAME_PIN_ATTACHMENT = "t_pin_attachment";
    public static final String TABLE_NAME_FRIEND_REQUEST = "t_friend_request";
    public static final String TABLE_NAME_FRIENDS = "t_friends";
    public static final String TABLE_NAME_CALL_LOG = "t_call_log";
    public static final String TABLE_NAME_CALL_LOG_DETAIL = "t_call_log_detail";
    public static final String TABLE_NAME_SETTING = "t_setting";
    public static final String TABLE_NAME_ROBOT = "t_robot";
    /**
     * The constant says search_record while the SQL creates t_search_record; both spell the same
     * table name.
     */
    public static final String TABLE_NAME_SEARCH_HISTORY_RECORD = "t_search_record";
    public static final String TABLE_NAME_DEL_USER = "t_deleted_user";
    public static final String TABLE_NAME_PUBLIC_SERVICE = "t_public_service";
    public static final String TABLE_NAME_PUBLIC_SERVICE_MENU = "t_public_service_menu";
    /**
     * Together with the next constant, these are the only two tables whose CREATE statement runs
     * in both onCreate and onUpgrade.
     */
    public static final String TABLE_NAME_FAVORITES = "t_favorites";
    /**
     * t_organization_visibility has no unique constraint beyond _id, so the same (id, parent_id)
     * pair can be inserted more than once.
     */
    public static final String TABLE_NAME_ORGANIZATION_VISIBILITY = "t_organization_visibility";

    //公司
    private static final String TABLE_COMPANY = "CREATE TABLE IF NOT EXISTS  t_company (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(64) NULL DEFAULT NULL ,\n" +
            "  `full_name` VARCHAR(64) NULL DEFAULT NULL ,\n" +
            "  `address` VARCHAR(128) NULL DEFAULT NULL ,\n" +
            "  `version` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `email` VARCHAR(64) NULL DEFAULT NULL,\n" +
            "  `phone` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `member_count` INTEGER  NOT NULL DEFAULT 0,\n" +
            "  `parent_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `group_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `group_manager_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `level` INTEGER NULL DEFAULT NULL, \n" +
            "  `hidden` INTEGER NULL DEFAULT NULL, \n" +
            "  `int_p1` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `int_p2` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `vchar_p3` VARCHAR(36) NULL DEFAULT NULL, \n" +
            "  `type` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `name_pinyin_initial` VARCHAR(160) DEFAULT NULL, \n" +
            "  `name_pinyin_full` VARCHAR(256) DEFAULT NULL \n" +
            "  );";

    //部门
    private static final String TABLE_DEPARTMENT = "CREATE TABLE IF NOT EXISTS t_depart (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE ,\n" +
            "  `name` VARCHAR(16) NOT NULL ,\n" +
            "  `parent_id` VARCHAR(36) NOT NULL DEFAULT 0,\n" +
            "  `manager_id` VARCHAR(36) DEFAULT NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `depart_path` VARCHAR(128) NULL DEFAULT NULL ,\n" +
            "  `full_name` VARCHAR(64) NULL DEFAULT NULL ,\n" +
            "  `company_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `member_count` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `version` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `int_p1` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `int_p2` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `vchar_p3` VARCHAR(36) NULL DEFAULT NULL, \n" +
            "  `name_pinyin_initial` VARCHAR(160) NULL DEFAULT NULL, \n" +
            "  `name_pinyin_full` VARCHAR(256) NULL DEFAULT NULL \n" +
            "  );";

    //组织架构成员
    private static final String TABLE_ORGANIZATION_MEMBER = "CREATE TABLE IF NOT EXISTS t_organization_member (\n" +
            "  `_id` INTEGER primary key autoincrement,\n" +
            "  `parent_id` VARCHAR(36) NOT NULL,\n" +
            "  `parent_type` TINYINT(4) NOT NULL DEFAULT 0,\n" +
            "  `type` TINYINT(4) NOT NULL DEFAULT 0,\n" +
            "  `member_id` VARCHAR(36) NULL DEFAULT NULL,\n" +
            "  `dorder` INTEGER NULL DEFAULT 0,\n" +
            "  `path`  VARCHAR(128) NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0, \n" +
            "   `relation_type` INTEGER NOT NULL DEFAULT 0, \n" +
            "    unique(parent_id, member_id)   );";
    //索引 根据 member_id查询
    private static final String INDEX_ORGANIZATION_MEMBER = "CREATE INDEX IF NOT EXISTS `index_organization_member_id` ON t_organization_member(`member_id`);";

    //讨论组
    private static final String TABLE_GROUP = "CREATE TABLE IF NOT EXISTS t_group (\n" +
            "  `_id` INTEGER primary key autoincrement,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE ,\n" +
            "  `name` VARCHAR(32) NULL DEFAULT NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `type` TINYINT(4) NULL DEFAULT NULL ,\n" +
            "  `depart_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `manager_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `creator_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `notice` TEXT NULL DEFAULT NULL ,\n" +
            "  `notice_update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `member_count` INTEGER  NOT NULL DEFAULT 0,\n" +
            "  `max_count` INTEGER NOT NULL DEFAULT 10000,\n" +
            "  `company_id` VARCHAR(36) NULL ,\n" +
            "  `pinyin_initial` VARCHAR(160) NULL, \n" +
            "  `pinyin_full` VARCHAR(256) NULL, \n" +
            "  `version` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `is_mute` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            "  `is_verify` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            "  `group_status` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            "  `permission_invite_member` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `permission_publish_notice` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";

    //员工表
    private static final String TABLE_STAFF = "CREATE TABLE IF NOT EXISTS t_staff (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `email` VARCHAR(64) NULL DEFAULT NULL,\n" +
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `mobile` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `tel` VARCHAR(16) NULL ,\n" +
            "  `alias` VARCHAR(16) NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `portrait_big_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `depart_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `company_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `duty` VARCHAR(16) NULL ,\n" +
            "  `version` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `name_pinyin_initial` VARCHAR(160) NULL, \n" +
            "  `name_pinyin_full` VARCHAR(256) NULL, \n" +
            "  `alias_pinyin_initial` VARCHAR(160) NULL, \n" +
            "  `alias_pinyin_full` VARCHAR(256) NULL ,\n" +
            "  `supervisor_id` VARCHAR(36) NULL ,\n" +
            "  `user_type` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `supervisor_name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `state` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `executive_level` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `int_p1` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `int_p2` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `vchar_p3` VARCHAR(36) NULL DEFAULT NULL, \n" +
            "  `duty_pinyin_initial` VARCHAR(160) DEFAULT NULL, \n" +
            "  `duty_pinyin_full` VARCHAR(256) DEFAULT NULL, \n" +
            "  `extra` TEXT NULL DEFAULT NULL, \n" +
            "  `staff_no` VARCHAR(36) DEFAULT NULL \n" +
            "  );";
    //索引 根据 uid 查询
    private static final String INDEX_STAFF = "CREATE INDEX `index_staff_uid` ON t_staff(`uid`);";

    //群成员
    private static final String TABLE_GROUP_MEMBER = "CREATE TABLE IF NOT EXISTS t_group_member (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `group_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `staff_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `gorder` INTEGER NULL DEFAULT 0 ,\n" +
            "  `galias` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `status` TINYINT(4) NULL DEFAULT NULL, \n" +
            "  `mute_status` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            "   unique(group_id, staff_id)   );";

    //收藏群组
    private static final String TABLE_FAV_GROUP = "CREATE TABLE IF NOT EXISTS t_fav_group (\n" +
            "  `_id` INTEGER primary key autoincrement,\n" +
            "  `group_id` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0   );";
    //收藏联系人
    private static final String TABLE_FAV_CONTACT = "CREATE TABLE IF NOT EXISTS t_fav_contact (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `contact_id` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n" +
            "   );";

    //版本号
    private static final String TABLE_VERSION = "CREATE TABLE IF NOT EXISTS t_version (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `serviceType` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `version` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";
    //会话
    private static final String TABLE_CONVERSATION = "CREATE TABLE IF NOT EXISTS t_conversation (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `cid` VARCHAR(36) NOT NULL, \n" +
            "  `type` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `top` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `dnd` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `bg` VARCHAR(256) NULL, \n" +
            "   unique(cid, type)   );";

    //我的发布
    private static final String TABLE_PIN_MESSAGE = "CREATE TABLE IF NOT EXISTS t_pin_message (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `creator_uid` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `title` VARCHAR(256) NULL ,\n" +
            "  `type` TINYINT(2) NULL DEFAULT 0 ,\n" +
            "  `content` TEXT NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `send_dt` INTEGER NULL DEFAULT 0 ,\n" +
            "  `confirm_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `delayed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `delayed_send_dt` INTEGER NULL DEFAULT NULL ,\n" +
            "  `delayed_sending_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `send_sms` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `un_read_comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `attachment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `un_confirm_count` INTEGER NULL DEFAULT NULL \n" +
            "  );";

    //收件箱
    private static final String TABLE_PIN_INBOX = "CREATE TABLE IF NOT EXISTS t_pin_inbox (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `creator_uid` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `title` VARCHAR(256) NULL,\n" +
            "  `type` TINYINT(2) NULL DEFAULT 0 ,\n" +
            "  `content` TEXT NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `send_dt` INTEGER NULL DEFAULT 0 ,\n" +
            "  `confirm_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `delayed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `delayed_send_dt` INTEGER NULL DEFAULT NULL ,\n" +
            "  `delayed_sending_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `send_sms` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `un_read_comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `attachment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `un_confirm_count` INTEGER NULL DEFAULT NULL \n" +
            "  );";

    //草稿箱
    private static final String TABLE_PIN_OUTBOX = "CREATE TABLE IF NOT EXISTS t_pin_outbox (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `creator_uid` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `title` VARCHAR(256) NULL ,\n" +
            "  `type` TINYINT(2) NULL DEFAULT 0 ,\n" +
            "  `content` TEXT NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `send_dt` INTEGER NULL DEFAULT 0 ,\n" +
            "  `confirm_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `delayed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `delayed_send_dt` INTEGER NULL DEFAULT NULL ,\n" +
            "  `delayed_sending_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `send_sms` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `un_read_comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `attachment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `un_confirm_count` INTEGER NULL DEFAULT NULL \n" +
            "  );";

    //接收人
    private static final String TABLE_PIN_RECEIVER = "CREATE TABLE IF NOT EXISTS t_pin_receiver (\n" +
            "  `user_id` VARCHAR(36) ,\n" +
            "  `pin_uid` VARCHAR(36) NOT NULL,\n" +
            "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `confirm_dt` INTEGER NULL DEFAULT 0 ,\n" +
            "   unique(user_id, pin_uid)   );";

    //评论
    private static final String TABLE_PIN_COMMENT = "CREATE TABLE IF NOT EXISTS t_pin_comment (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `user_id` VARCHAR(36) NOT NULL ,\n" +
            "  `pin_uid` VARCHAR(36) NOT NULL ,\n" +
            "  `parent_comment_id` VARCHAR(36) DEFAULT NULL ,\n" +
            "  `content` TEXT NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0 \n" +
            "  );";

    //附件
    private static final String TABLE_PIN_ATTACHMENT = "CREATE TABLE IF NOT EXISTS t_pin_attachment (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `pin_uid` VARCHAR(36) NOT NULL ,\n" +
            "  `name` VARCHAR(1000) NULL ,\n" +
            "  `saved_name` VARCHAR(1000) NULL ,\n" +
            "  `mime_type` VARCHAR(256) NULL ,\n" +
            "  `size` BIGINT(20) NULL DEFAULT NULL ,\n" +
            "  `url` VARCHAR(1000) NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0 \n" +
            "  );";
    //好友请求 t_friend_request
    private static final String TABLE_FRIEND_REQUEST = "CREATE TABLE IF NOT EXISTS t_friend_request(\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE, \n" +
            "  `requestId` VARCHAR(36) NULL DEFAULT NULL,\n" +
            "  `content` VARCHAR(128) NULL DEFAULT NULL,\n" +
            "  `state` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `read_state` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n" +
            "   );";
    //好友表
    private static final String TABLE_FRIENDS = "CREATE TABLE IF NOT EXISTS t_friends(\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "   `uid` VARCHAR(36) NOT NULL UNIQUE, \n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `forder` INTEGER NULL DEFAULT 0 ,\n" +
            "  `is_both_friend` INTEGER NOT NULL DEFAULT 0    );";

    //通话记录 t_call_log
    private static final String TABLE_CALL_LOG = "CREATE TABLE IF NOT EXISTS t_call_log (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR NOT NULL UNIQUE,\n" +
            "  `initiator` VARCHAR(36) DEFAULT NULL,\n" +
            "  `participant_ids` VARCHAR DEFAULT NULL,\n" +
            "  `participant_numbers` VARCHAR DEFAULT NULL,\n" +
            "  `portrait_url` VARCHAR(256) DEFAULT NULL ,\n" +
            "  `detail_id` INTEGER \n" +
            "  );";
    //通话记录详情 t_call_log_detail
    private static final String TABLE_CALL_LOG_DETAIL = "CREATE TABLE IF NOT EXISTS t_call_log_detail (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR NOT NULL, \n" +
            "  `call_type`  INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `call_status`  INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `start_time` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `duration` INTEGER NOT NULL DEFAULT 0 \n" +//通话时长
            "  );";

    //setting t_setting
    private static final String TABLE_SETTING = "CREATE TABLE IF NOT EXISTS t_setting (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `setting_type` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `value` VARCHAR DEFAULT NULL,\n" +
            "  `extra` VARCHAR DEFAULT NULL \n" +
            "  );";

    //机器人表 t_robot
    private static final String TABLE_ROBOT = "CREATE TABLE IF NOT EXISTS t_robot (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `name_pinyin_initial` VARCHAR(160) NULL, \n" +
            "  `name_pinyin_full` VARCHAR(256) NULL, \n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `user_type` INTEGER NOT NULL DEFAULT 0 \n" +//用户类型
            "  );";

    // 本地搜索记录
    private static final String TABLE_SEARCH_HISTORY_RECORD = "CREATE TABLE IF NOT EXISTS t_search_record (\n" +
            "  'key_word' VARCHAR(256) UNIQUE,\n" +//关键字
            "  'create_time' INTEGER NOT NULL DEFAULT 0\n" +//创建时间
            "  );";
    // 已删除的用户
    private static final String TABLE_DEL_USER = "CREATE TABLE IF NOT EXISTS t_deleted_user (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL, \n" +
            "  `portrait_big_url` VARCHAR(256) NULL DEFAULT NULL \n" +
            "  );";
    //公众服务 public server
    private static final String TABLE_PUBLIC_SERVICE = "CREATE TABLE IF NOT EXISTS t_public_service (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL, \n" +
            "  `description` VARCHAR DEFAULT NULL, \n" +
            "  `state` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 , \n" +
            "  `type` INTEGER NOT NULL DEFAULT 2, \n" +
            "  `home_page_url` VARCHAR(256) NULL DEFAULT NULL, \n" +
            "  `name_pinyin_initial` VARCHAR(160) DEFAULT NULL, \n" +
            "  `name_pinyin_full` VARCHAR(256) DEFAULT NULL \n" +
            "  );";
    //公众服务 public server menu
    private static final String TABLE_PUBLIC_SERVICE_MENU = "CREATE TABLE IF NOT EXISTS t_public_service_menu (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `menu` VARCHAR DEFAULT NULL, \n" +
            "  `menu_enable` TINYINT(2) NOT NULL DEFAULT 1, \n" +
            "  `input_enable` TINYINT(2) NOT NULL DEFAULT 1, \n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";
// 云收藏
private static final String TABLE_FAVORITES = "CREATE TABLE IF NOT EXISTS t_favorites (\n" +
        "  `_id` INTEGER primary key autoincrement , \n" +
        "  `uid` VARCHAR(36) NOT NULL UNIQUE, \n" +
        "  `publish_id` VARCHAR(36) NOT NULL, \n" +
        "  `target_id` VARCHAR(36) NOT NULL, \n" +
        "  `content_id` VARCHAR(36) NOT NULL, \n" +
        "  `content` TEXT NULL DEFAULT NULL, \n" +
        "  `search_content` TEXT NULL DEFAULT NULL, \n" +
        "  `scope` VARCHAR(36), \n" +
        "  `type` VARCHAR(36) NULL DEFAULT NULL, \n" +
        "  `source_type` INTEGER NOT NULL, \n" +
        "  `create_dt` INTEGER NULL DEFAULT 0, \n" +
        "  `update_dt` INTEGER NULL DEFAULT 0 \n" +
        "  );";
// 组织可见性
private static final String TABLE_ORGANIZATION_VISIBILITY = "CREATE TABLE IF NOT EXISTS t_organization_visibility (\n" +
        "  `_id` INTEGER primary key autoincrement,\n" +
        "  `id` VARCHAR(36) NOT NULL,\n" +
        "  `type` INTEGER NOT NULL DEFAULT 0, \n" +
        "  `parent_id` VARCHAR(36) NOT NULL,\n" +
        "  `parent_type` INTEGER NOT NULL DEFAULT 0, \n" +
        "  `member_count` INTEGER NOT NULL DEFAULT 0 \n" +
        "  );";
}
