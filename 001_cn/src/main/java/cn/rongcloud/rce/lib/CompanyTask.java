/*
 * Mirrors the server's companies into the local table t_company and answers lookups from that
 * table. During login sync, the full list is fetched and replaces the table in one transaction.
 * The COMPANY version is then stamped with the current time, and the dispatcher is given the
 * version that was read before the fetch. Single lookups read the table first and fall back to the
 * server, inserting the fetched row without clearing the others. Staff company lookups combine
 * organization paths from OrganizationTask with the staff's own company id from UserTask.
 */
package cn.rongcloud.rce.lib;

import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 企业信息：登录时从服务器同步全部公司到 t_company
 */
public class CompanyTask extends ITask {
    private static final String COMPANY_LIST = "/companies";
    private static final String COMPANY_INFO = "/companies/%s";
    /**
     * Column order must match the cursor indexes in queryCompanies and the bind positions 1 to 8
     * in saveCompaniesToDb.
     */
    private static final String COMPANY_COLUMNS = "uid, name, full_name, portrait_url, parent_id, member_count, type, version";

    private CompanyTask() {
    }

    private static class SingleTonHolder {
        private static CompanyTask sIns = new CompanyTask();
    }

    public static CompanyTask getInstance() {
        return SingleTonHolder.sIns;
    }

    @Override
    protected int onSyncDataCount(UserType userType) {
        // Companies count as a single unit in the sync progress.
        return 1;
    }

