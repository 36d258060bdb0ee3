/*
 * Thin wrapper that passes each call straight to the platform SQLite database it holds, adding no
 * checks or state of its own. The constructor is package-private, so instances are made only
 * inside the adapter package. compileStatement wraps the platform statement in the adapter
 * SQLiteStatement.
 */
package cn.rongcloud.rce.lib.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Database handle the tasks use. It forwards to the platform SQLite database, so task code does
 * not depend on which engine opened the file.
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Pair this with endTransaction in a finally block. The platform commits on endTransaction
     * only if setTransactionSuccessful was called after beginTransaction; otherwise it rolls back.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    /**
     * Returns the new row id, or -1 when the platform insert fails.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    /**
     * Returns the number of rows changed.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    /**
     * Closes the underlying database; the adapter SQLiteOpenHelper then builds a new wrapper,
     * because this one reports that it is not open.
     */
    public void close() {
        db.close();
    }
}
