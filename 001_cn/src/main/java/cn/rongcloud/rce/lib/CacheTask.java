/*
 * Keeps login values and small preferences in the private SharedPreferences file "RceSp" through a
 * lazily created singleton, plus one flag that lives only in memory. Each getter reads the file
 * directly. Each setter writes with apply(), which updates the in-memory copy at once, so later
 * reads in the same process see the new value straight away. When the task's context or dispatcher
 * is not set yet, it falls back to the application context and the TaskManager dispatcher. Login
 * records and the file-assistant flag are kept per user by appending the cached user id to a key
 * prefix.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.google.gson.Gson;

/**
 * 应用缓存
 * <p>
 * 登录信息（帐号、IM token、设备 id 等）保存在 "RceSp" 中，进程重启后用于缓存登录。
 * </p>
 */
public class CacheTask extends ITask {
    private static final String RCE_SP = "RceSp";
    private static final String USER_ID = "userId";
    private static final String ACCOUNT = "account";
    private static final String TOKEN = "token";
    private static final String DEVICE_ID = "deviceId";
    private static final String PWD_SECURITY = "pwdSecurity";
    private static final String MOBILE_ACCESS = "mobileAccess";
    private static final String AUTH_WORD = "authWord";
    private static final String CODE = "code";
    private static final String APP_KEY = "appkey";
    private static final String LAST_LOGIN_TIME = "lastLoginTime";
    private static final String REFRESH_TIME = "refreshTime";
    private static final String FIRST_RESET_PWD = "isFirstResetPwd";
    private static final String LOGIN_STATUS = "loginStatus";
    /**
     * Per-user key prefix. For example, user id "u1" gives the key "loginRecord_u1".
     */
    private static final String LOGIN_RECORD = "loginRecord_";
    private static final String THIRD_AUTH_EXTRA = "3rdAuthExtra";
    private static final String THIRD_AUTH_INFO = "3rdAuthInfo";
    private static final String DEBUG_MODE = "debugMode";
    private static final String SEARCH_DELAY = "searchDelay";
    /**
     * Same per-user pattern, recording whether the file assistant fetch has already run for that
     * user.
     */
    private static final String FILE_ASSISTANT = "fileAssistant_";
    /**
     * 搜索输入后延迟发起搜索的默认毫秒数
     */
    private static final int DEFAULT_SEARCH_DELAY = 300;

    /**
     * Held in memory only, so it starts as false again after every process restart.
     */
    private boolean loadingInActivity;

    private CacheTask() {
    }

    /**
     * Holder idiom: the instance is created when getInstance is first called, and class
     * initialization makes sure there is only one.
     */
    private static class SingleTonHolder {
        private static CacheTask sIns = new CacheTask();
    }

    public static CacheTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private SharedPreferences sp() {
        // Lets the preferences be read before the task has been given a context.
        Context ctx = context != null ? context : MultiDexApp.getContext();
        return ctx.getSharedPreferences(RCE_SP, Context.MODE_PRIVATE);
    }

    private TaskDispatcher dispatcher() {
        // Same fallback for the dispatcher when the task has not been attached to one.
        return taskDispatcher != null ? taskDispatcher : TaskManager.getInstance().getDispatcher();
    }

    /**
     * 当前登录用户信息
     */
    public StaffInfo getMyStaffInfo() {
        TaskDispatcher dispatcher = dispatcher();
        StaffInfo staffInfo = dispatcher.getCurrentUserInfo();
        // If there is no current user but a user id is cached, the database for that user is
        // opened and the lookup is tried once more. With no cached id the result stays null.
        if (staffInfo == null && !TextUtils.isEmpty(getUserId())) {
            dispatcher.initDBIfNeed(getUserId());
            staffInfo = dispatcher.getCurrentUserInfo();
        }
        return staffInfo;
    }

    public void cacheLoginInfo(String userId, String account, String token, String deviceId, int pwdSecurity, int mobileAccess) {
        // All fields go into one edit, so they are applied together, and the last login time is
        // stamped with the current time.
        sp().edit().putString(USER_ID, userId)
                .putString(ACCOUNT, account)
                .putString(TOKEN, token)
                .putString(DEVICE_ID, deviceId)
                .putInt(PWD_SECURITY, pwdSecurity)
                .putInt(MOBILE_ACCESS, mobileAccess)
                .putLong(LAST_LOGIN_TIME, System.currentTimeMillis())
                .apply();
    }

    public String getUserId() {
        // Empty string rather than null is returned when the value is missing, so callers can test
        // it with TextUtils.isEmpty.
        return sp().getString(USER_ID, "");
    }

    public String getAccount() {
        return sp().getString(ACCOUNT, "");
    }

    /**
     * IM token
     */
    public String getToken() {
        return sp().getString(TOKEN, "");
    }

    public void cacheToken(String token) {
        sp().edit().putString(TOKEN, token).apply();
    }

    public String getDeviceId() {
        return sp().getString(DEVICE_ID, "");
    }

    /**
     * 密码安全级别，0 表示仍在使用初始密码
     */
    public int getPwdSecurity() {
        return sp().getInt(PWD_SECURITY, 0);
    }

    public void setMobileAccess(int mobileAccess) {
        sp().edit().putInt(MOBILE_ACCESS, mobileAccess).apply();
    }

    public void cacheAuthWord(String authWord) {
        sp().edit().putString(AUTH_WORD, authWord).apply();
    }

    public void cacheCode(String code) {
        sp().edit().putString(CODE, code).apply();
    }

