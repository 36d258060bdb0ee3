package cn.rongcloud.rce.lib.db.migration;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

/**
 * One database migration step; implementations are named MigrationTo_V plus the target version.
 */
public interface MigrationHelper {
    /**
     * Applies the schema changes that take db up to this step's target version.
     */
    void onUpgrade(SQLiteDatabase db);
}
