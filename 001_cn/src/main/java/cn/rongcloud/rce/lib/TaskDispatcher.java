/*
 * Holds the resources shared by every registered ITask: context, HTTP client, the per-user
 * DbHelper, and the work and UI handlers. It forwards lifecycle events to each task, and an INIT,
 * LOGIN and LOGOUT state decides which events reach them. On login it opens the user's database
 * and records how many sync results each task owes in syncDataRecord. For a non-cache login, it
 * calls onLoginSuccess on every task only after handleSyncResult has brought all those counts to
 * zero.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 为各个业务模块提供统一的分发类
 * 包含业务模块需要使用到的属性和方法
 */
public class TaskDispatcher {

    private static final String TAG = TaskDispatcher.class.getSimpleName();

    /**
     * 业务模块列表
     */
    private Set<ITask> taskList = new HashSet<>();
    /**
     * Null until init runs; reLogin and connectSuccess call equals on it, so init must come first.
     */
    private TaskState curTaskState;
    /**
     * 当前登录用户信息
     */
    private StaffInfo curUser;
    private Context context;
    /**
     * 统一的网络访问类
     */
    private HttpClientHelper httpClientHelper;
    /**
     * 统一的数据库访问类
     */
    private DbHelper dbHelper;
    /**
     * 统一的后台线程
     */
    private Handler workHandler;
    /**
     * 用于分配任务完成后更新主线程UI
     */
    private Handler uiHandler;
    /**
     * Sync results each task still owes for the current login. It is built in loginSuccess and
     * null before it, and handleSyncResult reads it without a null check.
     */
    private Map<ITask, Integer> syncDataRecord;
    private DbHelperCallback dbHelperCallback;

    private enum TaskState {
        INIT,
        LOGIN,
        LOGOUT
    }

    /**
     * dbHelper is not set here, so getDbHelper returns null until initDB, initDBIfNeed or
     * loginSuccess opens a user database.
     */
    TaskDispatcher(Context context, HttpClientHelper httpClientHelper, Handler bgHandler, Handler uiHandler, DbHelperCallback dbHelperCallback) {
        this.context = context;
        this.httpClientHelper = httpClientHelper;
        this.workHandler = bgHandler;
        this.uiHandler = uiHandler;
        this.dbHelperCallback = dbHelperCallback;
    }

    /**
     * 初始化业务模块
     *
     * @param dataTask
     */
    public void init(ITask dataTask) {
        // Every call resets the state to INIT, even after a login. Adding the same task twice
        // keeps one set entry but calls onInit again, and the set is later iterated in no defined
        // order.
        curTaskState = TaskState.INIT;
        taskList.add(dataTask);
        dataTask.onInit(context, this);
    }

    StaffInfo getCurrentUserInfo() {
        return curUser;
    }

    void updateCurrentUserInfo(StaffInfo staffInfo) {
        curUser = staffInfo;
    }

    synchronized boolean initDB(String userId) {
        RongLog.d(TAG, "initDB : " + userId + ", curUser = " + curUser);
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // Reopens only on a user change. For example, with user "a" loaded and userId "b", a's
        // helper is closed, b's is opened and curUser is read from it. If that read gives null,
        // the method returns false.
        if (curUser == null || !curUser.getUserId().equals(userId)) {
            initDbHelper(context, userId, dbHelperCallback);
            curUser = UserTask.getInstance().getStaffInfoFromDB(userId);
        }
        return curUser != null;
    }

    synchronized void initDBIfNeed(String userId) {
        RongLog.d(TAG, "initDBIfNeed : " + userId + ", curUser = " + curUser);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Unlike initDB, this does not compare ids, so a loaded user keeps its database even when
        // userId names another user.
        if (curUser == null) {
            initDbHelper(context, userId, dbHelperCallback);
            curUser = UserTask.getInstance().getStaffInfoFromDB(userId);
        }
    }

    private synchronized void initDbHelper(Context context, String userId, DbHelperCallback dbHelperCallback) {
        RongLog.d(TAG, "initDbHelper: userId=" + userId + ", dbHelper=" + dbHelper);
        // Closing before replacing means a helper obtained earlier from getDbHelper has already
        // had close called on it.
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new DbHelper(context, userId, dbHelperCallback);
    }

    synchronized void handleSyncResult(ITask.SyncDataResultCallback resultCallback, ITask dataTask, long synTime,
                                       RceErrorCode errorCode) {
        Integer recordSyncDataCount = syncDataRecord.get(dataTask);
        int syncDataCount = recordSyncDataCount != null ? recordSyncDataCount : 0;
        RongLog.i(TAG, dataTask.TAG + " syncResult : offset = " + syncDataCount + ", version = " + synTime
                + ", errorCode = " + errorCode);
        // A task with no entry is ignored; this covers results arriving after completion or after
        // logout or inactive cleared the map.
        if (syncDataCount == 0) {
            return;
        }
        // A result counts as done when it is SUCCESS or NOT_MODIFIED or carries a positive
        // synTime, unless the code is USER_NO_LOGIN or USER_UNAUTHORIZED. With a count of 2, the
        // first done result stores 1. The second reaches 0 and calls onSyncDataSuccess, which
        // removes the entry. errorCode must be non-null.
        if ((errorCode.equals(RceErrorCode.SUCCESS) || synTime > 0 || errorCode.equals(RceErrorCode.NOT_MODIFIED))
                && !errorCode.equals(RceErrorCode.USER_NO_LOGIN)
                && !errorCode.equals(RceErrorCode.USER_UNAUTHORIZED)) {
            syncDataCount--;
            if (syncDataCount == 0) {
                resultCallback.onSyncDataSuccess(dataTask);
            } else {
                syncDataRecord.put(dataTask, syncDataCount);
            }
        } else {
            resultCallback.onSyncDataFail(dataTask, errorCode);
        }
    }