    @Override
    protected void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        if (taskDispatcher.getDbHelper() == null) {
            // Without a database, the sync is reported with version 0 and the error code, and no
            // request is made.
            taskDispatcher.handleSyncResult(callback, this, 0, RceErrorCode.RCE_DB_NOT_INIT);
            return;
        }
        // Read before the request, so the reported value is the previous version even though a new
        // timestamp is stored on success.
        final long version = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.COMPANY);
        taskDispatcher.getHttpClientHelper().get(COMPANY_LIST, new HttpClientHelper.Callback<List<CompanyInfo>>() {
            @Override
            public void onSuccess(List<CompanyInfo> companyInfos) {
                // replaceAll deletes every row first, so companies missing from the server list
                // also disappear locally.
                saveCompaniesToDb(companyInfos, true);
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.COMPANY, System.currentTimeMillis());
                taskDispatcher.handleSyncResult(callback, CompanyTask.this, version, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // On failure, neither the table nor the stored version is changed.
                taskDispatcher.handleSyncResult(callback, CompanyTask.this, version, errorCode);
            }
        });
    }

    private void saveCompaniesToDb(List<CompanyInfo> companyInfos, boolean replaceAll) {
        // A null list writes nothing and does not clear the table.
        if (taskDispatcher.getDbHelper() == null || companyInfos == null) {
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        SQLiteStatement statement = null;
        // The delete and all inserts share one transaction. If any step throws, endTransaction
        // runs without setTransactionSuccessful, the changes roll back and the old rows stay.
        db.beginTransaction();
        try {
            if (replaceAll) {
                db.execSQL("DELETE FROM t_company");
            }
            // Ten placeholders: the eight shared columns plus the two pinyin columns. INSERT OR
            // REPLACE lets the single-company path overwrite a conflicting row instead of failing.
            statement = db.compileStatement("INSERT OR REPLACE INTO t_company (" + COMPANY_COLUMNS
                    + ", name_pinyin_initial, name_pinyin_full) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            for (CompanyInfo info : companyInfos) {
                // Clearing bindings stops values from the previous company from carrying over to
                // the next row.
                statement.clearBindings();
                statement.bindString(1, info.getId());
                statement.bindString(2, info.getName());
                statement.bindString(3, info.getFullName());
                statement.bindString(4, info.getPortraitUrl());
                statement.bindString(5, info.getParentId());
                statement.bindLong(6, info.getMemberCount());
                statement.bindLong(7, info.getCompanyType().getValue());
                statement.bindLong(8, info.getVersion());
                // Stores the initials and full pinyin forms of the name so the company can be
                // found by either.
                statement.bindString(9, SearchUtils.initialSearchableString(info.getName()));
                statement.bindString(10, SearchUtils.fullSearchableString(info.getName()));
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }
    }

    private List<CompanyInfo> queryCompanies(String where, String[] args) {
        List<CompanyInfo> list = new ArrayList<>();
        // Returns an empty list, never null, when the database is not ready.
        if (taskDispatcher == null || taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "queryCompanies db is not init");
            return list;
        }
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(
                "SELECT " + COMPANY_COLUMNS + " FROM t_company WHERE " + where + " ORDER BY _id", args);
        while (cursor.moveToNext()) {
            CompanyInfo info = new CompanyInfo();
            info.setId(cursor.getString(0));
            info.setName(cursor.getString(1));
            info.setFullName(cursor.getString(2));
            info.setPortraitUrl(cursor.getString(3));
            info.setParentId(cursor.getString(4));
            info.setMemberCount(cursor.getInt(5));
            // The type is stored as its integer value and turned back into the enum with valueOf.
            info.setCompanyType(CompanyType.valueOf(cursor.getInt(6)));
            info.setVersion(cursor.getInt(7));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    public CompanyInfo getCompanyInfoFromDb(String companyId) {
        // An empty id returns null without querying.
        if (TextUtils.isEmpty(companyId)) {
            return null;
        }
        List<CompanyInfo> list = queryCompanies("uid = ?", new String[]{companyId});
        // If several rows match, the first by _id is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 本地有时直接返回，否则从服务器获取并保存
     */
    public void getCompanyInfo(final String companyId, final SimpleResultCallback<CompanyInfo> callback) {
        // The database read happens on the work handler. The callback runs either there or from
        // the HTTP callback.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                CompanyInfo info = getCompanyInfoFromDb(companyId);
                if (info != null) {
                    callback.onSuccess(info);
                    return;
                }
                taskDispatcher.getHttpClientHelper().get(String.format(COMPANY_INFO, companyId), new HttpClientHelper.Callback<CompanyInfo>() {
                    @Override
                    public void onSuccess(CompanyInfo companyInfo) {
                        // A successful reply with no body is reported as COMPANY_NOT_FOUND.
                        if (companyInfo == null) {
                            callback.onFail(RceErrorCode.COMPANY_NOT_FOUND);
                            return;
                        }
                        List<CompanyInfo> list = new ArrayList<>();
                        list.add(companyInfo);
                        // replaceAll false keeps every other company in the table.
                        saveCompaniesToDb(list, false);
                        callback.onSuccess(companyInfo);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
            }
        });
    }

    /**
     * 没有上级的公司（各组织树的根）
     */
    public void getAllRootCompaniesFromDb(final SimpleResultCallback<List<CompanyInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Both a NULL and an empty parent_id count as having no parent.
                callback.onSuccess(queryCompanies("parent_id IS NULL OR parent_id = ''", null));
            }
        });
    }

    /**
     * 员工所在的公司：组织中各位置路径上的公司，以及员工信息中的公司
     */
    public List<CompanyInfo> getStaffCompanyInfos(String staffId) {
        // LinkedHashSet drops duplicates and keeps first-seen order. Example: paths A→dept→B and A
        // give [A, B], and a staff company of B adds nothing.
        Set<String> ids = new LinkedHashSet<>();
        for (OrganizationMemberInfo memberInfo : OrganizationTask.getInstance().getOrganizationInfoUnderCompany(staffId, null)) {
            for (OrganizationPathInfo pathInfo : memberInfo.getPath()) {
                // Every path node that is not a department is collected.
                if (pathInfo.getType() != OrganizationType.DEPARTMENT) {
                    ids.add(pathInfo.getId());
                }
            }
        }
        StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(staffId);
        if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getCompanyId())) {
            ids.add(staffInfo.getCompanyId());
        }
        List<CompanyInfo> list = new ArrayList<>();
        for (String id : ids) {
            // Ids missing from the local table are dropped, and nothing is fetched from the server
            // here.
            CompanyInfo info = getCompanyInfoFromDb(id);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }
}