    public void cacheAppKey(String appKey) {
        sp().edit().putString(APP_KEY, appKey).apply();
    }

    public String getAppKey() {
        return sp().getString(APP_KEY, "");
    }

    /**
     * 与 {@link #getAppKey()} 相同：登录时缓存的 IM app key
     */
    public String getCacheAppkey() {
        return getAppKey();
    }

    public long getLoginLastTime() {
        return sp().getLong(LAST_LOGIN_TIME, 0);
    }

    /**
     * 记录最近一次登录刷新的时间
     */
    public void cacheRefreshTime() {
        sp().edit().putLong(REFRESH_TIME, System.currentTimeMillis()).apply();
    }

    public long getRefreshTime() {
        return sp().getLong(REFRESH_TIME, 0);
    }

    /**
     * 首次登录重置密码是否成功，修改密码通知据此决定是否要求重新登录
     */
    public void setFirstResetPwdSuccess(boolean success) {
        sp().edit().putBoolean(FIRST_RESET_PWD, success).apply();
    }

    public void cacheLoginStatus(boolean isLogin) {
        sp().edit().putBoolean(LOGIN_STATUS, isLogin).apply();
    }

    /**
     * 当前用户是否已完整登录过（数据已同步），有记录时登录后不再显示加载数据页
     */
    public boolean isLoginRecord() {
        String userId = getUserId();
        // Needs both a cached user id and a stored true flag under that user's key.
        return !TextUtils.isEmpty(userId) && sp().getBoolean(LOGIN_RECORD + userId, false);
    }

    public void saveLoginRecord() {
        String userId = getUserId();
        // With no user id the key would be only the prefix, so nothing is written.
        if (!TextUtils.isEmpty(userId)) {
            sp().edit().putBoolean(LOGIN_RECORD + userId, true).apply();
        }
    }

    public void cleanCurrentLoginRecord() {
        String userId = getUserId();
        if (!TextUtils.isEmpty(userId)) {
            sp().edit().remove(LOGIN_RECORD + userId).apply();
        }
    }

    /**
     * 缓存的登录信息是否可用于缓存登录
     */
    public boolean isCacheValid() {
        // All three values must be non-empty. clearAllCache removes the token and
        // clearAccountCache removes the account, so either one makes this false.
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(getAccount());
    }

    public void cache3rdAuthExtra(String extra) {
        sp().edit().putString(THIRD_AUTH_EXTRA, extra).apply();
    }

    public void cache3rdAuthInfo(Object authInfo) {
        // A null authInfo stores null, which SharedPreferences treats as removing the key. Any
        // other object is saved as Gson JSON.
        sp().edit().putString(THIRD_AUTH_INFO, authInfo == null ? null : new Gson().toJson(authInfo)).apply();
    }

    /**
     * 电脑端在线时，把文件传输助手的信息取到本地，以便会话列表和联系人中显示
     */
    public void cacheFileAssistant() {
        String robotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
        String userId = getUserId();
        // Runs at most once per user. It is skipped when no robot id is configured or when the
        // per-user flag is already set.
        if (TextUtils.isEmpty(robotId) || sp().getBoolean(FILE_ASSISTANT + userId, false)) {
            return;
        }
        // The server fetch starts only when the robot is not in the local database. Its callback
        // is null, so nothing waits for the result.
        if (UserTask.getInstance().getRobotUserInfoFromDb(robotId) == null) {
            UserTask.getInstance().getRobotUserInfoFromServer(robotId, null);
        }
        // The flag is set right after the fetch is started, whether or not that fetch later
        // succeeds.
        sp().edit().putBoolean(FILE_ASSISTANT + userId, true).apply();
    }

    public void setLoadingInActivity(boolean loadingInActivity) {
        this.loadingInActivity = loadingInActivity;
    }

    public boolean isLoadingInActivity() {
        return loadingInActivity;
    }

    public void cacheDebugMode(boolean debugMode) {
        sp().edit().putBoolean(DEBUG_MODE, debugMode).apply();
    }

    public int getSearchDelay() {
        // Defaults to 300 ms when no delay has been cached.
        return sp().getInt(SEARCH_DELAY, DEFAULT_SEARCH_DELAY);
    }

    public void cacheSearchDelay(int delay) {
        sp().edit().putInt(SEARCH_DELAY, delay).apply();
    }

    public void clearCookie() {
        // Cookies are held by the dispatcher's HTTP client, not in these preferences.
        dispatcher().getHttpClientHelper().clearAllCookie();
    }

    /**
     * 清除登录缓存（token、登录状态、第三方认证信息），保留帐号以便登录页回填
     */
    public void clearAllCache() {
        RongLog.d(TAG, "clearAllCache");
        // Leaves the user id, device id, app key and the per-user flags in place, so isLoginRecord
        // still answers for the same user after this call.
        sp().edit().remove(TOKEN)
                .remove(AUTH_WORD)
                .remove(LOGIN_STATUS)
                .remove(THIRD_AUTH_INFO)
                .remove(REFRESH_TIME)
                .apply();
    }

    /**
     * 清除帐号信息；用户 id 保留，登录记录仍可按用户清除
     */
    public void clearAccountCache() {
        // Also removes AUTH_WORD, which clearAllCache removes as well, so either call alone clears
        // it.
        sp().edit().remove(ACCOUNT)
                .remove(AUTH_WORD)
                .remove(PWD_SECURITY)
                .remove(MOBILE_ACCESS)
                .remove(CODE)
                .apply();
    }
}
