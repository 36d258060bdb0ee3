/*
 * Tracks whether the current user is signed in on a PC or Web client, and offers the multi-client
 * settings calls for the mobile side. onInit registers a message router and a connection observer.
 * The router reacts to multi-client requests, presence changes, device-monitor commands and
 * user-type changes; the observer reloads login status on each reconnect. Both presence paths
 * write the shared fields webIsOnline and currentLoginStatusEntity and then notify registered
 * LoginStatusChangeListeners. The HTTP methods only forward server results to the caller's
 * callback and change no local state. onInit must run before any HTTP call or onConnectSuccess,
 * since they use the dispatcher and context stored there.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.message.RCEDeviceMonitorMessage;
import cn.rongcloud.rce.lib.message.RCEMultiClientMessage;
import cn.rongcloud.rce.lib.message.UserTypeChangedMessage;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.LoginStatusEntity;
import cn.rongcloud.rce.lib.model.PresenceInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imkit.utils.language.LangUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 多设备管理
 */
public class DevicesManagerTask extends ITask {
    public static final String SCOPE = "multiclient";
    public static final String MOBILE_NOTIFY = "mobile_notify";
    private static final String MULTI_CLIENT = "/usetting/multiclient/";
    private static final String PUT_MOBILE_NOTIFY = MULTI_CLIENT + MOBILE_NOTIFY;
    public static final String PC_LOCK_SCREEN = "pc_lock_screen";
    private static final String LOCK = "/user/multi_client/lock_screen";
    private static final String UNLOCK = "/user/multi_client/unlock_screen";
    // 记录是否走过设置默认推送方法
    public static final String RCE_PUSH_SETTING_SP = "RcePushSettingSp";
    /**
     * Entry of the current user's PC or Web login when the latest update found it online; null
     * otherwise, which makes the platform reported to listeners an empty string.
     */
    private LoginStatusEntity currentLoginStatusEntity;
    /**
     * True only while the latest update found the current user's PC or Web login online; it is
     * also half of the value the message router returns.
     */
    private boolean webIsOnline;
    /**
     * Local copy of the mobile-notify switch, written only by updateNotifyStatus;
     * setNotificationStatus sends a value to the server without touching it.
     */
    private boolean isNotification;
    /**
     * Created lazily on the first add or remove, so it stays null until then; onLoginStatusChange
     * tolerates null.
     */
    private List<LoginStatusChangeListener> loginStatusChangeListeners;
    private NotifyStatusChangeListener notifyStatusChangeListener;

    // time at which the last user type change message was handled
    public static long receiveUserTypeTime = 0L;

    public void setNotifyStatusChangeListener(
            NotifyStatusChangeListener notifyStatusChangeListener) {
        this.notifyStatusChangeListener = notifyStatusChangeListener;
    }

    public boolean webIsOnline() {
        return webIsOnline;
    }

    public void setWebIsOnline(boolean webIsOnline) {
        this.webIsOnline = webIsOnline;
    }

    public boolean isNotification() {
        return isNotification;
    }

    /**
     * Private, so the only instance is the one held by SingleTonHolder.
     */
    private DevicesManagerTask() {
    }

    /**
     * The JVM builds the instance when this holder class is first loaded, which happens on the
     * first getInstance call, not when DevicesManagerTask itself loads.
     */
    private static class SingleTonHolder {
        private static DevicesManagerTask sIns = new DevicesManagerTask();
    }

    public static DevicesManagerTask getInstance() {
        return SingleTonHolder.sIns;
    }

