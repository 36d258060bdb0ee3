/*
 * Base class for the library's tasks. onInit stores the Context and TaskDispatcher in protected
 * fields that subclasses use for resources and HTTP calls, so it must run before those are
 * touched. Every other hook is an empty default that a subclass overrides as needed, and
 * onSyncDataCount reports zero unless overridden.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;

import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imlib.RongIMClient;

public abstract class ITask {

    protected Context context;
    protected TaskDispatcher taskDispatcher;

    /**
     * getClass runs on the actual object, so each subclass instance gets its own simple name, e.g.
     * "DevicesManagerTask".
     */
    protected final String TAG = this.getClass().getSimpleName();

    protected void onInit(Context context, final TaskDispatcher taskDispatcher) {
        this.context = context;
        this.taskDispatcher = taskDispatcher;
    }

    protected void onLoginSuccess(final String appkey, final StaffInfo staffInfo) {
    }

    protected void onLoginFail(final RceErrorCode errorCode, final LoginInfo loginInfo) {
    }

    /**
     * 当前帐号在其它设备登录
     */
    protected void onInactive() {
    }

    /**
     * 是否需要重新登录，并修改密码
     */
    protected void onReLogin(final ReLoginType type) {
    }

    /**
     * 首次登录，是否是使用初始密码登录
     */
    protected void onFirstLogin(final LoginInfo loginInfo) {
    }

    /**
     * 退出登录时
     */
    protected void onLogout() {
    }

    protected void onConnectFail(final RongIMClient.ConnectionErrorCode code) {

    }

    protected void onConnectSuccess(final String userId) {

    }

    protected void onRefreshFeatureConfig(final ConfigInfo info) {

    }

    /**
     * Subclasses that do not override this report zero.
     */
    protected int onSyncDataCount(final UserType userType) {
        return 0;
    }

    protected void onPrepareSyncData(final UserType userType, final SyncDataResultCallback callback) {

    }

    /**
     * Both methods receive the reporting task as their first argument, so one callback can serve
     * several tasks.
     */
    static abstract class SyncDataResultCallback {

        abstract void onSyncDataSuccess(final ITask task);

        abstract void onSyncDataFail(final ITask task, final RceErrorCode code);
    }

    public enum ReLoginType {
        TYPE_PASSWORD_CHANGED,
        TYPE_LOGIN_EXPIRED,
        TYPE_NOT_LOGIN,
        TYPE_ACCOUNT_DISABLE
    }
}
