/*
 * Runs the app's account lifecycle against an HTTP backend: password and cached-token login,
 * logout, password change and reset, verification codes, visitor registration, and a server
 * version query. A login builds a request body with agent and device details and posts it through
 * the dispatcher's HttpClientHelper. On success it writes the results into CacheTask and
 * CacheManager, publishes login-status events, and hands control back to the dispatcher. The
 * dispatcher in turn calls the overridden lifecycle hooks, which post notifications to registered
 * LoginStateObservers on the UI handler. A message router added in onInit also reacts to
 * account-disable, password-change and login-lock commands that arrive over IM.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.event.Event;
import cn.rongcloud.rce.lib.message.InactiveCommandMessage;
import cn.rongcloud.rce.lib.message.LoginLockMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.LoginStatusEntity;
import cn.rongcloud.rce.lib.model.RefreshTokenInfo;
import cn.rongcloud.rce.lib.model.RegisterInfo;
import cn.rongcloud.rce.lib.model.ServerInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.VerificationCodeInfo;
import cn.rongcloud.rce.lib.model.VerifyCodeInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DeviceInfoUtils;
import cn.rongcloud.rce.lib.utils.RSAUtils;

import io.rong.imkit.utils.language.LangUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class AuthTask extends ITask {
    /**
     * Several actions come as a plain and a security endpoint pair; each caller picks the security
     * path only when FeatureConfigManager has a non-empty public key.
     */
    private static final String USER_LOGIN = "/user/login";
    private static final String USER_SECURITY_LOGIN = "/user/security_login";
    private static final String USER_CHANGE_PWD = "/user/change_password";
    private static final String USER_SECURITY_CHANGE_PWD = "/user/security_change_password";
    private static final String USER_RESET_PWD = "/user/reset_password";
    private static final String USER_SECURITY_RESET_PWD = "/user/security_reset_password";
    private static final String USER_LOGOUT = "/user/logout";
    private static final String USER_LOGIN_REFRESH = "/user/login_refresh";
    private static final String USER_VERIFY_PASSWORD = "/user/verify_password";
    private static final String USER_SECURITY_VERIFY_PASSWORD = "/user/security_verify_password";

    /**
     * These templates are filled by String.format with the mobile number, and for verify_code also
     * the code, so those values become part of the request path.
     */
    private static final String USER_REGISTER_GET_VERIFY_CODE = "/user/register/send_code/%s";
    private static final String USER_REQUEST_CODE = "/user/resetpwd/send_code/%s";
    private static final String USER_VERIFY_CODE = "/user/verify_code/%s/%s";
    private static final String USER_REGISTER = "/user/register";
    private static final String USER_SECURITY_REGISTER = "/user/security_register";
    private static final String USER_REFRESH_TOKEN = "/user/refresh_token";
    private static final String USER_REFRESH_3RD_AUTH = "/user/refresh_third_auth";

    /**
     * Unlike the other endpoints, this one is requested with GET by getServerInfo.
     */
    private static final String SERVER_INFO = "/misc/version";

    /**
     * Set in onInit; the login request builders read it for device and language details, so onInit
     * must run before any login call.
     */
    private Context context;

    /**
     * Holds the login-status list from the latest login or refresh response. The list is replaced
     * whole on each login and edited in place by updateLoginStatuses; it stays null until one of
     * these runs.
     */
    private List<LoginStatusEntity> loginStatuses;

    /**
     * Created in the constructor, so observers can be added before onInit. Notifications iterate
     * it inside the posted runnable, so they reach whoever is registered when the runnable runs,
     * not when it was posted.
     */
    private List<LoginStateObserver> loginStateObservers;
    /**
     * Set by onReLogin to the given type and by onInactive to TYPE_ACCOUNT_DISABLE; reset to null
     * by onLoginSuccess, loginWithCache, login and clearReloginType.
     */
    private ReLoginType reLoginType;

    public ReLoginType getReLoginType() {
        return reLoginType;
    }

    public void clearReloginType() {
        this.reLoginType = null;
    }

    /**
     * Private so that getInstance returns the only instance.
     */
    private AuthTask() {
        loginStateObservers = new ArrayList<>();
    }

    /**
     * The JVM initializes this holder class once, the first time getInstance touches it, so the
     * instance is created on first use rather than when AuthTask loads.
     */
    private static class SingleTonHolder {
        private static AuthTask sIns = new AuthTask();
    }

    public static AuthTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * Stores the context, registers the account-disable command type with the IM client, and adds
     * a router for the three account command messages.
     */
    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        this.context = context;


        RongIMClient.registerMessageType(InactiveCommandMessage.class);

        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                // An account-disable command posts ReceiveInactiveEvent and asks the dispatcher to
                // go inactive. It returns true, as the password-change branch does.
                if (message.getContent() instanceof InactiveCommandMessage) {
                    // 账号已停用
                    EventBus.getDefault().post(new Event.ReceiveInactiveEvent());
                    taskDispatcher.inactive();
                    return true;
                } else if (message.getContent() instanceof UpdateStatusMessage) {
                    // 修改密码
                    UpdateStatusMessage updateStatusMessage = (UpdateStatusMessage) message.getContent();
                    // Of the update commands, only Password_Updated is acted on; any other command
                    // type still returns true without further work.
                    if (updateStatusMessage.getCommandType() == UpdateStatusMessage.CommandType.Password_Updated)
                    {
                        // Both values are read from the "RceSp" preferences file. A missing
                        // lastLoginTime reads as 0 and a missing isFirstResetPwd reads as false.
                        SharedPreferences sp = context.getSharedPreferences("RceSp", Context.MODE_PRIVATE);
                        long lastLoginTime = sp.getLong("lastLoginTime", 0);
                        boolean isFirstResetPwd = sp.getBoolean("isFirstResetPwd", false);
                        // A relogin happens only when the message version is newer than the stored
                        // login time and the flag is set. With lastLoginTime 1000, version 1500
                        // triggers it and version 900 is ignored. When the flag was never stored,
                        // nothing happens whatever the version.
                        if (updateStatusMessage.getVersion() > lastLoginTime && isFirstResetPwd)
                        {
                            taskDispatcher.reLogin(ReLoginType.TYPE_PASSWORD_CHANGED);
                        }
                    }

                    return true;
                }
                else if (message.getContent() instanceof LoginLockMessage)
                {
                    // 登录封锁
                    LoginLockMessage loginLockMessage = (LoginLockMessage) message.getContent();
                    CacheTask cacheTask = CacheTask.getInstance();
                    String deviceId = cacheTask.getDeviceId();
                    // The lock applies to this device only if the message names the Android
                    // platform and carries the same device id as CacheTask. Any mismatch,
                    // including a null platform, posts OutLoginEvent.
                    boolean sameDevice = Objects.equals("Android", loginLockMessage.getPlatform()) && Objects.equals(loginLockMessage.getDeviceId(), deviceId);
                    if (!sameDevice)
                    {
                        // 不是同一个设备，退出登录
                        EventBus.getDefault().post(new Event.OutLoginEvent());
                    }
                }

                // Login-lock messages and all other content types reach this return false.
                return false;
            }
        });
    }

    /**
     * The dispatcher calls this after a successful login. reLoginType is cleared right away on the
     * calling thread, before the posted observer loop has run.
     */
    @Override
    public void onLoginSuccess(String token, StaffInfo staffInfo) {

        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver item : loginStateObservers) {
                    item.onLoginSuccess();
                }
            }
        });
        reLoginType = null;
    }

    /**
     * Forwards the error code and the server's LoginInfo, which may carry details for the failure,
     * to each observer on the UI handler.
     */
    @Override
    public void onLoginFail(final RceErrorCode code, final LoginInfo info) {
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver item : loginStateObservers) {
                    item.onLoginFailure(code, info);
                }
            }
        });
    }

    /**
     * The connected user id is not passed on; observers only receive onConnectSuccess.
     */
    @Override
    public void onConnectSuccess(String userId) {
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver item : loginStateObservers) {
                    item.onConnectSuccess();
                }
            }
        });
    }

    /**
     * The type is stored in the field at once, so getReLoginType reports it even before observers
     * have been notified.
     */
    @Override
    public void onReLogin(final ReLoginType type) {
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver item : loginStateObservers) {
                    item.onReLogin(type);
                }
            }
        });
        reLoginType = type;
    }

    /**
     * The caches are cleared synchronously before observers are notified. The stored relogin type
     * then reports the disabled account to later getReLoginType callers.
     */
    @Override
    public void onInactive() {
        CacheTask.getInstance().clearAllCache();
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver item : loginStateObservers) {
                    item.onInactive();
                }
            }
        });
        reLoginType = ReLoginType.TYPE_ACCOUNT_DISABLE;
    }

    /**
     * Sends the platform and the cached device id, and gives the caller only the token string from
     * RefreshTokenInfo. A null callback is allowed.
     */
    public void refreshToken(final SimpleResultCallback<String> callback)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "Android");
        params.put("device_id", CacheTask.getInstance().getDeviceId());
        taskDispatcher.getHttpClientHelper().post(USER_REFRESH_TOKEN, params, new HttpClientHelper.Callback<RefreshTokenInfo>() {
            @Override
            public void onSuccess(RefreshTokenInfo refreshTokenInfo) {
                if (callback != null)
                {
                    callback.onSuccess(refreshTokenInfo.getToken());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null)
                {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Same as the callback form with no callback; results reach observers only through the
     * dispatcher hooks.
     */
    public void loginWithCache() {
        this.loginWithCache(null);
    }

    /**
     * Logs back in from cached credentials. It needs a current user from the dispatcher; without
     * one it asks for a full login, reporting TYPE_NOT_LOGIN to the dispatcher and UNKNOWN to the
     * callback. With one, it refreshes the session on the server and then completes the login.
     */
    public void loginWithCache(final BooleanResultCallback callback) {
        RongLog.i(TAG, "loginWithCache");

        final String userName = CacheTask.getInstance().getAccount();
        String authWord = CacheTask.getInstance().getToken();
        final String deviceId = CacheTask.getInstance().getDeviceId();

        // The database is initialized for the cached user id before the current user info is
        // requested, so the lookup below targets that user.
        taskDispatcher.initDBIfNeed(CacheTask.getInstance().getUserId());
        final StaffInfo staffInfo = taskDispatcher.getCurrentUserInfo();

        // Cleared before the request goes out, so a reason left from an earlier session is not
        // reported during this attempt.
        reLoginType = null;

        if (staffInfo != null) {
            // The login is refreshed with status online, using the cached account and device id
            // rather than a password.
            internalRefreshLogin(userName, deviceId, LoginStatus.LOGIN_STATUS.online, new LoginCallback() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    CacheTask.getInstance().cacheRefreshTime();
                    CacheTask.getInstance().setMobileAccess(loginInfo.getMobileAccess());
                    RongLog.i(TAG, "internalRefreshLogin : " + loginStatuses);
                    CacheManager.getInstance().cacheUserId(staffInfo.getUserId());
                    CacheManager.getInstance().cacheUserName(staffInfo.getName());
                    CacheManager.getInstance().cacheUserPortrait(staffInfo.getPortraitUrl());
                    CacheManager.getInstance().cacheToken(loginInfo.getToken());
                    // CacheManager is given the returned token even when it is empty, but
                    // CacheTask is only overwritten with a non-empty one. That way CacheTask keeps
                    // the earlier token if the refresh returns none.
                    if (!TextUtils.isEmpty(loginInfo.getToken())) {
                        CacheTask.getInstance().cacheToken(loginInfo.getToken());
                    }
                    CacheManager.getInstance().cacheUserPersonalMeetingNumber(loginInfo.getPersonalMeetingNumber());
                    CacheManager.getInstance().cacheIsLogin(true);
                    CacheManager.getInstance().cachePhone(staffInfo.getMobile());
                    // The server's status list replaces the stored one before being broadcast and
                    // passed to DevicesManagerTask.
                    loginStatuses = loginInfo.getLoginStatus();
                    EventBus.getDefault().post(new cn.rongcloud.rce.lib.model.Event.LoginStatusEvent(loginStatuses));
                    Log.e("ForegroundCallbacks", "HomeActivity0000---1");
                    DevicesManagerTask.getInstance().updateUserLoginState(loginStatuses);
                    // This passes the token returned by the refresh, falling back to the cached
                    // token when none is returned. The true flag marks this as a cached login, unlike the
                    // false used by the password login.
                    taskDispatcher.loginSuccess(TextUtils.isEmpty(loginInfo.getToken()) ? authWord : loginInfo.getToken(), staffInfo, true);
                    // SyncStartEvent is posted only after the dispatcher has been told the login
                    // succeeded.
                    EventBus.getDefault().post(new cn.rongcloud.rce.lib.model.Event.SyncStartEvent());
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onFail(final RceErrorCode code, LoginInfo loginInfo) {
                    // On failure nothing is cached and the dispatcher is not told; only the
                    // callback learns of it.
                    RongLog.e(TAG, "internalRefreshLogin : " + code);
                    if (callback != null) {
                        callback.onFail(code);
                    }
                }
            });

        } else {
            // Both the dispatcher and the callback are told, so the caller's flow ends here with
            // no request made.
            RongLog.w(TAG, "can not get myStaff from db, db upgrade maybe. need relogin");
            taskDispatcher.reLogin(ReLoginType.TYPE_NOT_LOGIN);
            if (callback != null) {
                callback.onFail(RceErrorCode.UNKNOWN);
            }
        }
    }


    /**
     * Builds the refresh body: username, an agent map with platform and device id, the status
     * enum's name, and a device_info map. It has the same shape as internalLogin but carries no
     * password or extra.
     */
    private void internalRefreshLogin(String loginName, String deviceId, LoginStatus.LOGIN_STATUS loginStatus, final LoginCallback callback) {
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("username", loginName);
        // 登录设备信息
        Map<String, Object> agent = new HashMap<>();
        agent.put("platform", "Android");
        agent.put("device_id", deviceId);
        userInfo.put("agent", agent);
        userInfo.put("status", loginStatus.name());
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("app_version", DeviceInfoUtils.getVersionName(context));
        deviceInfo.put("app_version_code", DeviceInfoUtils.getVersionCode(context));
        // Only the simplified-Chinese locale maps to "zh-CN"; every other app language is sent as
        // "en-US".
        boolean isSimplifiedChinese = LangUtils.getCurrentLanguage(context).value().equals(LangUtils.RCLocale.LOCALE_CHINA.value());
        deviceInfo.put("app_language", isSimplifiedChinese ? "zh-CN" : "en-US");
        deviceInfo.put("os_version", DeviceInfoUtils.getBuildVersion());
        deviceInfo.put("device_name", DeviceInfoUtils.getPhoneBrand());
        deviceInfo.put("device_model", DeviceInfoUtils.getPhoneModel());
        deviceInfo.put("network", DeviceInfoUtils.getCurrentNetType(context));
        deviceInfo.put("timezone", DeviceInfoUtils.getCurrentTimeZone());
        deviceInfo.put("operator", DeviceInfoUtils.getProvidersName(context));
        // The IMEI field takes the IM library's device id. In login the agent's device_id takes
        // the same value, while loginWithCache takes the agent's from CacheTask.
        deviceInfo.put("imei", DeviceUtils.getDeviceId(context));
        deviceInfo.put("package_name", context.getPackageName());
        userInfo.put("device_info", deviceInfo);
        // Both outcomes are passed straight through, including the LoginInfo body on failure; a
        // null callback is allowed.
        taskDispatcher.getHttpClientHelper().post(USER_LOGIN_REFRESH, userInfo, new HttpClientHelper.ResultCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                if (callback != null) {
                    callback.onSuccess(loginInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode, LoginInfo refreshTokenResponse) {
                if (callback != null) {
                    callback.onFail(errorCode, refreshTokenResponse);
                }
            }
        });
    }

    /**
     * Builds the password-login body in the same way as internalRefreshLogin, and adds the
     * RSA-encrypted password and the caller's code under "extra".
     */
    private void internalLogin(String loginName, String pwd, String code, LoginStatus.LOGIN_STATUS loginStatus, String deviceId, final LoginCallback callback) {
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("username", loginName);
        // The password is encrypted whichever endpoint is chosen below.
        userInfo.put("password", RSAUtils.encrypt(pwd));
        userInfo.put("extra", code);
        // 登录设备信息
        Map<String, Object> agent = new HashMap<>();
        agent.put("platform", "Android");
        agent.put("device_id", deviceId);
        userInfo.put("agent", agent);
        userInfo.put("status", loginStatus.name());
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("app_version", DeviceInfoUtils.getVersionName(context));
        deviceInfo.put("app_version_code", DeviceInfoUtils.getVersionCode(context));
        boolean isSimplifiedChinese = LangUtils.getCurrentLanguage(context).value().equals(LangUtils.RCLocale.LOCALE_CHINA.value());
        deviceInfo.put("app_language", isSimplifiedChinese ? "zh-CN" : "en-US");
        deviceInfo.put("os_version", DeviceInfoUtils.getBuildVersion());
        deviceInfo.put("device_name", DeviceInfoUtils.getPhoneBrand());
        deviceInfo.put("device_model", DeviceInfoUtils.getPhoneModel());
        deviceInfo.put("network", DeviceInfoUtils.getCurrentNetType(context));
        deviceInfo.put("timezone", DeviceInfoUtils.getCurrentTimeZone());
        deviceInfo.put("operator", DeviceInfoUtils.getProvidersName(context));
        deviceInfo.put("imei", DeviceUtils.getDeviceId(context));
        deviceInfo.put("package_name", context.getPackageName());
        userInfo.put("device_info", deviceInfo);
        // An empty public key selects USER_LOGIN and a non-empty one USER_SECURITY_LOGIN.
        taskDispatcher.getHttpClientHelper().post(TextUtils.isEmpty(FeatureConfigManager.getInstance().getPublicKey()) ? USER_LOGIN : USER_SECURITY_LOGIN, userInfo, new HttpClientHelper.ResultCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                if (callback != null) {
                    callback.onSuccess(loginInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode, LoginInfo refreshTokenResponse) {
                if (callback != null) {
                    callback.onFail(errorCode, refreshTokenResponse);
                }
            }
        });
    }


    /**
     * Runs a password login and, on success, persists the user, credentials and session data
     * before notifying the dispatcher. Unlike the other helpers, it calls loginCallback without a
     * null check on either path.
     */
    public void login(String userName, final String pwd, String code, LoginStatus.LOGIN_STATUS loginStatus, final LoginCallback loginCallback) {
        Log.e("ForegroundCallbacks", "login222222222222222222");
        // The device id is read fresh from DeviceUtils here, not from CacheTask, and is then
        // cached through cacheLoginInfo.
        final String deviceId = DeviceUtils.getDeviceId(context);
        reLoginType = null;
        internalLogin(userName, pwd, code, loginStatus, deviceId, new LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                StaffInfo staffInfo = loginInfo.getStaffInfo();
                // The user type comes from the top level of the response and is copied onto the
                // staff record before it is saved to the database.
                staffInfo.setUserType(loginInfo.getUserType());
                UserTask.getInstance().saveStaffInfoToDb(staffInfo);
                CacheTask.getInstance().cacheCode(staffInfo.getCode());
                CacheTask.getInstance().cacheRefreshTime();
                CacheTask.getInstance().cacheAppKey(FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
                // Stores user id, account name, token, device id, the password security value and
                // mobile access in one call. This is what loginWithCache later reads back.
                CacheTask.getInstance().cacheLoginInfo(loginInfo.getStaffInfo().getUserId(), userName, loginInfo.getToken(), deviceId, loginInfo.getPwdSecurity(), loginInfo.getMobileAccess());
                CacheTask.getInstance().cache3rdAuthInfo(loginInfo.getOtherPartyAuthInfo());
                // What is cached is the encrypted form of the password, produced by the same
                // RSAUtils.encrypt used for the request.
                CacheTask.getInstance().cacheAuthWord(RSAUtils.encrypt(pwd));
                loginStatuses = loginInfo.getLoginStatus();
                EventBus.getDefault().post(new cn.rongcloud.rce.lib.model.Event.LoginStatusEvent(loginStatuses));
                DevicesManagerTask.getInstance().updateUserLoginState(loginStatuses);
                Log.e("ForegroundCallbacks", "HomeActivity0000---2");
                CacheManager.getInstance().cacheUserId(staffInfo.getUserId());
                CacheManager.getInstance().cacheUserName(staffInfo.getName());
                CacheManager.getInstance().cacheUserPortrait(staffInfo.getPortraitUrl());
                CacheManager.getInstance().cacheToken(loginInfo.getToken());
                CacheManager.getInstance().cacheUserPersonalMeetingNumber(loginInfo.getPersonalMeetingNumber());
                CacheManager.getInstance().cacheIsLogin(true);
                CacheManager.getInstance().cachePhone(staffInfo.getMobile());
                // pwdSecurity is read from CacheTask after cacheLoginInfo was given
                // loginInfo.getPwdSecurity() above, and the level comes from the feature config.
                int pwdSecurity = CacheTask.getInstance().getPwdSecurity();
                int pwdSecurityLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();

                // The dispatcher's loginSuccess and SyncStartEvent fire only if either value is
                // non-zero. For example, 0 and 2 proceed, while 0 and 0 skip both and leave only
                // the callback.
                if (pwdSecurity != 0 || pwdSecurityLevel != 0)
                {
                    taskDispatcher.loginSuccess(loginInfo.getToken(), staffInfo, false);
                    EventBus.getDefault().post(new cn.rongcloud.rce.lib.model.Event.SyncStartEvent());
                }

                // The caller is called back on success whether or not the dispatcher was notified
                // above.
                loginCallback.onSuccess(loginInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode, LoginInfo refreshTokenResponse) {
                // The dispatcher is told of the failure before the caller's callback runs.
                taskDispatcher.loginFail(errorCode,refreshTokenResponse);
                loginCallback.onFail(errorCode, refreshTokenResponse);
            }
        });
    }

    /**
     * Sends the encrypted password to the plain or security verify endpoint, chosen by the public
     * key; on success the callback receives null rather than the server's Boolean.
     */
    public void verifyPwd(String password, final Callback<Boolean> callback)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("password", RSAUtils.encrypt(password));
        taskDispatcher.getHttpClientHelper().post(TextUtils.isEmpty(FeatureConfigManager.getInstance().getPublicKey()) ? USER_VERIFY_PASSWORD : USER_SECURITY_VERIFY_PASSWORD, params, new HttpClientHelper.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null)
                {
                    callback.onSuccess(null);
                }

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null)
                {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Asks the server to log out and then clears the local session whatever the response, so a
     * failed request still logs the user out locally.
     */
    public void logout(final BooleanResultCallback callback) {
        RongLog.i(TAG, "logout");

        taskDispatcher.getHttpClientHelper().post(USER_LOGOUT, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                logoutImpl(callback);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                logoutImpl(callback);
            }
        });
    }

    /**
     * Clears the caches, then lets the dispatcher tear down the session, and only then reports
     * true to the callback on the UI thread.
     */
    private void logoutImpl(final BooleanResultCallback callback) {
        CacheTask.getInstance().clearAllCache();
        taskDispatcher.logout();
        if (callback != null) {
            callback.onTrueOnUiThread();
        }
    }

    /**
     * Removes all observers, so later lifecycle notifications reach no one until new ones are
     * added.
     */
    public void clearLoginStateObserver() {
        loginStateObservers.clear();
    }

    /**
     * The list is an ArrayList, so adding the same observer twice makes it receive each
     * notification twice.
     */
    public void addLoginStateObserver(LoginStateObserver loginStateObserver) {
        loginStateObservers.add(loginStateObserver);
    }

    /**
     * Removes only the first matching entry; an observer added twice stays registered once.
     */
    public void removeLoginStateObserver(LoginStateObserver loginStateObserver) {
        loginStateObservers.remove(loginStateObserver);
    }

    /**
     * Asks the server to send a reset-password code to the given mobile number and returns the
     * code string from the response.
     */
    public void requestCode(String mobile, final SimpleResultCallback<String> callback) {
        String url = String.format(USER_REQUEST_CODE, mobile);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<VerifyCodeInfo>() {
            @Override
            public void onSuccess(VerifyCodeInfo verifyCodeInfo) {
                if (callback != null) {
                    callback.onSuccess(verifyCodeInfo.getCode());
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

    /**
     * Puts both the mobile and the code in the path; on success the callback gets the code field
     * of VerificationCodeInfo.
     */
    public void verifyCode(String mobile, String code, final SimpleResultCallback<String> callback) {
        String url = String.format(USER_VERIFY_CODE, mobile, code);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<VerificationCodeInfo>() {
            @Override
            public void onSuccess(VerificationCodeInfo verificationCodeInfo) {
                if (callback != null) {
                    callback.onSuccess(verificationCodeInfo.getCode());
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

    /**
     * The verification token, encrypted new password and phone number, sent as user_name, go to
     * the plain or security reset endpoint, chosen by the public key.
     */
    public void resetPassword(String tel, String pwd, String token, final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("verify_token", token);
        params.put("new_password", RSAUtils.encrypt(pwd));
        params.put("user_name", tel);
        taskDispatcher.getHttpClientHelper().post(TextUtils.isEmpty(FeatureConfigManager.getInstance().getPublicKey()) ? USER_RESET_PWD : USER_SECURITY_RESET_PWD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo baseInfo) {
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

    /**
     * The new password comes first in the parameter list. Both passwords are encrypted, and the
     * endpoint depends on whether a public key is set.
     */
    public void changePassword(final String newPwd, final String oldPwd, final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("new_password", RSAUtils.encrypt(newPwd));
        params.put("old_password", RSAUtils.encrypt(oldPwd));
        taskDispatcher.getHttpClientHelper().post(TextUtils.isEmpty(FeatureConfigManager.getInstance().getPublicKey()) ? USER_CHANGE_PWD : USER_SECURITY_CHANGE_PWD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo baseInfo) {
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

    /**
     * Works like requestCode, but uses the registration send-code path.
     */
    public void registerRequestCode(String mobile, final SimpleResultCallback<String> callback) {
        String url = String.format(USER_REGISTER_GET_VERIFY_CODE, mobile);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<VerifyCodeInfo>() {
            @Override
            public void onSuccess(VerifyCodeInfo verifyCodeInfo) {
                if (callback != null) {
                    callback.onSuccess(verifyCodeInfo.getCode());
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

    /**
     * The zone is sent as "zip" and the code as "verify_token". Unlike most methods here, the
     * callback is called without a null check.
     */
    public void visitorRegister(String name, String zone, String tel, String code, String pwd, final SimpleResultCallback<RegisterInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("zip", zone);
        params.put("tel", tel);
        params.put("verify_token", code);
        params.put("password", RSAUtils.encrypt(pwd));
        taskDispatcher.getHttpClientHelper().post(TextUtils.isEmpty(FeatureConfigManager.getInstance().getPublicKey()) ? USER_REGISTER : USER_SECURITY_REGISTER, params, new HttpClientHelper.Callback<RegisterInfo>() {

            @Override
            public void onSuccess(RegisterInfo registerInfo) {
                callback.onSuccess(registerInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Reads the server version info with GET, with no body; the callback must not be null.
     */
    public void getServerInfo(final SimpleResultCallback<ServerInfo> callback) {
        taskDispatcher.getHttpClientHelper().get(SERVER_INFO, new HttpClientHelper.Callback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo rceServerVersion) {
                callback.onSuccess(rceServerVersion);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Implemented by UI code. Every method is invoked from a runnable posted to the dispatcher's
     * UI handler by the matching lifecycle hook above.
     */
    public interface LoginStateObserver extends ITaskObserver {
        void onLoginSuccess();

        void onLoginFailure(RceErrorCode code, LoginInfo loginInfo);

        void onConnectSuccess();

        void onReLogin(ReLoginType reLoginType);

        void onInactive();
    }

    /**
     * The result of a login or refresh request. On failure the server's LoginInfo is passed along
     * with the error code and may be null.
     */
    public interface LoginCallback {
        void onSuccess(LoginInfo loginInfo);

        void onFail(RceErrorCode errorCode, LoginInfo refreshTokenResponse);
    }

    /**
     * Returns the stored list itself, not a copy, so it reflects later updateLoginStatuses edits.
     * It is null before the first login or update.
     */
    public List<LoginStatusEntity> getLoginStatuses() {
        return loginStatuses;
    }

    /**
     * Merges one status into the stored list, matching entries by title. A match takes the new
     * value and update time in place and the method returns. Otherwise the entry is appended, so
     * updating title "A" edits the entry and title "B" adds one.
     */
    public void updateLoginStatuses(LoginStatusEntity loginStatus) {
        if (loginStatuses != null) {
            for (LoginStatusEntity loginStatusEntity:loginStatuses) {
                if (loginStatusEntity.getTitle().equals(loginStatus.getTitle())) {
                    loginStatusEntity.setValue(loginStatus.getValue());
                    loginStatusEntity.setUpdateDt(loginStatus.getUpdateDt());
                    return;
                }
            }
        } else {
            // With no list yet, a new one is created and the given entry becomes its first
            // element.
            loginStatuses = new ArrayList<>();
        }

        loginStatuses.add(loginStatus);
    }
}