    @Override
    public void onInit(final Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(
                    io.rong.imlib.model.Message message, int left, boolean hasPackage, boolean offline) {
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof RCEMultiClientMessage) {
                    RCEMultiClientMessage multiClientMessage = (RCEMultiClientMessage) messageContent;
                    // Requests older than the last cache refresh are dropped; with refreshTime
                    // 1000, a message sent at 900 is ignored and one sent at 1200 is handled.
                    long refreshTime = CacheTask.getInstance().getRefreshTime();
                    if (refreshTime < message.getSentTime()) {
                        // Only REQUEST actions reach subscribers; other action types of this
                        // message are dropped here.
                        if (multiClientMessage.getActionType().getValue() == RCEMultiClientMessage.ActionType.REQUEST.getValue()) {
                            EventBus.getDefault().post(multiClientMessage);
                            // The event alone serves a foreground app; in the background a system
                            // notification is also shown so the unlock request is visible.
                            if (SystemUtil.isInBackground(context)) {
                                sendNotification(context, message);
                            }
                        }
                    }
                } else if (messageContent instanceof PresenceNotificationMessage) {
                    PresenceNotificationMessage targetMessage = (PresenceNotificationMessage) messageContent;
                    updateLoginStatus(targetMessage);
                } else if (messageContent instanceof RCEDeviceMonitorMessage) {
                    RCEDeviceMonitorMessage deviceMonitorMessage = (RCEDeviceMonitorMessage) messageContent;
                    // Commands sent before this device last logged in are ignored, and so are
                    // commands addressed to other device ids.
                    long loginLastTime = CacheTask.getInstance().getLoginLastTime();
                    if (loginLastTime < message.getSentTime()) {
                        String deviceID = DeviceUtils.getDeviceId(context);
                        if (deviceMonitorMessage.getDeviceId().equals(deviceID)) {
                            // A CLEAR action wipes local files, the user database and the cached
                            // account and login state; the app key is read beforehand, so the log
                            // line shows the value held before the wipe.
                            if (deviceMonitorMessage.getActionType().getValue() == RCEDeviceMonitorMessage.ActionType.CLEAR.getValue()) {
                                String appKey = CacheTask.getInstance().getAppKey();
                                cleanAppCache();
                                CacheTask.getInstance().clearAccountCache();
                                CacheTask.getInstance().clearAllCache();
                                CacheTask.getInstance().cleanCurrentLoginRecord();
                                RongLog.e("DeviceMonitor appKey:", appKey);
                            }
                            // Posted for every action type once the time and device id checks
                            // pass, not only for CLEAR.
                            EventBus.getDefault().post(deviceMonitorMessage);
                        }
                    }
                } else if (messageContent instanceof UserTypeChangedMessage) {
                    UserTypeChangedMessage userTypeChangedMessage = (UserTypeChangedMessage) messageContent;
                    long loginLastTime = CacheTask.getInstance().getLoginLastTime();
                    // Same freshness rule as for device monitor: only changes sent after the last
                    // login clear caches and are posted.
                    if (loginLastTime < message.getSentTime()) {
                        receiveUserTypeTime = System.currentTimeMillis();
                        CacheTask.getInstance().clearAllCache();
                        CacheTask.getInstance().cleanCurrentLoginRecord();
                        EventBus.getDefault().post(userTypeChangedMessage);
                    }
                }
                // Computed for every message, including types not handled above, from the presence
                // state as it stands after any update this message caused.
                return webIsOnline && isNotification;
            }
        });
        IMTask.getInstance().addConnectStateObserver(new IMTask.ConnectStateObserver() {
            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
                // Every transition to CONNECTED refetches the current user's login status, so a
                // reconnect resyncs webIsOnline; other states are ignored, and only the success
                // path is handled here.
                if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    PresenceTask.getInstance().getLoginStatus(CacheTask.getInstance().getUserId(), new SimpleResultCallback<PresenceInfo>() {
                        @Override
                        public void onSuccessOnUiThread(PresenceInfo obj) {
                            // A null result or null data list leaves the previous presence state
                            // untouched and notifies no listener.
                            if (obj != null && obj.getDatas() != null) {
                                RongLog.d(TAG, "current connect onChanged, getLoginStatus result: " + obj.getDatas().size());
                                updateUserLoginState(obj.getDatas());
                            } else {
                                RongLog.d(TAG, "current connect onChanged, getLoginStatus result is null.");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds presence from a full status list. Null or empty input only logs, without resetting
     * state or notifying listeners. Otherwise state is reset, and the first current-user entry
     * titled PC or Web decides the result and ends the loop. Example: for [own mobile online, own
     * PC offline, own Web online], the mobile entry is skipped, the PC entry sets webIsOnline
     * false and breaks, and the Web entry is never considered; listeners are then told once.
     */
    public void updateUserLoginState(List<LoginStatusEntity> entry) {
        if (entry != null && entry.size() > 0) {
            RongLog.d(TAG, "updateUserLoginState entry size:" + entry.size());
            currentLoginStatusEntity = null;
            boolean p = false;
            webIsOnline = false;
            for (LoginStatusEntity loginStatusEntity : entry) {
                if (loginStatusEntity == null)
                    continue;
                // update pc/mobile online status
                AuthTask.getInstance().updateLoginStatuses(loginStatusEntity);
                if (!CacheTask.getInstance().getUserId().equals(loginStatusEntity.getTargetId())) {
                    RongLog.d(TAG, "updateUserLoginState，userId is not current user");
                    continue;
                }
                // PC and Web titles both count as the desktop login tracked by webIsOnline.
                boolean titleIsPc = loginStatusEntity.getTitle().equals("Login_Status_PC") ||
                        loginStatusEntity.getTitle().equals("Login_Status_Web");
                // Any value other than the exact string "offline" counts as online, including
                // null.
                boolean isOnLine = !"offline".equals(loginStatusEntity.getValue());
                RongLog.d(TAG, "updateUserLoginState entry value,titleIsPc:" + titleIsPc + ",isOnLine:" + isOnLine);
                if (!titleIsPc)
                    continue;
                if (isOnLine) {
                    currentLoginStatusEntity = loginStatusEntity;
                    webIsOnline = true;
                    CacheTask.getInstance().cacheFileAssistant();
                } else {
                    webIsOnline = false;
                }
                break;
            }
            RongLog.d(TAG, "updateUserLoginState,current user is hit: " + (currentLoginStatusEntity != null || p));
            onLoginStatusChange();
        } else {
            RongLog.d(TAG, "updateUserLoginState entry is null.");
        }
    }

    /**
     * Applies a single presence push. Unlike updateUserLoginState, it compares against
     * RongIMClient's current user id and resets state for any title, so a mobile presence message
     * for the current user also sets webIsOnline to false and reports an empty platform. Messages
     * for other users return before listeners are notified.
     */
    public void updateLoginStatus(final PresenceNotificationMessage message) {
        RongLog.d(TAG, "updateLoginStatus by message.");
        String userId = RongIMClient.getInstance().getCurrentUserId();
        if (!message.getTargetId().equals(userId))
            return;
        LoginStatusEntity loginStatusEntity = PresenceTask.getInstance().presenceNotificationMessageTransfer(message);
        boolean titleIsPc = loginStatusEntity.getTitle().equals("Login_Status_PC") ||
                loginStatusEntity.getTitle().equals("Login_Status_Web");
        boolean pcIsOnLine = !"offline".equals(loginStatusEntity.getValue());
        webIsOnline = false;
        currentLoginStatusEntity = null;
        if (titleIsPc) {
            if (pcIsOnLine) {
                currentLoginStatusEntity = loginStatusEntity;
                webIsOnline = true;
                CacheTask.getInstance().cacheFileAssistant();
            }
        }
        RongLog.d(TAG, "updateLoginStatus,pcIsOnLine:" + pcIsOnLine +
                ", title value:" + loginStatusEntity.getTitle());
        onLoginStatusChange();
    }

    /**
     * Sends the current webIsOnline and platform title, or an empty string when no entry is
     * stored, to each non-null listener in registration order.
     */
    private void onLoginStatusChange() {
        RongLog.d(TAG, "onLoginStatusChange.");
        if (loginStatusChangeListeners != null) {
            if (loginStatusChangeListeners.size() > 0) {
                RongLog.d(TAG, "onLoginStatusChange,count:" + loginStatusChangeListeners.size());
                for (LoginStatusChangeListener loginStatusChangeListener : loginStatusChangeListeners) {
                    if (loginStatusChangeListener == null)
                        continue;
                    loginStatusChangeListener.onLoginStatusChange(webIsOnline,
                            currentLoginStatusEntity == null ? "" : currentLoginStatusEntity.getTitle());
                }
            }
        }
    }

    /**
     * Returns the stored online entry's title, e.g. "Login_Status_PC", or an empty string when
     * none is online.
     */
    public String getCurrentLoginPlatFrom() {
        if (currentLoginStatusEntity == null) {
            return "";
        }
        return currentLoginStatusEntity.getTitle();
    }

    public void updateNotifyStatus(boolean status) {
        updateNotifyStatus(status, true);
    }

    /**
     * The flag is always stored; the listener is called only when listenerCallBack is true and one
     * has been set, so callers can update the flag without a callback.
     */
    public void updateNotifyStatus(boolean status, boolean listenerCallBack) {
        isNotification = status;
        if (listenerCallBack) {
            if (notifyStatusChangeListener != null) {
                notifyStatusChangeListener.onChange(status);
            }
        }
    }

    /**
     * 获取设备状态
     */
    public void getDevicesManagerStatus(final SimpleResultCallback<DevicesManagerStatusInfo> callback) {
        // GETs the multi-client settings path and passes the parsed DevicesManagerStatusInfo or
        // the error straight to the caller; a null callback discards both.
        taskDispatcher.getHttpClientHelper().get(MULTI_CLIENT,
                new HttpClientHelper.Callback<DevicesManagerStatusInfo>() {
                    @Override
                    public void onSuccess(DevicesManagerStatusInfo obj) {
                        if (callback != null) {
                            callback.onSuccess(obj);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode rceErrorCode) {
                        if (callback != null) {
                            callback.onFail(rceErrorCode);
                        }
                    }
                });
    }

    /**
     * PUTs {"value": status} to the mobile-notify path. Success reports true whatever the response
     * body holds, and local isNotification is not updated here.
     */
    public void setNotificationStatus(boolean status, final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", status);
        taskDispatcher.getHttpClientHelper().put(PUT_MOBILE_NOTIFY, params,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo obj) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode rceErrorCode) {
                        if (callback != null) {
                            callback.onFail(rceErrorCode);
                        }
                    }
                });
    }

    /**
     * POSTs the PC platform value to the lock path and reports true on success or the error code
     * unchanged.
     */
    public void setComputerLock(final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", RCEMultiClientMessage.PlatformType.PC.getValue());
        taskDispatcher.getHttpClientHelper().post(LOCK, params,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo obj) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode rceErrorCode) {
                        if (callback != null) {
                            callback.onFail(rceErrorCode);
                        }
                    }
                });
    }

    /**
     * Same as setComputerLock, but against the unlock path.
     */
    public void setComputerUnLock(final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", RCEMultiClientMessage.PlatformType.PC.getValue());
        taskDispatcher.getHttpClientHelper().post(UNLOCK, params,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo obj) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode rceErrorCode) {
                        if (callback != null) {
                            callback.onFail(rceErrorCode);
                        }
                    }
                });
    }


    /**
     * Deletes the per-user storage entry under filesDir/appKey/userId and the database named
     * userId plus "_rce_db"; for app key "k" and user "u1" that is filesDir/k/u1/storage and
     * database u1_rce_db. It is called before the CacheTask clear calls and reads both values from
     * CacheTask at that point.
     */
    private void cleanAppCache() {
        String appKey = CacheTask.getInstance().getCacheAppkey();
        String userId = CacheTask.getInstance().getUserId();
        String fileName = context.getFilesDir().getPath() + "/" + appKey + "/" + userId + "/storage";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        context.deleteDatabase(userId + "_rce_db");
    }

    /**
     * Builds a local system-conversation notification that copies the message's object name,
     * target id and received time; the body is the Chinese unlock prompt only when the current
     * language equals the China locale, English otherwise.
     */
    public void sendNotification(Context context, Message message) {
        PushNotificationMessage rceNotifyMessage = new PushNotificationMessage();
        rceNotifyMessage.setObjectName(message.getObjectName());
        rceNotifyMessage.setTargetId(message.getTargetId());
        rceNotifyMessage.setReceivedTime(message.getReceivedTime());
        rceNotifyMessage.setConversationType(RongPushClient.ConversationType.SYSTEM);
        rceNotifyMessage.setPushTitle("RCE");
        LangUtils.RCLocale rcLocale = LangUtils.getCurrentLanguage(context);
        if (rcLocale.value().equals(LangUtils.RCLocale.LOCALE_CHINA.value())) {
            rceNotifyMessage.setPushContent("解锁你的电脑端 RCE");
        } else {
            rceNotifyMessage.setPushContent("Unlock RCE on your PC");
        }
        RongPushClient.sendNotification(context, rceNotifyMessage);
    }

    /**
     * Reads the server push receive status and only logs it on success. On any error except
     * RC_PUSHSETTING_CONFIG_NOT_OPEN it turns push receiving on and ignores the outcome of that
     * call.
     */
    public void setDefaultPushSetting() {
        RongIMClient.getInstance().getPushReceiveStatus(new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                RongLog.d(TAG, " getPushReceiveStatus onSuccess: " + aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RongLog.e(TAG, " getPushReceiveStatus onError: " + e);
                if (e != RongIMClient.ErrorCode.RC_PUSHSETTING_CONFIG_NOT_OPEN) {
                    RongLog.e(TAG, "setPushReceiveStatus: " + true);
                    RongIMClient.getInstance().setPushReceiveStatus(true, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onConnectSuccess(String userId) {
        super.onConnectSuccess(userId);
        // set default push
        SharedPreferences sharedPreferences = context.getSharedPreferences(RCE_PUSH_SETTING_SP, Context.MODE_PRIVATE);
        boolean isSetting = sharedPreferences.getBoolean("isSettingPush_" + userId, false);
        if (!isSetting) {
            setDefaultPushSetting();
            sharedPreferences.edit().putBoolean("isSettingPush_" + userId, true).apply();
        }
    }

    /**
     * Null is ignored and duplicates are kept, so a listener added twice is called twice per
     * change.
     */
    public void addLoginStatusChangeListener(LoginStatusChangeListener loginStatusChangeListener) {
        if (loginStatusChangeListener == null) {
            return;
        }
        if (loginStatusChangeListeners == null) {
            loginStatusChangeListeners = new ArrayList<>();
        }
        loginStatusChangeListeners.add(loginStatusChangeListener);
    }

    /**
     * ArrayList.remove drops only the first matching registration, so a listener added twice needs
     * two removals; null is ignored.
     */
    public void removeLoginStatusChangeListener(LoginStatusChangeListener loginStatusChangeListener) {
        if (loginStatusChangeListener == null) {
            return;
        }
        if (loginStatusChangeListeners == null) {
            loginStatusChangeListeners = new ArrayList<>();
        }
        loginStatusChangeListeners.remove(loginStatusChangeListener);
    }

    public interface NotifyStatusChangeListener {
        void onChange(final boolean isNotification);
    }

    public interface LoginStatusChangeListener {
        void onLoginStatusChange(final boolean isOnline, final String platform);
    }

}
