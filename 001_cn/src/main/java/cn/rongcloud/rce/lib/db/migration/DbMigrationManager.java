/*
 * Applies database schema upgrades one version at a time, loading a MigrationHelper class named
 * after each target version through reflection. onUpgrade walks the versions in ascending order
 * and doUpgrade builds, instantiates and runs each one. Any failure stops the upgrade with a
 * RuntimeException naming the version, so later steps never run.
 */
package cn.rongcloud.rce.lib.db.migration;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

public class DbMigrationManager {
    private static final String TAG = DbMigrationManager.class.getSimpleName();

    private static final String MIGRATION_CLASS_BASE_NAME =
            "cn.rongcloud.rce.lib.db.migration.MigrationTo_V";

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: oldVersion 3 and newVersion 5 run MigrationTo_V4 and then MigrationTo_V5. If
        // oldVersion is not below newVersion, nothing runs.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            doUpgrade(db, version);
        }
    }

    private static void doUpgrade(SQLiteDatabase db, int version) {
        String className = MIGRATION_CLASS_BASE_NAME + version;
        try {
            Class<?> cls = Class.forName(className);
            MigrationHelper migrationHelper = (MigrationHelper) cls.newInstance();
            migrationHelper.onUpgrade(db);
            RongLog.d(TAG, "doUpgrade to " + version);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("db upgrade error, to version " + version);
        }
    }
}
