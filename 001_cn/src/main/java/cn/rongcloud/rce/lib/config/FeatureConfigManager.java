/*
 * Keeps the server-provided feature configuration for the whole process as a singleton. init must
 * run before getInstance, which throws otherwise. syncConfigFromServer fetches the configuration.
 * A non-null result is stored in mConfig, handed to the dispatcher and then to the caller's
 * callback. It is then saved as JSON and its whiteboard, recording, media and moment URLs are
 * pushed into CacheManager. Every feature getter reads mConfig, so they depend on a successful
 * sync having run first; this class never reads the saved JSON back.
 */
package cn.rongcloud.rce.lib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.config.model.ConversationSetting;
import cn.rongcloud.rce.lib.config.model.MediaServer;
import cn.rongcloud.rce.lib.config.model.Moment;
import cn.rongcloud.rce.lib.config.model.Password;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.config.model.RtcInfo;
import cn.rongcloud.rce.lib.config.model.Security;
import cn.rongcloud.rce.lib.config.model.WhiteBoard;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class FeatureConfigManager {

    public static final String TAG = FeatureConfigManager.class.getSimpleName();
    public static final String CONFIG_NET_TYPE = "";
    /**
     * Key in the default shared preferences under which the whole configuration is stored as Gson
     * JSON.
     */
    private static final String CONFIG_SERVER_SP = "SERVER_CONFIG";
    /**
     * Key in the private "RceSp" preferences file that holds the whiteboard base URL.
     */
    private static final String CONFIG_SERVER_WHITE_BOARD_SP = "SERVER_CONFIG_WHITE_BOARD";
    private static final String RCE_SP = "RceSp";


    /**
     * Relative path handed to HttpClientHelper.get; resolving it against a host is left to the
     * helper.
     */
    private static final String CONFIG_SERVER_URL = "/configuration/all";
    private static FeatureConfigManager mInstance;
    /**
     * Set to true only after a non-null server response; nothing in this class resets it.
     */
    private boolean isExistCache = false;
    private HttpClientHelper mHttpClient;
    /**
     * Default preferences of the context, used for the full configuration JSON.
     */
    private SharedPreferences mSharedPre;
    /**
     * Stays null until the first successful sync. The getters dereference it without a check, so
     * they require that sync to have completed.
     */
    private ConfigInfo mConfig;

    private TaskDispatcher dispatcher;
    private Gson mGson;
    /**
     * Private "RceSp" preferences, used only for the whiteboard URL.
     */
    private SharedPreferences preferences;


    /**
     * Private; instances come only from init.
     */
    private FeatureConfigManager(Context context, HttpClientHelper httpClient, TaskDispatcher dispatcher) {
        this.mHttpClient = httpClient;
        this.mSharedPre = PreferenceManager.getDefaultSharedPreferences(context);
        this.mGson = new Gson();
        this.dispatcher = dispatcher;
        this.preferences = context.getSharedPreferences(RCE_SP, Context.MODE_PRIVATE);
    }

    /**
     * Throws IllegalArgumentException when init has not been called yet.
     */
    public static FeatureConfigManager getInstance() {
        if (mInstance == null) {
            throw new IllegalArgumentException("Feature config manager not initial yet!");
        }
        return mInstance;
    }

    /**
     * Each call builds a new instance, which starts with no configuration until it is synced
     * again.
     */
    public static void init(Context context, HttpClientHelper httpClient, TaskDispatcher dispatcher) {
        mInstance = new FeatureConfigManager(context, httpClient, dispatcher);
    }

    /**
     * Same result as getFeature(ConfigType.CONFIG_MOMENT).
     */
    public boolean momentEnable() {
        return mConfig.getFeatures().getMoment().isEnable();
    }

    /**
     * Maps each ConfigType to one boolean in the features section, and every enum constant has a
     * case. The section for the requested type is dereferenced without a null check, so the server
     * payload must contain it. A null type throws NullPointerException from the switch.
     */
    public boolean getFeature(ConfigType type) {
        boolean property = false;
        switch (type) {
            case CONFIG_REDPACKET:
                property = mConfig.getFeatures().getRedPacket().getEnable();
                break;
            case CONFIG_VOIP:
                property = mConfig.getFeatures().getVoip().getEnable();
                break;
            case CONFIG_PIN:
                property = mConfig.getFeatures().getPin().getEnable();
                break;
            case CONFIG_MOMENT:
                property = mConfig.getFeatures().getMoment().isEnable();
                break;
            case CONFIG_FRIEND:
                property = mConfig.getFeatures().getFriend().getEnable();
                break;
            case CONFIG_ORG_STRUCTURE:
                property = mConfig.getFeatures().getOrganization().getEnable();
                break;
            case CONFIG_REGISTRATION:
                property = mConfig.getFeatures().getRegistration().getEnable();
                break;
            case CONFIG_VOICE_INPUT:
                property = mConfig.getFeatures().getVoiceInput().getEnable();
                break;
            case CONFIG_LOCATION:
                property = mConfig.getFeatures().getLocation().getEnable();
                break;
            case CONFIG_WORK:
                property = mConfig.getFeatures().getWork().getEnable();
                break;
            case CONFIG_EMOTICON:
                property = mConfig.getFeatures().getEmoticon().getEnable();
                break;
            case CONFIG_CONF_CALL_VISITOR_ENABLE:
                property = mConfig.getFeatures().getCall().getVisitorEnable();
                break;
            case CONFIG_CONF_CALL:
                property = mConfig.getFeatures().getCall().getStaffEnable();
                break;
            case CONFIG_SMS_ENABLE:
                property = mConfig.getFeatures().getSms().getEnable();
                break;
            // Here the result is the privacy "display mobile" flag rather than an enable switch.
            case CONFIG_PRIVACY:
                property = mConfig.getFeatures().getPrivacy().isDisplayMobile();
                break;
            case CONFIG_WATER_MARK_ENABLE:
                property = mConfig.getFeatures().getWaterMark().getEnable();
                break;
            case CONFIG_PUSH:
                property = mConfig.getFeatures().getPush().isEnable();
                break;
            // Returns the QR-code login flag, not whether QR codes exist at all.
            case CONFIG_QR_CODE:
                property = mConfig.getFeatures().getQrCode().isLoginEnable();
                break;
            case CONFIG_REMOTE_CONTROL:
                property = mConfig.getFeatures().getRemoteControl().getEnable();
                break;
            case CONFIG_AUDIO:
                property = mConfig.getFeatures().getVoip().isAudioEnable();
                break;
            case CONFIG_VIDEO:
                property = mConfig.getFeatures().getVoip().isVideoEnable();
                break;
            case CONFIG_LOCK_ACCOUNT:
                property = mConfig.getFeatures().getLockAccount().isEnable();
                break;
            // The meeting feature is read from the rtc section.
            case CONFIG_MEETING:
                property = mConfig.getFeatures().getRtc().isEnable();
                break;
        }
        return property;
    }

    public RongIMInfo getRongIMInfo() {
        return mConfig.getFeatures().getRongIMInfo();
    }

    public ConversationSetting getConversationSetting() {
        // When the payload has no conversation setting, a new ConversationSetting(true) is built
        // on each call and is not kept in mConfig.
        ConversationSetting setting = mConfig.getFeatures().getConversationSetting();
        if (setting == null) {
            setting = new ConversationSetting(true);
        }
        return setting;
    }

    public MediaServer getMediaServerInfo() {
        return mConfig.getFeatures().getMediaServer();
    }

    public String getWorkUrl() {
        // Returns "" when work is disabled; otherwise returns the configured URL, which may itself
        // be null.
        return mConfig.getFeatures().getWork().getEnable() ? mConfig.getFeatures().getWork().getUrl() : "";
    }

    public String getMomentUrl() {
        return mConfig.getFeatures().getMoment().isEnable() ? mConfig.getFeatures().getMoment().getServerAddress() : "";
    }

    public String getQRCodeUrl() {
        // Unlike getWorkUrl, this checks that the section exists and returns "" when it is absent.
        return mConfig.getFeatures().getQrCode() != null ? mConfig.getFeatures().getQrCode().getShareUrl() : "";
    }

    public String getApprovalRobotId() {
        return mConfig.getFeatures().getGroup() != null ? mConfig.getFeatures().getGroup().getApprovalRobotId() : "";
    }

    public String getFileTransferRobotId() {
        return mConfig.getFeatures().getFileTransferHelper() != null ? mConfig.getFeatures().getFileTransferHelper().getRobotId() : "";
    }

    public boolean conferenceCallEnableAsStaff() {
        return getFeature(ConfigType.CONFIG_CONF_CALL);
    }

    public boolean conferenceCallEnableAsVisitor() {
        return getFeature(ConfigType.CONFIG_CONF_CALL_VISITOR_ENABLE);
    }

    /**
     * Returns 0 when the pin section is absent.
     */
    public int getPinMaxReceiverCount() {
        return mConfig.getFeatures().getPin() != null ? mConfig.getFeatures().getPin().getMaxReceiverCount() : 0;
    }

    /**
     * Returns 0 when the payload has no password section.
     */
    public int getPasswordSecurityLevel() {
        Password password = mConfig.getFeatures().getPassword();
        return password != null ? password.getDefaultPasswordSecurityLevel() : 0;
    }

    /**
     * May return null; no default object is supplied.
     */
    public Password getPassword() {
        return mConfig.getFeatures().getPassword();
    }

    /**
     * Returns the RSA public key string for passwords, or "" when there is no security section.
     */
    public String getPublicKey() {
        Security security = mConfig.getFeatures().getSecurity();
        return security != null ? security.getPasswordPublicKeyRsa() : "";
    }


    /**
     * Returns false when the security section is missing.
     */
    public boolean getFileIsolationEnable() {
        Security security = mConfig.getFeatures().getSecurity();
        return security != null && security.isFileIsolationEnable();
    }

    public boolean getFileIsVisible() {
        Security security = mConfig.getFeatures().getSecurity();
        return security != null && security.fileIsVisible();
    }

    /**
     * Reports whether any sync on this instance has returned a non-null configuration.
     */
    public boolean isExistCache() {
        return isExistCache;
    }

    /**
     * 获取配置信息
     */
    public void syncConfigFromServer(final Callback<ConfigInfo> callback) {
        // The callback may be null. For a non-null result, mConfig is set before the dispatcher
        // and the callback run, so code they trigger can already use the getters. The callback
        // fires before the JSON and URLs are stored.
        RongLog.i(TAG, "Configuration features do the sync.");
        RongLog.i(TAG, "Configuration features do the sync.");
        RongLog.d(TAG, "CONFIG_SERVER_URL=" + CONFIG_SERVER_URL);
        Map<String, String> params = new HashMap<>();
        // The only request parameter, fixed to "extranet".
        params.put("netEnvironment", "extranet");
        mHttpClient.get(CONFIG_SERVER_URL, params, new HttpClientHelper.Callback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo configInfo) {
                // A null body counts as failure: mConfig, the stored JSON and the CacheManager
                // values all stay as they were.
                if (configInfo == null) {
                    RongLog.e(TAG, "sync feature error, use default.");
                    RongLog.e(TAG, "sync feature error, use default.");
                    if (callback != null) {
                        callback.onFail(null);
                    }
                    return;
                }

                // The order matters: if mConfig were assigned after the dispatcher or callback,
                // any getter called from them would see the old configuration or a null one.
                isExistCache = true;
                mConfig = configInfo;
                dispatcher.refreshFeatureConfig(configInfo);

                if (callback != null) {
                    callback.onSuccess(configInfo);
                }

                //缓存配置信息
                String configStr = mGson.toJson(configInfo);
                RongLog.d("CONFIG_SERVER_URL: ConfigInfo", configStr);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                mSharedPre.edit().putString(CONFIG_SERVER_SP, configStr).apply();

                // 缓存白板配置信息
                WhiteBoard whiteBoard = configInfo.getFeatures().getWhiteBoard();
                if (whiteBoard != null) {
                    // The whiteboard base URL is built by UrlHelper.getConfigUrl from the server
                    // URL list. It is the only value here that is also written to preferences as
                    // well as CacheManager.
                    String baseUrl = UrlHelper.getConfigUrl(whiteBoard.getServerUrls());
                    RongLog.d("whiteboard baseUrl config", baseUrl);
                    preferences.edit().putString(CONFIG_SERVER_WHITE_BOARD_SP, baseUrl).apply();
                    CacheManager.getInstance().cacheWhiteBoardServerApi(baseUrl);
                }

                // 音视频 - 会议
                RtcInfo rtcInfo = configInfo.getFeatures().getRtc();
                // Missing sections are skipped, so earlier values in CacheManager are left
                // untouched.
                if (rtcInfo != null) {
                    String baseUrl = UrlHelper.getConfigUrl(rtcInfo.getRecordFileUrls());
                    RongLog.d("rtcInfo baseUrl config", baseUrl);
                    CacheManager.getInstance().cacheRecordDownloadServerApi(baseUrl);
                }

                // 文件
                MediaServer mediaServer = configInfo.getFeatures().getMediaServer();
                if (mediaServer != null) {
                    String downloadUrl = mediaServer.getDownloadUrls();
                    RongLog.d("downloadUrl config", downloadUrl);
                    CacheManager.getInstance().cacheMediaDownloadServerApi(downloadUrl);

                    String uploadUrl = mediaServer.getUploadUrls();
                    RongLog.d("uploadUrl config", uploadUrl);
                    CacheManager.getInstance().cacheMediaUploadServerApi(uploadUrl);

                    // getType() is dereferenced without a null check, so a media section must
                    // always carry a type.
                    MediaServer.ServerType serverType = mediaServer.getType();
                    RongLog.d("serverType config", String.valueOf(serverType.getType()));
                    CacheManager.getInstance().cacheMediaUploadImgType(serverType.getType());
                }

                // 朋友圈
                Moment moment = configInfo.getFeatures().getMoment();
                // The moment base URL is cached whether or not the moment feature is enabled.
                if (moment != null) {
                    String baseUrl = moment.getServerAddress();
                    RongLog.d("moment base url: ", baseUrl);
                    CacheManager.getInstance().cacheMomentBaseUrl(baseUrl);
                }
            }

            @Override
            public void onFail(RceErrorCode errCode) {
                if (callback != null) {
                    callback.onFail(null);
                    RongLog.e(TAG, "sync feature failed with errorCode:" + errCode);
                }
            }
        });
    }

    /**
     * The numeric values follow declaration order from 0 to 22. getFeature switches on the
     * constants themselves, not on these numbers.
     */
    public enum ConfigType {
        CONFIG_REDPACKET(0),
        CONFIG_VOIP(1),
        CONFIG_CONF_CALL(2),
        CONFIG_PIN(3),
        CONFIG_FRIEND(4),
        CONFIG_ORG_STRUCTURE(5),
        CONFIG_REGISTRATION(6),
        CONFIG_VOICE_INPUT(7),
        CONFIG_LOCATION(8),
        CONFIG_WORK(9),
        CONFIG_EMOTICON(10),
        CONFIG_CONF_CALL_VISITOR_ENABLE(11),
        CONFIG_SMS_ENABLE(12),
        CONFIG_PRIVACY(13),
        CONFIG_WATER_MARK_ENABLE(14),
        CONFIG_MOMENT(15),
        CONFIG_PUSH(16),
        CONFIG_QR_CODE(17),
        CONFIG_REMOTE_CONTROL(18),
        CONFIG_AUDIO(19),
        CONFIG_VIDEO(20),
        CONFIG_LOCK_ACCOUNT(21),
        CONFIG_MEETING(22);

        /**
         * Returned by getValue; nothing in this class reads it.
         */
        int value;

        ConfigType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


}
