package cn.rongcloud.rce.lib.db;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

/**
 * Lets the app take part in creating and upgrading the per-user database and supply its key.
 */
public interface DbHelperCallback {

    /**
     * Runs inside the schema-creation transaction.
     */
    void onCreate(SQLiteDatabase db);

    /**
     * Runs inside the upgrade transaction, before the built-in tables are re-created.
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Key for an encrypted database, or null for the built-in default.
     */
    String onQueryPassword();
}
