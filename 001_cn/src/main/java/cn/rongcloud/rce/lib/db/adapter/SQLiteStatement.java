/*
 * Wraps an Android compiled statement and forwards each bind, execute and query call to it
 * unchanged. The one exception is bindString, which sends a null value to bindNull instead. The
 * wrapper holds no state of its own, so call order and closing follow the platform statement's
 * rules.
 */
package cn.rongcloud.rce.lib.db.adapter;

/**
 * Compiled statement of {@link SQLiteDatabase}. A null string is bound as SQL NULL.
 */
public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement statement;

    /**
     * Package-private, so only code in this adapter package can wrap a platform statement.
     */
    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        // The platform bindString rejects a null value with an exception, so null is routed to
        // bindNull here.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void execute() {
        statement.execute();
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public void close() {
        statement.close();
    }
}
