/*
 * Keeps the SDK's settings (server address, app ID, keys, operator, flags, timeouts, OTP and voice
 * options) in the key-value store behind SPUtils, and reads them back with defaults. One eagerly
 * created instance serves every caller. init must run first because it sets the shared mContext
 * that every setter without a Context parameter writes through. Chainable set/is methods and void
 * update methods write the same keys, so either style changes what the Context-taking getters
 * later return. Storing an OTP step or key also re-runs OtpUtils.initOtp with the saved key.
 */
package com.garvotor.epassbase.api;

import android.content.Context;

import base.ApiClient;
import base.CrashHandler;

import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.otp.OtpUtils;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.RandomUtil;
import com.garvotor.epassbase.util.auth.V2SignUtil;

import java.util.Map;

@SuppressWarnings("ALL")
public class EpassBaseSDK {

    /**
     * Empty string used as the fallback for string getters, as the cleared session value, and as
     * the "nothing set" marker in isSetLocalGesturePassword.
     */
    public static final String DEFAULT = "";
    /**
     * Created when the class loads; Builder hands out this one object, so mContext and all
     * settings are shared by everyone who uses the SDK.
     */
    public static final EpassBaseSDK eaccount = new EpassBaseSDK();

    /**
     * Stays null until init runs; setters without a Context argument pass this field to SPUtils,
     * so calling them before init passes null.
     */
    public Context mContext;

    /**
     * Returns the shared instance every time rather than a new builder.
     */
    public static EpassBaseSDK Builder() {
        return eaccount;
    }

    /**
     * The context is stored first because clearGlobalHeaders reads mContext. Each init empties the
     * stored session and headers, and re-arms OTP from a key saved in an earlier run, so OTP works
     * before setOtpKey is called again.
     */
    public EpassBaseSDK init(Context mContext) {
        this.mContext = mContext;
        SPUtils.put(this.mContext, "bambooclound_request_ep_session", DEFAULT);
        updateOtp(mContext);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(mContext);
        clearGlobalHeaders(mContext);
        return this;
    }

    /**
     * Reads the stored header map, empties it, and writes it back; the write happens even when the
     * map was already empty, so the entry always exists afterwards.
     */
    private void clearGlobalHeaders(Context context) {
        Map map = SPUtils.getMap(mContext, "bambooclound_global_http_header");
        if (map.size() > 0) {
            LogUtil.getInstance().d("清除全局Header");
            map.clear();
        }
        SPUtils.setMap(context, "bambooclound_global_http_header", map);
    }


    /**
     * Read-modify-write on the stored map: putting an existing key replaces its value, and headers
     * added here survive until the next init clears them.
     */
    public EpassBaseSDK addGlobalHeader(String key, String value) {
        Map map = SPUtils.getMap(mContext, "bambooclound_global_http_header");
        map.put(key, value);
        LogUtil.getInstance().d("put:" + key + ",value:" + value);
        SPUtils.setMap(mContext, "bambooclound_global_http_header", map);
        LogUtil.getInstance().d("put it in map");
        return this;
    }

    /**
     * Stored as given with no check; updateUserAgent writes the same key.
     */
    public EpassBaseSDK addUserAgent(String userAgentString) {
        SPUtils.put(mContext, "bambooclound_append_user_agent_string", userAgentString);
        return this;
    }

    /**
     * Shares its key with updateHttpRequestTimeOut; when nothing is stored, getRequestTimeOut
     * returns 5.
     */
    public EpassBaseSDK setHttpRequestTimeOut(long time) {
        SPUtils.put(mContext, "bambooclound_http_request_time_out", time);
        return this;
    }

    /**
     * No range check, unlike the audio countdown; any int is stored.
     */
    public EpassBaseSDK setFaceRegCount(int face_reg_count) {
        SPUtils.put(mContext, "bambooclound_face_reg_repeat_count", face_reg_count);
        return this;
    }

    /**
     * getVoiceRegCount falls back to 3 when this was never called.
     */
    public EpassBaseSDK setVoiceRegCount(int voice_reg_count) {
        SPUtils.put(mContext, "bambooclound_voice_reg_repeat_count", voice_reg_count);
        return this;
    }

