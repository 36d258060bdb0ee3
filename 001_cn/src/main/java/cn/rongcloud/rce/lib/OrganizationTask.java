/*
 * Keeps a local copy of the organization tree, made of department rows and parent/child membership
 * rows, and answers path, membership and search queries from it, mostly on the work handler
 * thread. A sync fetches the department list, then the member list. Only after both succeed does
 * it replace both tables in one transaction and record the current time as the organization
 * version. The same sync also runs, with no callback, whenever a department-member update command
 * message arrives. Path queries turn a node into a root-first list of ids and then resolve each id
 * to a name and type. Department details fall back to the server when they are missing locally,
 * and are then cached.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.DepartmentInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.EscapeUtil;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构：部门保存在 t_depart，各节点的成员关系保存在 t_organization_member，登录时从服务器同步。
 * 部门的 depart_path 为从根公司到该部门的 id，以 "," 分隔。
 */
public class OrganizationTask extends ITask {
    private static final String DEPARTMENT_LIST = "/departments";
    private static final String DEPARTMENT_INFO = "/departments/%s";
    private static final String ORGANIZATION_MEMBERS = "/organization/members";
    private static final String PATH_SPLIT = ",";
    /**
     * The column order here must match the cursor indexes 0 to 9 in getDepartmentInfoFromDb and
     * the bind positions 1 to 10 in saveDepartments, so reordering it means changing both.
     */
    private static final String DEPARTMENT_COLUMNS = "uid, name, parent_id, manager_id, portrait_url, depart_path, full_name, company_id, member_count, version";

    private OrganizationTask() {
    }

    private static class SingleTonHolder {
        private static OrganizationTask sIns = new OrganizationTask();
    }

