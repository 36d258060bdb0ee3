/*
 * Recomputes the pinyin search columns of every staff row and every group row from their stored
 * names, on a new background thread. Each table is handled in two phases. First a cursor pass
 * builds one argument list per row and the cursor is closed, then all UPDATEs run inside one
 * transaction. Staff rows are processed before group rows, and both use the passed database, which
 * must stay open until the thread finishes.
 */
package cn.rongcloud.rce.lib.task.update;

import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import java.util.ArrayList;
import java.util.List;

public class PolyphoneSearchTask {

    /**
     * Returns at once, and the caller gets no signal when the update completes.
     */
    public static void execute(final SQLiteDatabase database) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateStaffTable(database);

                updateGroupTable(database);
            }
        }).start();
    }

    private static void updateStaffTable(SQLiteDatabase database) {
        // The selection arguments are empty, so the query reads all rows of the table.
        Cursor query = database.rawQuery("SELECT _id, name, alias FROM t_staff", new String[0]);

        int columnIndex_id = query.getColumnIndex("_id");
        int columnIndex_name = query.getColumnIndex("name");
        int columnIndex_alias = query.getColumnIndex("alias");

        // Rows are buffered so the cursor can be closed before any write starts.
        List<List<String>> staffArgsList = new ArrayList<>();

        while (query.moveToNext()) {
            List<String> staffArgs = new ArrayList<>();

            String name = query.getString(columnIndex_name);
            String pinyinInitial = "";
            String pinyinFull = "";
            // Null or empty names keep empty strings, so such rows have their pinyin columns set
            // to empty text rather than left as they were.
            if (!TextUtils.isEmpty(name)) {
                pinyinInitial = SearchUtils.initialSearchableString(name);
                pinyinFull = SearchUtils.fullSearchableString(name);
            }

            String alias = query.getString(columnIndex_alias);
            String aliasPinyinInitial = "";
            String aliasPinyinFull = "";
            if (!TextUtils.isEmpty(alias)) {
                aliasPinyinInitial = SearchUtils.initialSearchableString(alias);
                aliasPinyinFull = SearchUtils.fullSearchableString(alias);
            }

            // This order must match the UPDATE placeholders: name initial, name full, alias
            // initial, alias full, then _id last for the WHERE clause.
            staffArgs.add(pinyinInitial);
            staffArgs.add(pinyinFull);
            staffArgs.add(aliasPinyinInitial);
            staffArgs.add(aliasPinyinFull);
            staffArgs.add(query.getString(columnIndex_id));
            staffArgsList.add(staffArgs);
        }
        query.close();

        // One transaction groups all row updates so they commit together. endTransaction commits
        // only because setTransactionSuccessful ran before it.
        database.beginTransaction();
        for (List<String> args:staffArgsList) {
            database.execSQL("UPDATE t_staff SET name_pinyin_initial = ?, name_pinyin_full = ?, alias_pinyin_initial = ?, alias_pinyin_full = ? WHERE _id = ?", args.toArray());
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    private static void updateGroupTable(SQLiteDatabase database) {
        Cursor query = database.rawQuery("SELECT _id, name FROM t_group", new String[0]);

        int columnIndex_id = query.getColumnIndex("_id");
        int columnIndex_name = query.getColumnIndex("name");

        List<List<String>> groupArgsList = new ArrayList<>();

        while (query.moveToNext()) {
            List<String> groupArgs = new ArrayList<>();

            String name = query.getString(columnIndex_name);
            String pinyinInitial = "";
            String pinyinFull = "";
            if (!TextUtils.isEmpty(name)) {
                pinyinInitial = SearchUtils.initialSearchableString(name);
                pinyinFull = SearchUtils.fullSearchableString(name);
            }

            // Three values in placeholder order: initial, full, then _id.
            groupArgs.add(pinyinInitial);
            groupArgs.add(pinyinFull);
            groupArgs.add(query.getString(columnIndex_id));
            groupArgsList.add(groupArgs);
        }
        query.close();

        database.beginTransaction();
        for (List<String> args:groupArgsList) {
            database.execSQL("UPDATE t_group SET pinyin_initial = ?, pinyin_full = ? WHERE _id = ?", args.toArray());
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