    void loginSuccess(final String token, StaffInfo staffInfo, final boolean cacheLogin) {
        RongLog.d(TAG, "loginSuccess : " + staffInfo + ", cacheLogin = " + cacheLogin);
        initDbHelper(context, staffInfo.getUserId(), dbHelperCallback);
        this.curUser = staffInfo;
        curTaskState = TaskState.LOGIN;
        // Every count is recorded before any task starts syncing, so an early finisher cannot see
        // an empty map and end the login too soon. Tasks returning zero are left out.
        syncDataRecord = new HashMap<>(taskList.size());
        for (ITask dataTask : taskList) {
            int syncDataCount = dataTask.onSyncDataCount(staffInfo.getUserType());
            if (syncDataCount != 0) {
                syncDataRecord.put(dataTask, syncDataCount);
                RongLog.i(TAG, dataTask.TAG + " will sync data, syncDataCount=" + syncDataCount);
            }
        }
        for (ITask dataTask : taskList) {
            if (cacheLogin) {
                dataTask.onLoginSuccess(token, curUser);
            }
            dataTask.onPrepareSyncData(staffInfo.getUserType(), new ITask.SyncDataResultCallback() {
                @Override
                void onSyncDataSuccess(ITask dataTask) {
                    // Ignores reports once the map is empty, for example after logout or inactive
                    // cleared it.
                    if (syncDataRecord.size() == 0) {
                        return;
                    }
                    syncDataRecord.remove(dataTask);
                    if (syncDataRecord.size() == 0) {
                        if (!cacheLogin) {
                            for (ITask task : taskList) {
                                task.onLoginSuccess(token, curUser);
                            }
                        }
                    }
                }

                @Override
                void onSyncDataFail(ITask dataTask, RceErrorCode errorCode) {
                    RongLog.e(TAG, dataTask.TAG + " sync " + errorCode);
                    // During a non-cache login, a sync failure becomes loginFail for every task; a
                    // cache login only logs it.
                    if (!cacheLogin) {
                        TaskDispatcher.this.loginFail(errorCode, null);
                    }
                }
            });
        }
    }

    void loginFail(RceErrorCode code, LoginInfo loginInfo) {
        RongLog.d(TAG, "loginFail : " + code);
        for (ITask dataTask : taskList) {
            dataTask.onLoginFail(code, loginInfo);
        }
    }

    void firstLogin(LoginInfo loginInfo){

    }

    synchronized void reLogin(ITask.ReLoginType loginType) {
        RongLog.d(TAG, "reLogin : curState = " + curTaskState);
        // Tasks hear of the re-login only while logged in, but the state, cookies and pending
        // requests are reset in every state.
        if (curTaskState.equals(TaskState.LOGIN)) {
            for (ITask dataTask : taskList) {
                dataTask.onReLogin(loginType);
            }
        }
        curTaskState = TaskState.LOGOUT;
        httpClientHelper.clearAllCookie();
        httpClientHelper.cancelAllRequest();
    }

    void connectSuccess(String userId) {
        RongLog.d(TAG, "connectSuccess : " + userId);
        if (curTaskState.equals(TaskState.LOGIN)) {
            for (ITask dataTask : taskList) {
                dataTask.onConnectSuccess(userId);
            }
        }
    }

    void connectFail(RongIMClient.ConnectionErrorCode errorCode) {
        RongLog.d(TAG, "connectFail : " + errorCode);
        for (ITask dataTask : taskList) {
            dataTask.onConnectFail(errorCode);
        }
    }

    void logout() {
        RongLog.d(TAG, "logout: curTaskState = " + curTaskState);
        // Clearing the map sends pending sync results into the ignored branch of handleSyncResult.
        // Unlike inactive, this always runs and forgets curUser, so the next initDB or
        // initDBIfNeed reopens the database.
        curTaskState = TaskState.LOGOUT;
        if (syncDataRecord != null) {
            syncDataRecord.clear();
        }
        for (ITask dataTask : taskList) {
            dataTask.onLogout();
        }
        curUser = null;
    }

    void inactive() {
        RongLog.d(TAG, "inactive: curTaskState = " + curTaskState);
        // Skipped when already logged out, and curUser is kept, so the open database stays bound
        // to that user.
        if (curTaskState == TaskState.LOGOUT) {
            return;
        }
        curTaskState = TaskState.LOGOUT;
        if (syncDataRecord != null) {
            syncDataRecord.clear();
        }
        for (ITask dataTask : taskList) {
            dataTask.onInactive();
        }
    }

    public void refreshFeatureConfig(ConfigInfo info) {
        for (ITask dataTask : taskList) {
            dataTask.onRefreshFeatureConfig(info);
        }
    }

    /**
     * 返回网络访问类
     *
     * @return
     */
    public HttpClientHelper getHttpClientHelper() {
        return httpClientHelper;
    }

    /**
     * 返回数据库访问类
     *
     * @return
     */
    public DbHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * 返回非交互的统一线程
     *
     * @return
     */
    public Handler getWorkHandler() {
        return workHandler;
    }

    /**
     * 返回UI线程
     *
     * @return
     */
    public Handler getUiHandler() {
        return uiHandler;
    }

}