    public static OrganizationTask getInstance() {
        return SingleTonHolder.sIns;
    }

    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // The sync started here passes a null callback, so a failed request is dropped without any
        // report; the router returns false for every message, including the update command.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                if (message.getContent() instanceof UpdateStatusMessage
                        && ((UpdateStatusMessage) message.getContent()).getCommandType() == UpdateStatusMessage.CommandType.Depart_Member_Updated) {
                    syncOrganization(null);
                }
                return false;
            }
        });
    }

    @Override
    protected int onSyncDataCount(UserType userType) {
        // One sync unit, matching the single handleSyncResult call that each path of
        // onPrepareSyncData makes.
        return 1;
    }

    @Override
    protected void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        if (taskDispatcher.getDbHelper() == null) {
            taskDispatcher.handleSyncResult(callback, this, 0, RceErrorCode.RCE_DB_NOT_INIT);
            return;
        }
        // The version is read before syncing, so handleSyncResult receives the previously stored
        // version, not the timestamp that syncOrganization writes after a successful save.
        final long version = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.ORGANIZATION);
        syncOrganization(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                taskDispatcher.handleSyncResult(callback, OrganizationTask.this, version, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                taskDispatcher.handleSyncResult(callback, OrganizationTask.this, version, errorCode);
            }
        });
    }

    /**
     * 依次同步全部部门和成员关系，替换本地数据
     */
    private void syncOrganization(final Callback<Boolean> callback) {
        // The member request starts only after the department request succeeds, and a failure of
        // either goes straight to the callback, so nothing is written locally unless both lists
        // arrived.
        taskDispatcher.getHttpClientHelper().get(DEPARTMENT_LIST, new HttpClientHelper.Callback<List<DepartmentInfo>>() {
            @Override
            public void onSuccess(final List<DepartmentInfo> departments) {
                taskDispatcher.getHttpClientHelper().get(ORGANIZATION_MEMBERS, new HttpClientHelper.Callback<List<BaseOrgMemberInfo>>() {
                    @Override
                    public void onSuccess(List<BaseOrgMemberInfo> members) {
                        saveOrganizationToDb(departments, members);
                        // The stored version is the wall-clock time in milliseconds taken after
                        // the save, not a value supplied by the server.
                        VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.ORGANIZATION, System.currentTimeMillis());
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    private void saveOrganizationToDb(List<DepartmentInfo> departments, List<BaseOrgMemberInfo> members) {
        if (taskDispatcher.getDbHelper() == null) {
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // An exception from any delete or insert skips setTransactionSuccessful, so endTransaction
        // rolls back and the old rows stay in place.
        db.beginTransaction();
        try {
            // This is a full replace, not a merge: any department or membership missing from the
            // server response disappears locally.
            db.execSQL("DELETE FROM t_depart");
            db.execSQL("DELETE FROM t_organization_member");
            // A null list leaves that table empty after the delete above.
            if (departments != null) {
                saveDepartments(db, departments);
            }
            if (members != null) {
                // INSERT OR REPLACE lets a later entry overwrite an earlier one when the two
                // collide on a unique key of the table.
                SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_organization_member "
                        + "(parent_id, parent_type, type, member_id, dorder) VALUES (?, ?, ?, ?, ?)");
                try {
                    for (BaseOrgMemberInfo member : members) {
                        // Bindings are cleared for each row so that no value from the previous
                        // member carries over.
                        statement.clearBindings();
                        statement.bindString(1, member.getParentId());
                        statement.bindLong(2, member.getParentType().getValue());
                        statement.bindLong(3, member.getType().getValue());
                        statement.bindString(4, member.getId());
                        statement.bindLong(5, member.getOrder());
                        statement.executeInsert();
                    }
                } finally {
                    statement.close();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Opens no transaction of its own. During a sync it runs inside the caller's transaction,
     * while getDepartmentInfo calls it directly for a single row.
     */
    private void saveDepartments(SQLiteDatabase db, List<DepartmentInfo> departments) {
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_depart (" + DEPARTMENT_COLUMNS
                + ", name_pinyin_initial, name_pinyin_full) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            for (DepartmentInfo info : departments) {
                statement.clearBindings();
                statement.bindString(1, info.getId());
                statement.bindString(2, info.getName());
                // An empty parent id is stored as "0". For example, a department whose parent id
                // is "" gets parent_id "0".
                statement.bindString(3, TextUtils.isEmpty(info.getParentId()) ? "0" : info.getParentId());
                statement.bindString(4, info.getManagerId());
                statement.bindString(5, info.getPortraitUrl());
                statement.bindString(6, info.getDepartPath());
                statement.bindString(7, info.getFullName());
                statement.bindString(8, info.getCompanyId());
                statement.bindLong(9, info.getMemberCount());
                statement.bindLong(10, info.getVersion());
                // Both pinyin columns are derived from the name here, and searchOrganization
                // matches against them.
                statement.bindString(11, SearchUtils.initialSearchableString(info.getName()));
                statement.bindString(12, SearchUtils.fullSearchableString(info.getName()));
                statement.executeInsert();
            }
        } finally {
            statement.close();
        }
    }

    /**
     * Returns null when the dispatcher or database is missing, the id is empty, or no row matches;
     * only the first matching row is read.
     */
    private DepartmentInfo getDepartmentInfoFromDb(String departId) {
        if (taskDispatcher == null || taskDispatcher.getDbHelper() == null || TextUtils.isEmpty(departId)) {
            return null;
        }
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(
                "SELECT " + DEPARTMENT_COLUMNS + " FROM t_depart WHERE uid = ?", new String[]{departId});
        DepartmentInfo info = null;
        if (cursor.moveToFirst()) {
            info = new DepartmentInfo();
            info.setId(cursor.getString(0));
            info.setName(cursor.getString(1));
            info.setParentId(cursor.getString(2));
            info.setManagerId(cursor.getString(3));
            info.setPortraitUrl(cursor.getString(4));
            info.setDepartPath(cursor.getString(5));
            info.setFullName(cursor.getString(6));
            info.setCompanyId(cursor.getString(7));
            info.setMemberCount(cursor.getInt(8));
            info.setVersion(cursor.getInt(9));
        }
        cursor.close();
        return info;
    }

    /**
     * 部门信息：本地有时直接返回，否则从服务器获取并保存
     */
    public void getDepartmentInfo(final String departId, final SimpleResultCallback<DepartmentInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // A local hit answers without any network call.
                DepartmentInfo info = getDepartmentInfoFromDb(departId);
                if (info != null) {
                    callback.onSuccess(info);
                    return;
                }
                taskDispatcher.getHttpClientHelper().get(String.format(DEPARTMENT_INFO, departId), new HttpClientHelper.Callback<DepartmentInfo>() {
                    @Override
                    public void onSuccess(DepartmentInfo departmentInfo) {
                        // An empty server response is reported as EAB_DEPART_NOT_FOUND rather than
                        // as success with null.
                        if (departmentInfo == null) {
                            callback.onFail(RceErrorCode.EAB_DEPART_NOT_FOUND);
                            return;
                        }
                        // Caching the fetched department means the next call for this id is served
                        // from t_depart. Only the department row is written; membership rows are
                        // untouched.
                        if (taskDispatcher.getDbHelper() != null) {
                            List<DepartmentInfo> list = new ArrayList<>();
                            list.add(departmentInfo);
                            saveDepartments(taskDispatcher.getDbHelper().getWritableDatabase(), list);
                        }
                        callback.onSuccess(departmentInfo);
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
     * 由 id 列表组成路径：公司取 t_company，部门取 t_depart，本地都没有的节点略过
     */
    private List<OrganizationPathInfo> buildPath(List<String> ids) {
        // Empty ids and ids found in neither table are skipped. A company is checked before a
        // department, so an id present in both resolves as a company. For example, ids [c1, d1, x]
        // with x unknown give a path of two entries.
        List<OrganizationPathInfo> path = new ArrayList<>();
        for (String id : ids) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            OrganizationPathInfo pathInfo = new OrganizationPathInfo();
            pathInfo.setId(id);
            CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(id);
            if (companyInfo != null) {
                pathInfo.setName(companyInfo.getName());
                // Only the INDEPENDENT company type maps to INDEPENDENT_COMPANY; every other
                // company type becomes NORMAL_COMPANY.
                pathInfo.setType(companyInfo.getCompanyType() == CompanyType.INDEPENDENT
                        ? OrganizationType.INDEPENDENT_COMPANY : OrganizationType.NORMAL_COMPANY);
            } else {
                DepartmentInfo departmentInfo = getDepartmentInfoFromDb(id);
                if (departmentInfo == null) {
                    continue;
                }
                pathInfo.setName(departmentInfo.getName());
                pathInfo.setType(OrganizationType.DEPARTMENT);
            }
            path.add(pathInfo);
        }
        return path;
    }

    /**
     * 从根到该节点（含）的 id
     */
    private List<String> pathIdsOf(String id, OrganizationType type) {
        List<String> ids = new ArrayList<>();
        if (type == OrganizationType.DEPARTMENT) {
            DepartmentInfo departmentInfo = getDepartmentInfoFromDb(id);
            if (departmentInfo != null && !TextUtils.isEmpty(departmentInfo.getDepartPath())) {
                // The stored depart_path is split on commas and trimmed. For example, "c1, d1, d2"
                // becomes [c1, d1, d2]. The list includes the node itself only if depart_path
                // does.
                for (String pathId : departmentInfo.getDepartPath().split(PATH_SPLIT)) {
                    ids.add(pathId.trim());
                }
                return ids;
            }
        } else {
            CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(id);
            // Climbs parent companies and inserts each at the front, so the list ends root-first.
            // The loop stops when a parent is not found locally or when an id repeats. For
            // example, with A's parent B and B's parent A, starting at A gives [B, A].
            while (companyInfo != null && !ids.contains(companyInfo.getId())) {
                ids.add(0, companyInfo.getId());
                companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(companyInfo.getParentId());
            }
            if (!ids.isEmpty()) {
                return ids;
            }
        }
        // Fallback for a department that is unknown or has no path, or for a company that is not
        // found: the list holds only the id itself, which buildPath may still drop, leaving an
        // empty path.
        ids.add(id);
        return ids;
    }

    /**
     * 从根到部门或公司的路径
     */
    public void getOrganizationChiefPath(final String id, final OrganizationType type,
                                         final SimpleResultCallback<List<OrganizationPathInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Always reports success; the path can be empty when none of the ids resolve
                // locally.
                callback.onSuccess(buildPath(pathIdsOf(id, type)));
            }
        });
    }

    /**
     * 员工在组织中的各个位置，每个位置带从根到所在部门的路径；companyInfo 不为 null 时只取该公司下的位置
     */
    public List<OrganizationMemberInfo> getOrganizationInfoUnderCompany(String staffId, CompanyInfo companyInfo) {
        // Runs on the calling thread and queries the database directly; the callback overload
        // below posts it to the work handler.
        List<OrganizationMemberInfo> list = new ArrayList<>();
        if (taskDispatcher == null || taskDispatcher.getDbHelper() == null || TextUtils.isEmpty(staffId)) {
            RongLog.e(TAG, "getOrganizationInfoUnderCompany db is not init");
            return list;
        }
        // Only STAFF-type rows for this member are read, giving one entry per parent the staff
        // belongs to, in dorder order.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(
                "SELECT parent_id, parent_type, dorder FROM t_organization_member WHERE member_id = ? AND type = ? ORDER BY dorder",
                new String[]{staffId, String.valueOf(OrganizationType.STAFF.getValue())});
        while (cursor.moveToNext()) {
            OrganizationMemberInfo info = new OrganizationMemberInfo();
            info.setId(staffId);
            info.setType(OrganizationType.STAFF);
            info.setParentId(cursor.getString(0));
            info.setParentType(OrganizationType.valueOf(cursor.getInt(1)));
            info.setOrder(cursor.getInt(2));
            list.add(info);
        }
        // The cursor is closed before path building, which runs further queries for every entry.
        cursor.close();
        List<OrganizationMemberInfo> result = new ArrayList<>();
        for (OrganizationMemberInfo info : list) {
            List<String> ids = pathIdsOf(info.getParentId(), info.getParentType());
            // A position is kept only if the root-first id list contains the company id. For
            // example, ids [c1, d1] are kept when filtering by c1 and dropped when filtering by
            // c2.
            if (companyInfo != null && !ids.contains(companyInfo.getId())) {
                continue;
            }
            info.setPath(buildPath(ids));
            // Positions whose path resolves to nothing locally are left out of the result.
            if (!info.getPath().isEmpty()) {
                result.add(info);
            }
        }
        return result;
    }

    public void getOrganizationInfoUnderCompany(final String staffId, final CompanyInfo companyInfo,
                                                final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(getOrganizationInfoUnderCompany(staffId, companyInfo));
            }
        });
    }

    /**
     * 部门或公司下的直接成员：下级公司和部门在前，员工在后，各自按排序值
     */
    public void getOrganizationMembers(final String parentId, final SimpleResultCallback<List<BaseOrgMemberInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<BaseOrgMemberInfo> list = new ArrayList<>();
                if (taskDispatcher.getDbHelper() == null) {
                    // A missing database is reported as a failure here, whereas searchOrganization
                    // returns an empty success in the same case.
                    callback.onFail(RceErrorCode.RCE_DB_NOT_INIT);
                    return;
                }
                // The CASE expression gives staff rows 1 and all other rows 0, so sub-companies
                // and departments sort before staff, each group by dorder. For example, a
                // department with dorder 5 still comes before staff with dorder 1.
                Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(
                        "SELECT member_id, type, parent_type, dorder FROM t_organization_member WHERE parent_id = ? "
                                + "ORDER BY CASE type WHEN ? THEN 1 ELSE 0 END, dorder",
                        new String[]{parentId, String.valueOf(OrganizationType.STAFF.getValue())});
                while (cursor.moveToNext()) {
                    BaseOrgMemberInfo info = new BaseOrgMemberInfo();
                    info.setId(cursor.getString(0));
                    info.setType(OrganizationType.valueOf(cursor.getInt(1)));
                    // The parent id comes from the argument because it is the query key.
                    info.setParentId(parentId);
                    info.setParentType(OrganizationType.valueOf(cursor.getInt(2)));
                    info.setOrder(cursor.getInt(3));
                    list.add(info);
                }
                cursor.close();
                callback.onSuccess(list);
            }
        });
    }

    /**
     * 按名称（含拼音）搜索部门和公司
     */
    public void searchOrganization(final String keyword, final SimpleResultCallback<List<SearchOrganizationInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<SearchOrganizationInfo> list = new ArrayList<>();
                // An empty keyword or a missing database gives an empty success rather than a
                // failure.
                if (taskDispatcher.getDbHelper() == null || TextUtils.isEmpty(keyword)) {
                    callback.onSuccess(list);
                    return;
                }
                // The keyword is lowercased before escapeChar, and the SQL declares '/' as the
                // LIKE escape character.
                String escaped = EscapeUtil.escapeChar(keyword.toLowerCase());
                String where = " WHERE name LIKE ? ESCAPE '/' OR name_pinyin_initial LIKE ? ESCAPE '/' OR name_pinyin_full LIKE ? ESCAPE '/'";
                // There are six arguments because the same WHERE clause appears in both SELECTs,
                // three per clause in the order name, initial pinyin, full pinyin. The full-pinyin
                // pattern requires a '$' directly before the keyword.
                String[] args = {"%" + escaped + "%", "%" + escaped + "%", "%$" + escaped + "%",
                        "%" + escaped + "%", "%" + escaped + "%", "%$" + escaped + "%"};
                // The company query adds 2 to the stored company type so that
                // OrganizationType.valueOf can read company rows and department rows from the same
                // column. UNION ALL keeps both parts without removing duplicates.
                Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(
                        "SELECT uid, name, type + 2 FROM t_company" + where
                                + " UNION ALL SELECT uid, name, " + OrganizationType.DEPARTMENT.getValue() + " FROM t_depart" + where, args);
                while (cursor.moveToNext()) {
                    SearchOrganizationInfo info = new SearchOrganizationInfo();
                    info.setId(cursor.getString(0));
                    info.setName(cursor.getString(1));
                    info.setType(OrganizationType.valueOf(cursor.getInt(2)));
                    // The match range is computed against the original keyword, not the lowercased
                    // one. The end is stored one past range.getEnd(). When there is no range, for
                    // example a match on pinyin only, start and end are left unset.
                    SearchUtils.Range range = SearchUtils.rangeOfKeyword(info.getName(), keyword);
                    if (range != null) {
                        info.setNameMatchStart(range.getStart());
                        info.setNameMatchEnd(range.getEnd() + 1);
                    }
                    list.add(info);
                }
                cursor.close();
                callback.onSuccess(list);
            }
        });
    }
}
