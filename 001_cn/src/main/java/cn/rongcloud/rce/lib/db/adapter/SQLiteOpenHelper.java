package cn.rongcloud.rce.lib.db.adapter;

import android.content.Context;

import java.io.IOException;

/**
 * Open helper behind {@link cn.rongcloud.rce.lib.db.DbHelper}. Subclasses work with the adapter
 * {@link SQLiteDatabase}; the file is opened by the platform SQLite engine.
 */
public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, int version) {
        // Built with a null cursor factory. Its create and upgrade callbacks forward to this
        // class's abstract methods with the wrapped database.
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Key for an encrypted database; only an encrypting engine reads it.
     */
    protected String getCipherPassword() {
        return null;
    }

    /**
     * True when the platform SQLite engine is used.
     */
    protected boolean useAndroidSqLite() {
        return true;
    }

    /**
     * One wrapper is reused while it stays open, so the callbacks and later getWritableDatabase
     * calls share the same object. A closed one is replaced.
     */
    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (database == null || !database.isOpen()) {
            database = new SQLiteDatabase(db);
        }
        return database;
    }

    public SQLiteDatabase getWritableDatabase() {
        return wrap(helper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        // Returns the same writable handle as getWritableDatabase.
        return getWritableDatabase();
    }

    public synchronized void close() {
        helper.close();
        // Cleared so the next open builds a fresh wrapper.
        database = null;
    }

    /**
     * Would rewrite a plain database file as an encrypted one. This helper opens files with the
     * platform engine only, which cannot read an encrypted file, so the file is left as it is and
     * the caller is told through the IOException.
     */
    protected void migrationToCipher(Context context, String name, String password) throws IOException {
        throw new IOException("encrypted database not supported, " + name + " stays plain");
    }
}