    /**
     * Only the exact empty string is rejected; a null argument is not caught by this check.
     */
    public EpassBaseSDK setAudioAuthType(String audioAuthType) {
        if ("".equals(audioAuthType)) {
            throw new NullPointerException("声纹认证类型不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_audio_auth_type", audioAuthType);
        return this;
    }

    /**
     * Accepts 3 to 20 inclusive: 3 and 20 are stored, while 2 or 21 throw before anything is
     * written. Unset, the countdown reads as 5.
     */
    public EpassBaseSDK setAudioAuthTime(int authTime) {
        if (authTime < 3 || authTime > 20) {
            throw new NullPointerException("声纹认证倒计时不合法!");
        }
        SPUtils.put(mContext, "bambooclound_audio_record_countdown", authTime);
        return this;
    }

    /**
     * The step is saved before updateOtp runs; when no OTP key is stored, only the step changes.
     */
    public EpassBaseSDK setOtpStep(int otpStep) {
        SPUtils.put(mContext, "bambooclound_user_otp_step", otpStep);
        updateOtp(mContext);
        return this;
    }

    /**
     * Uses the given context instead of mContext, so it can run before init. The key is saved even
     * when empty, but OTP setup is skipped for "" or null.
     */
    public EpassBaseSDK setOtpKey(Context context, String otpKey) {
        SPUtils.put(context, "bambooclound_user_otpkey", otpKey);
        updateOtp(context, otpKey);
        return this;
    }

    /**
     * Forwards to the LogUtil singleton; nothing is persisted here.
     */
    public EpassBaseSDK logEnable(boolean logEnable) {
        LogUtil.getInstance().logEnable(logEnable);
        return this;

    }

    //用已保存的OTPKey更新OTP
    private void updateOtp(Context context){
        //如果otpkey示空，返回
        String otpKey = getOtpKey(context);
        // getOtpKey returns "" when no key is stored, so a fresh install leaves OTP uninitialized
        // here.
        if ("".equals(otpKey) || otpKey == null) {
            return;
        }
        //初始化二步验证
        OtpUtils.initOtp(context, otpKey);
    }

    //用指定的OTPKey更新OTP
    private void updateOtp(Context context, String otpKey) {
        //如果otpkey示空，返回
        if ("".equals(otpKey) || otpKey == null) {
            // Same guard as the other overload, but applied to the caller's key, which may not
            // match what is stored.
            return;
        }
        //初始化二步验证
        OtpUtils.initOtp(context, otpKey);
    }


    /**
     * Returns 30 when no step is stored; the cast assumes an Integer was written under this key.
     */
    public int getOtpStep(Context context) {
        return (int) SPUtils.get(context, "bambooclound_user_otp_step", 30);
    }

    /**
     * Root checking stays off unless updateCheckRoot or isCheckRoot stored true.
     */
    public boolean getCheckRootStatus(Context context) {
        return (boolean) SPUtils.get(context, "bambooclound_is_check_root", false);
    }

    public boolean getCheckReinstallStatus(Context context) {
        return (boolean) SPUtils.get(context, "bambooclound_is_check_reinstall", false);
    }

    /**
     * Returns a boxed Long, falling back to 5L; setters store a long, which keeps this cast valid.
     */
    public Long getRequestTimeOut(Context context) {
        return (Long) SPUtils.get(context, "bambooclound_http_request_time_out", 5L);
    }

    public int getVoiceRegCount(Context context) {
        return (int) SPUtils.get(context, "bambooclound_voice_reg_repeat_count", 3);
    }

    public String getAudioAuthType(Context context) {
        // Falls back to "audio_type_normal" when no type is stored.
        return (String) SPUtils.get(context, "bambooclound_audio_auth_type", "audio_type_normal");
    }

    /**
     * Defaults to true, unlike the encrypt and sign flags, which default to false.
     */
    public boolean getIsSessionStatus(Context context) {
        return (boolean) SPUtils.get(context, "bambooclound_body_is_check_session", true);
    }

    public String getOtpKey(Context context) {
        return (String) SPUtils.get(context, "bambooclound_user_otpkey", DEFAULT);
    }


    public boolean isEncrypt(Context context) {
        return (boolean) SPUtils.get(context, "bambooclound_body_is_encrypt", false);
    }


    public boolean getSignStatus(Context context) {
        return (boolean) SPUtils.get(context, "bambooclound_body_is_sign", false);
    }


    /**
     * Delegates entirely to EpassUtils; nothing is read from the store here.
     */
    public String getDeviceID(Context context) {
        return EpassUtils.get().getDeviceID(context);
    }

    /**
     * Falls back to 5, which lies inside the 3 to 20 range the setters enforce.
     */
    public int getAudioCountDownTime(Context context) {
        return (int) SPUtils.get(context, "bambooclound_audio_record_countdown", 5);
    }


    /**
     * Same key as setHttpRequestTimeOut, without returning this for chaining.
     */
    public void updateHttpRequestTimeOut(long time) {
        SPUtils.put(mContext, "bambooclound_http_request_time_out", time);
    }


    /**
     * Each Context/no-Context pair writes the same key; the Context form does not depend on init
     * having run.
     */
    public void updateIsEncrypt(Context context, boolean isEncrypt) {
        SPUtils.put(context, "bambooclound_body_is_encrypt", isEncrypt);
    }

    public void updateIsEncrypt(boolean isEncrypt) {
        SPUtils.put(mContext, "bambooclound_body_is_encrypt", isEncrypt);
    }

    public void updateIsCheckSession(Context context, boolean isCheckSession) {
        SPUtils.put(context, "bambooclound_body_is_check_session", isCheckSession);
    }

    public void updateIsCheckSession(boolean isCheckSession) {
        SPUtils.put(mContext, "bambooclound_body_is_check_session", isCheckSession);
    }

    public void updateIsSign(Context context, boolean isSign) {
        SPUtils.put(context, "bambooclound_body_is_sign", isSign);
    }

    public void updateIsSign(boolean isSign) {
        SPUtils.put(mContext, "bambooclound_body_is_sign", isSign);
    }

    /**
     * Writes the key read by getCheckRootStatus.
     */
    public void updateCheckRoot(boolean isCheckRoot) {
        SPUtils.put(mContext, "bambooclound_is_check_root", isCheckRoot);
    }

    /**
     * No emptiness check; an empty value makes getGlobalAuthType look unset.
     */
    public void updateAuthType(String authType) {
        SPUtils.put(mContext, "bambooclound_global_auth_type", authType);
    }


    public void updateIsCheckReInstall(boolean isCheckReInstall) {
        SPUtils.put(mContext, "bambooclound_is_check_reinstall", isCheckReInstall);
    }


    /**
     * Mirrors setOtpStep, including the OTP re-initialization with the stored key.
     */
    public void updateOtpStep(int otpStep) {
        SPUtils.put(mContext, "bambooclound_user_otp_step", otpStep);
        updateOtp(mContext);
    }

    public void updateFaceRegCount(int face_reg_count) {
        SPUtils.put(mContext, "bambooclound_face_reg_repeat_count", face_reg_count);
    }

    public void updateVoiceRegCount(int voice_reg_count) {
        SPUtils.put(mContext, "bambooclound_voice_reg_repeat_count", voice_reg_count);
    }

    public void updateAudioAuthType(String audioAuthType) {
        if ("".equals(audioAuthType)) {
            throw new NullPointerException("声纹认证类型不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_audio_auth_type", audioAuthType);
    }

    /**
     * Same inclusive 3 to 20 rule as setAudioAuthTime.
     */
    public void updateAudioAuthTime(int authTime) {
        if (authTime < 3 || authTime > 20) {
            throw new NullPointerException("声纹认证倒计时不合法!");
        }
        SPUtils.put(mContext, "bambooclound_audio_record_countdown", authTime);
    }

    /**
     * Writes the flag read by isCheckBM, the same one isBrushMachine sets.
     */
    public void updateBrushMachine(boolean enable) {
        SPUtils.put(mContext, "bambooclound_is_check_bm", enable);
    }

    /**
     * Same key as setAuthKey and the Context overload below; only "" is rejected.
     */
    public void updateAuthKey(String authKey) {
        if ("".equals(authKey)) {
            throw new NullPointerException("鉴权秘钥不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_key_auth", authKey);
    }

    public void updateAuthKey(Context context, String authKey) {
        if ("".equals(authKey)) {
            throw new NullPointerException("鉴权秘钥不能为空!");
        }
        SPUtils.put(context, "bambooclound_key_auth", authKey);
    }

    public void updateEncryptKey(String encryptKey) {
        if ("".equals(encryptKey)) {
            throw new NullPointerException("加密秘钥不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_key_encrypt", encryptKey);
    }

    public void updateEncryptKey(Context context, String encryptKey) {
        if ("".equals(encryptKey)) {
            throw new NullPointerException("加密秘钥不能为空!");
        }
        SPUtils.put(context, "bambooclound_key_encrypt", encryptKey);
    }

    public void updateSign(String sign) {
        if ("".equals(sign)) {
            throw new NullPointerException("签名秘钥不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_key_sign", sign);
    }

    public void updateSign(Context context, String sign) {
        if ("".equals(sign)) {
            throw new NullPointerException("签名秘钥不能为空!");
        }
        SPUtils.put(context, "bambooclound_key_sign", sign);
    }

    /**
     * Writes the value getOperator returns; getOperator falls back to DEFAULT when unset.
     */
    public void updateOperator(String operator) {
        if ("".equals(operator)) {
            throw new NullPointerException("鉴权用户不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_user_operator", operator);
    }

    public void updateOperator(Context context, String operator) {
        if ("".equals(operator)) {
            throw new NullPointerException("鉴权用户不能为空!");
        }
        SPUtils.put(context, "bambooclound_user_operator", operator);
    }

    /**
     * Same key and empty check as setBaseUrl; the URL format is not validated.
     */
    public void updateBaseUrl(String baseUrl) {
        if ("".equals(baseUrl)) {
            throw new NullPointerException("后台地址不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_base_url", baseUrl);
    }

    public void updateBaseUrl(Context context, String baseUrl) {
        if ("".equals(baseUrl)) {
            throw new NullPointerException("后台地址不能为空!");
        }
        SPUtils.put(context, "bambooclound_base_url", baseUrl);
    }

    public void updateAppID(String appID) {
        if ("".equals(appID)) {
            throw new NullPointerException("AppID不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_app_id", appID);
    }

    public void updateUserAgent(String userAgent) {
        SPUtils.put(mContext, "bambooclound_append_user_agent_string", userAgent);
    }

    /**
     * Stores an empty string, clearing the saved JWT.
     */
    public void clearJwt(Context context){
        SPUtils.put(context,"bambooclound_jwt","");
    }

    /**
     * Writes DEFAULT, the same value init stores, so getSession then returns "".
     */
    public void clearSession(Context context){
        SPUtils.put(context,"bambooclound_request_ep_session",DEFAULT);
    }

    public void clearUserInfo(Context context){
        // Which entries count as user info is decided inside SPUtils.
        SPUtils.clearUserInfo(context);
    }

    public EpassBaseSDK setEncryptKey(String encryptKey) {
        if ("".equals(encryptKey)) {
            throw new NullPointerException("加密秘钥不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_key_encrypt", encryptKey);
        return this;
    }


    public EpassBaseSDK setSign(String sign) {
        if ("".equals(sign)) {
            throw new NullPointerException("签名秘钥不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_key_sign", sign);
        return this;
    }


    public EpassBaseSDK setAuthKey(String authKey) {
        if ("".equals(authKey)) {
            throw new NullPointerException("鉴权秘钥不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_key_auth", authKey);
        return this;
    }

    public EpassBaseSDK setAppID(String appID) {
        if ("".equals(appID)) {
            throw new NullPointerException("AppID不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_app_id", appID);
        return this;
    }

    public EpassBaseSDK setOperator(String operator) {
        if ("".equals(operator)) {
            throw new NullPointerException("鉴权用户不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_user_operator", operator);
        return this;
    }

    /**
     * Unlike the other key setters, an empty value is accepted and stored.
     */
    public EpassBaseSDK setQrDecryptKey(String qrDecryptKey) {
        SPUtils.put(mContext, "bambooclound_qr_de_string", qrDecryptKey);
        return this;
    }

    public void updateQrDecrypt(String qrDecryptKey) {
        SPUtils.put(mContext, "bambooclound_qr_de_string", qrDecryptKey);
    }

    public String getQrDecryptKey(Context context) {
        return (String) SPUtils.get(context, "bambooclound_qr_de_string", DEFAULT);
    }

    /**
     * Its fallback "" is the same value as DEFAULT.
     */
    public String getSession(Context context) {
        return (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
    }

    /**
     * Accepted as given, even when empty; getQrDecryptPrefix returns DEFAULT when unset.
     */
    public EpassBaseSDK setQrDecryptPrefix(String prefix) {
        SPUtils.put(mContext, "bambooclound_qr_decrypt_prefix", prefix);
        return this;
    }

    public void updateQrDecryptPrefix(String prefix) {
        SPUtils.put(mContext, "bambooclound_qr_decrypt_prefix", prefix);
    }

    public String getQrDecryptPrefix(Context context) {
        return (String) SPUtils.get(context, "bambooclound_qr_decrypt_prefix", DEFAULT);
    }

    public boolean isCheckBM(Context context) {
        return (boolean) SPUtils.get(context, "bambooclound_is_check_bm", false);
    }

    public String getOperator(Context context) {
        return (String) SPUtils.get(context, "bambooclound_user_operator", DEFAULT);
    }

    public String getAppid(Context context) {
        return (String) SPUtils.get(context, "bambooclound_app_id", DEFAULT);
    }

    public String getAuthKey(Context context) {
        return (String) SPUtils.get(context, "bambooclound_key_auth", DEFAULT);
    }

    public String getEncryptKey(Context context) {
        return (String) SPUtils.get(context, "bambooclound_key_encrypt", DEFAULT);
    }

    public String getSignKey(Context context) {
        return (String) SPUtils.get(context, "bambooclound_key_sign", DEFAULT);
    }

    public String getBaseUrl(Context context) {
        return (String) SPUtils.get(context, "bambooclound_base_url", DEFAULT);
    }

    public String getGlobalAuthType(Context context) {
        return (String) SPUtils.get(context, "bambooclound_global_auth_type", DEFAULT);
    }

    /**
     * Reads the global auth-type key with userName concatenated in front, so each user has a
     * separate entry; true only when that entry holds something other than "".
     */
    public boolean isSetLocalGesturePassword(Context context, String userName) {
        return !((String) SPUtils.get(context, userName + "bambooclound_global_auth_type", DEFAULT)).equals(DEFAULT);
    }

    /**
     * Pure pass-through to V2SignUtil; no stored key is used unless the caller passes one.
     */
    public String encryt(String encryt, String key) {
           return V2SignUtil.encryt(encryt,key);
    }

    /**
     * Reads the name written by setLocalUserName, falling back to DEFAULT.
     */
    public String getLocalUserName(Context context) {
        return (String) SPUtils.get(context, "bambooclound_offline_user_name", DEFAULT);
    }


    public void setLocalUserName(String userName) {
        SPUtils.put(mContext, "bambooclound_offline_user_name", userName);
    }

    /**
     * Length is passed straight to RandomUtil with no bounds check.
     */
    public String getRandomString(int length) {
        return  RandomUtil.getNumRandomString(length);
    }

    /**
     * Each call builds a fresh proxy via Retrofit.create.
     */
    public <T> T getAPi(Context context, Class<T> clazz) {
        // The Retrofit setup comes from ApiClient for the given context, so current stored
        // settings apply through that client.
        return ApiClient.getInstance(context).getRetrofit().create(clazz);
    }

    public EpassBaseSDK setBaseUrl(String baseUrl) {
        if ("".equals(baseUrl)) {
            throw new NullPointerException("后台地址不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_base_url", baseUrl);
        return this;
    }

    /**
     * Same key as updateAuthType; no emptiness check.
     */
    public EpassBaseSDK setAuthType(String authType) {
        SPUtils.put(mContext, "bambooclound_global_auth_type", authType);
        return this;
    }

    /**
     * Only the path string is stored; no file is opened here.
     */
    public EpassBaseSDK setCertPath(String certPath){
        SPUtils.put(mContext, "bambooclound_CLIENT_CERT_PATH", certPath);
        return this;
    }

    /**
     * Overloads the getter isEncrypt(Context) by parameter type; this one writes the flag and
     * returns this.
     */
    public EpassBaseSDK isEncrypt(boolean isEncrypt) {
        SPUtils.put(mContext, "bambooclound_body_is_encrypt", isEncrypt);
        return this;
    }

    public EpassBaseSDK isCheckSession(boolean isCheckSession) {
        SPUtils.put(mContext, "bambooclound_body_is_check_session", isCheckSession);
        return this;
    }

    public EpassBaseSDK isSign(boolean isSign) {
        SPUtils.put(mContext, "bambooclound_body_is_sign", isSign);
        return this;
    }

    /**
     * Chainable twin of updateBrushMachine.
     */
    public EpassBaseSDK isBrushMachine(boolean isBrushMachine) {
        SPUtils.put(mContext, "bambooclound_is_check_bm", isBrushMachine);
        return this;
    }

    /**
     * Writes the flag getCheckReinstallStatus reads, defaulting to false when unset.
     */
    public EpassBaseSDK isCheckReInstall(boolean isCheckReInstall) {
        SPUtils.put(mContext, "bambooclound_is_check_reinstall", isCheckReInstall);
        return this;
    }

    public EpassBaseSDK isCheckRoot(boolean isCheckRoot) {
        SPUtils.put(mContext, "bambooclound_is_check_root", isCheckRoot);
        return this;
    }

}
