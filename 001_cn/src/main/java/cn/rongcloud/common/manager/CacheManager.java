/*
 * Keeps login, device, meeting and server-address values in a key-value store reached through
 * SPUtil, behind one shared CacheManager instance. Each value has a private key constant and, for
 * most keys, a cache method that writes it and a get method that reads it back, with the key, the
 * value type and the get cast all kept in step. Every call passes the Context stored by init, so
 * init must run before the first read or write, or SPUtil receives null. clearMeetingInfo resets
 * most meeting keys to "", false or 0 through the same cache methods, clearMeetingPart resets only
 * the call-in flag, and quitLogin hands the whole store to SPUtil.clear.
 */
package cn.rongcloud.common.manager;

import android.content.Context;
import android.net.Uri;

import cn.rongcloud.common.util.SPUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 缓存管理类
 */
public class CacheManager {
    /**
     * Key strings name the stored entries, so changing one makes earlier saved data unreachable
     * under the new name. Each key must be distinct from every other constant, or two settings
     * would overwrite each other.
     */
    private static final String IM_TOKEN = "im_token";
    private static final String USER_IS_NEW_USER = "user_is_new_user";
    private static final String USER_PORTRAIT = "user_portrait";
    private static final String USER_PHONE = "user_phone";
    private static final String USER_NAME = "user_name";
    private static final String USER_ID = "user_id";
    private static final String DEVICE_ID = "device_id";
    private static final String IS_LOGIN = "is_login";
    private static final String SET_TOP_ID = "set_top_id";
    // 是否打开调试日志
    private static final String IS_OPEN_DEBUG = "is_open_debug";
    /**
     * The cache method for this key takes a personal meeting number, even though the constant's
     * name says code.
     */
    private static final String USER_MEETING_CODE = "user_meeting_code";
    private static final String USER_MEETING_PASSWORD = "user_meeting_password";
    /**
     * Shared with the session-id getter, and reset to "" by clearMeetingInfo.
     */
    private static final String SESSION_ID = "session_id";
    private static final String SPEAKER_ID = "speaker_id";
    private static final String HOST_ID = "host_id";
    private static final String MEETING_ID = "meeting_id";
    private static final String SHARE_LINK = "share_link";
    /**
     * Read with a "" default, unlike the IM token key, which is read through the single-argument
     * SPUtil.get.
     */
    private static final String RCMT_TOKEN = "rcmt_token";
    // 是否是会中呼入
    private static final String MEETING_IS_CALL = "meeting_is_call";
    /**
     * Its flag is reset to false by clearMeetingInfo, but clearMeetingPart leaves it alone.
     */
    private static final String WHITE_IS_CALL = "white_is_call";
    private static final String MEETING_HOST_STREAM_ID = "meeting_host_stream_id";
    private static final String MEETING_CALL_CODE = "meeting_call_code";
    private static final String SHARE_BASE_URL = "share_base_url";
    // cookie
    private static final String COOKIE = "cookie";
    /**
     * No cache or get method below uses this key.
     */
    private static final String USER_TYPE = "user_type";
    // 是否保存发布默认配置标识
    private static final String MEETING_SAVE_PUBLISH_STATUS = "meeting_save_publish_def_status";
    // 默认分辨率
    private static final String MEETING_RESOLUTION = "meeting_resolution";
    /**
     * Written with null turned into "", so this entry does not hold null after a write through
     * cacheMeetingResource.
     */
    private static final String MEETING_RESOURCE_EXTRA = "meeting_resource_extra";
    // 个人名称
    private static final String MEETING_USER_NAME = "meeting_user_name";
    // 正在共享人员
    private static final String MEETING_SCREEN_USER = "meeting_screen_userId";
    /**
     * Written with null turned into "" and cleared by clearMeetingInfo along with the screen-user
     * key above.
     */
    private static final String MEETING_SWITCH_SCREEN_USER = "meeting_switch_screen_user";
    // 开始时间
    private static final String MEETING_START_TIME = "meeting_start_time";
    // viewPager的count
    private static final String MEETING_VIEWPAGER_COUNT = "meeting_viewPager_count";
    // 当前页数
    private static final String MEETING_VIEWPAGER_CURRENT_COUNT = "meeting_viewPager_current_count";
    // 结束时间
    private static final String MEETING_END_TIME = "meeting_end_time";
    // 来宾邀请邮件发送时间
    private static final String MEETING_SHARE_EMAIL_TIME = "meeting_share_email";
    // 是否备开麦
    private static final String MEETING_SETTING_USER_JOIN_MIC_STATUS = "meeting_setting_user_join_mic_status";
    // 是否备开视频
    private static final String MEETING_SETTING_USER_JOIN_VIDEO_STATUS = "meeting_setting_user_join_video_status";
    // 是否备锁定会议
    private static final String MEETING_SETTING_LOCK_STATUS = "meeting_setting_lock_status";
    // 会议音频状态
    private static final String MEETING_AUDIO_STATUS = "audio_status";
    // 会议视频状态
    private static final String MEETING_VIDEO_STATUS = "video_status";
    /**
     * Both URI keys hold Uri.toString() text, not Uri objects, so callers must parse the value
     * again if they need a Uri.
     */
    private static final String OFFLINE_URI = "offline_uri";
    private static final String LARGE_URI = "large_uri";
    // device_type
    private static final String DEVICE_TYPE = "device_type";
    /**
     * Generic name: it is read with a "" default and is not touched by clearMeetingInfo.
     */
    private static final String STATUS = "status";
    private static final String MEETING_RECORD_STATUS = "meeting_record_status";
    // 媒体服务地址转换
    private static final String MEDIA_UPLOAD_IMG_TYPE = "mediaUploadImgType";
    /**
     * The upload and download keys are read with "" as the default, and null is stored as "" when
     * written.
     */
    private static final String MEDIA_UPLOAD_SERVER_API = "mediaUploadServerApi";
    private static final String MEDIA_DOWNLOAD_SERVER_API = "mediaDownloadServerApi";
    // 白板地址转换
    private static final String WHITE_BOARD_SERVER_API = "whiteBoardServerApi";
    // 录制文件下载地址转换
    private static final String RECORD_DOWNLOAD_SERVER_API = "recordDownloadServerApi";
    /**
     * Unlike the other server-address keys, the value written here is not null-checked before
     * storing.
     */
    private static final String MEETING_LIB_SERVER_API = "meetingLibServerApi";
    /**
     * Read with a "" default by getAuth. Only quitLogin resets it.
     */
    private static final String AUTH = "auth";
    private static final String USER_EXCLUSIVE_MEETING_PWD = "userExclusiveMeetingPwd";
    /**
     * The boolean behind the meeting-password switch. It defaults to false and clearMeetingInfo
     * does not reset it.
     */
    private static final String ENABLED_JOIN_MEETING_PWD = "enabledJoinMeetingPwd";
    /**
     * Null until init runs. Every SPUtil call in this class passes this field, so writes and reads
     * made before init receive a null Context.
     */
    private Context context = null;
    /**
     * Declared after the context field but used only by the moment section at the end of the
     * class.
     */
    private static final String MOMENT_BASE_URL = "moment_base_url";

    /**
     * A later call replaces the stored Context, and every method after that uses the new one.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * The holder class is initialised on first access to INSTANCE, so the singleton is built
     * lazily. JVM class initialisation makes that single construction thread-safe.
     */
    public static CacheManager getInstance() {
        return CacheManagerHelper.INSTANCE;
    }

    /**
     * Private so that getInstance is the only way to reach an instance.
     */
    private CacheManager() {

    }

    /**
     * Nested holder for the lazy singleton. It has no other members.
     */
    private static class CacheManagerHelper {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    /**
     * 缓存IMToken
     *
     * @param token token
     */
    public void cacheToken(String token) {
        // Read back by getToken, which uses the single-argument SPUtil.get and so supplies no
        // default of its own.
        SPUtil.put(context, IM_TOKEN, token);
    }

    /**
     * 缓存Cookie
     *
     * @param cookie cookie s
     */
    public void cacheCookie(HashSet<String> cookie) {
        // Passes the HashSet through the generic put. getCookie expects a HashSet back under the
        // same key.
        SPUtil.put(context, COOKIE, cookie);
    }

    /**
     * 获取会话Cookie
     */
    public HashSet<String> getCookie() {
        // An empty HashSet is the default when no cookie is stored. The cast succeeds only if
        // SPUtil returns a HashSet, so another Set type would throw ClassCastException.
        return (HashSet<String>) SPUtil.get(context, COOKIE, new HashSet<String>());
    }


    /**
     * 缓存会议锁定状态
     */
    public void cacheMeetingStatusIsLock(boolean isLock) {
        // clearMeetingInfo resets this flag to false.
        SPUtil.put(context, MEETING_SETTING_LOCK_STATUS, isLock);
    }

    /**
     * 获取会议锁定状态
     */
    public boolean getMeetingLockStatus() {
        // The Object result is cast to boolean, so the stored value must be a Boolean. The default
        // false covers a missing key.
        return (boolean) SPUtil.get(context, MEETING_SETTING_LOCK_STATUS, false);
    }

    /**
     * 缓存会议加入是否关闭麦克风
     */
    public void cacheMeetingJoinIsCloseMic(boolean isCloseMic) {
        // The parameter means mic off on join, so true here means the microphone starts closed.
        SPUtil.put(context, MEETING_SETTING_USER_JOIN_MIC_STATUS, isCloseMic);
    }

    /**
     * 获取会议加入是否关闭麦克风
     */
    public boolean getMeetingJoinIsCloseMic() {
        // Same Boolean cast rule as the lock status. A missing key reads as false, so the mic is
        // not closed.
        return (boolean) SPUtil.get(context, MEETING_SETTING_USER_JOIN_MIC_STATUS, false);
    }

    /**
     * 缓存会议音频状态
     */
    public void cacheMeetingAudioStatus(boolean isAudioOn) {
        // Paired with getMeetingAudioStatus. clearMeetingInfo writes false here.
        SPUtil.put(context, MEETING_AUDIO_STATUS, isAudioOn);
    }

    /**
     * 获取会议音频状态
     */
    public boolean getMeetingAudioStatus() {
        // Defaults to false, so audio counts as off until a value is cached.
        return (boolean) SPUtil.get(context, MEETING_AUDIO_STATUS, false);
    }

    /**
     * 缓存会议视频状态
     */
    public void cacheMeetingVideoStatus(boolean isVideoOn) {
        // Paired with getMeetingVideoStatus. clearMeetingInfo writes false here.
        SPUtil.put(context, MEETING_VIDEO_STATUS, isVideoOn);
    }

    /**
     * 获取会议视频状态
     */
    public boolean getMeetingVideoStatus() {
        // Defaults to false, so video counts as off until a value is cached.
        return (boolean) SPUtil.get(context, MEETING_VIDEO_STATUS, false);
    }

    /**
     * 缓存会议加入是否关闭摄像头
     */
    public void cacheMeetingJoinIsCloseCamera(boolean isCloseCamera) {
        // True means the camera starts closed on join. Same key as the video-join status constant.
        SPUtil.put(context, MEETING_SETTING_USER_JOIN_VIDEO_STATUS, isCloseCamera);
    }

    /**
     * 获取会议加入是否关闭摄像头
     */
    public boolean getMeetingJoinIsCloseCamera() {
        // A missing key reads as false, so the camera is not closed.
        return (boolean) SPUtil.get(context, MEETING_SETTING_USER_JOIN_VIDEO_STATUS, false);
    }


    /**
     * 缓存会议云录制状态
     */
    public void cacheMeetingRecordStatus(boolean isRecording) {
        // Stores the recording flag, which clearMeetingInfo resets to false.
        SPUtil.put(context, MEETING_RECORD_STATUS, isRecording);
    }

    /**
     * 获取会议云录制状态
     */
    public boolean getMeetingRecordStatus() {
        // A missing key reads as not recording.
        return (boolean) SPUtil.get(context, MEETING_RECORD_STATUS, false);
    }

    /**
     * 缓存会议密码开启状态
     */
    public void cacheUserMeetingPwdStatus(boolean enabled) {
        // Not reset by clearMeetingInfo, so the setting outlives a meeting.
        SPUtil.put(context, ENABLED_JOIN_MEETING_PWD, enabled);
    }

    /**
     * 获取会议密码开启状态
     */
    public boolean getUserMeetingPwdStatus() {
        // Defaults to false when nothing has been stored.
        return (boolean) SPUtil.get(context, ENABLED_JOIN_MEETING_PWD, false);
    }

    /**
     * 缓存个人会议专属密码
     */
    public void cacheUserMeetingExclusivePwd(String pwd) {
        // Null is stored as "", so a later read returns "" instead of null, for example
        // cacheUserMeetingExclusivePwd(null) followed by getUserMeetingExclusivePwd() returns "".
        SPUtil.put(context, USER_EXCLUSIVE_MEETING_PWD, pwd == null ? "" : pwd);
    }

    /**
     * 获取个人会议专属密码
     */
    public String getUserMeetingExclusivePwd() {
        // Uses the single-argument get, so the value for a missing key is whatever SPUtil returns
        // there.
        return SPUtil.get(context, USER_EXCLUSIVE_MEETING_PWD);
    }

    /**
     * 缓存电话号码
     *
     * @param phone 电话号码
     */
    public void cachePhone(String phone) {
        // Read back by getUserPhone. The value is not null-checked.
        SPUtil.put(context, USER_PHONE, phone);
    }

    /**
     * 缓存用户名
     *
     * @param name 用户名
     */
    public void cacheUserName(String name) {
        // Separate from the meeting display name, which uses MEETING_USER_NAME.
        SPUtil.put(context, USER_NAME, name);
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        return SPUtil.get(context, USER_NAME);
    }

    /**
     * 获取分享URL
     */
    public String getShareLink() {
        // Cleared to "" by clearMeetingInfo, while the share base URL below is kept.
        return SPUtil.get(context, SHARE_LINK);
    }

    /**
     * 缓存分享URL
     *
     * @param link URL
     */
    public void cacheShareLink(String link) {
        // Paired with getShareLink.
        SPUtil.put(context, SHARE_LINK, link);
    }

    /**
     * 获取分享baseURL
     */
    public String getShareBaseUrl() {
        // No default is passed. clearMeetingInfo does not touch this key.
        return SPUtil.get(context, SHARE_BASE_URL);
    }

    /**
     * 缓存分享baseURL
     *
     * @param baseUrl URL
     */
    public void cacheShareBaseUrl(String baseUrl) {
        // Paired with getShareBaseUrl.
        SPUtil.put(context, SHARE_BASE_URL, baseUrl);
    }

    /**
     * 缓存当前共享流UserId
     *
     * @param userId userId
     */
    public void cacheMeetingHostStreamUserId(String userId) {
        // Paired with getMeetingHostStreamUserId and reset to "" by clearMeetingInfo.
        SPUtil.put(context, MEETING_HOST_STREAM_ID, userId);
    }

    /**
     * 获取当前共享流UserId
     */
    public String getMeetingHostStreamUserId() {
        // Uses the single-argument get with no default.
        return SPUtil.get(context, MEETING_HOST_STREAM_ID);
    }

    /**
     * 会议拨号信息
     *
     * @param callCode
     */
    public void cacheMeetingCallCode(String callCode) {
        // clearMeetingInfo writes "" here through this method.
        SPUtil.put(context, MEETING_CALL_CODE, callCode);
    }

    public String getMeetingCallCode() {
        // Single-argument get, so a missing key yields SPUtil's own result.
        return SPUtil.get(context, MEETING_CALL_CODE);
    }

    /**
     * 缓存是否会中电话呼入标识
     *
     * @param isCall status
     */
    public void cacheMeetingCallStatus(boolean isCall) {
        // Reset by both clearMeetingInfo and clearMeetingPart, and it is the only key
        // clearMeetingPart touches.
        SPUtil.put(context, MEETING_IS_CALL, isCall);
    }

    /**
     * 获取是否会中电话呼入标识
     */
    public boolean getMeetingCallStatus() {
        // Defaults to false when nothing is stored.
        return (boolean) SPUtil.get(context, MEETING_IS_CALL, false);
    }

    /**
     * 缓存电话是否是在白板后点击的电话
     *
     * @param isCall status
     */
    public void cacheWhiteCallStatus(boolean isCall) {
        // Kept separate from the general call-in flag so the two can differ.
        SPUtil.put(context, WHITE_IS_CALL, isCall);
    }

    /**
     * 获取电话是否是在白板后点击的电话
     */
    public boolean getWhiteCallStatus() {
        // Defaults to false when nothing is stored.
        return (boolean) SPUtil.get(context, WHITE_IS_CALL, false);
    }

    /**
     * 缓存手机端是否设置默认分辨率标识
     *
     * @param publish status
     */
    public void cacheMeetingPublishDefStatus(boolean publish) {
        // Marks whether a default resolution has been saved. getMeetingResolution holds that
        // value.
        SPUtil.put(context, MEETING_SAVE_PUBLISH_STATUS, publish);
    }

    /**
     * 获取手机端是否设置默认分辨率标识
     */
    public boolean getMeetingPublishDefStatus() {
        // Defaults to false, so no saved default.
        return (boolean) SPUtil.get(context, MEETING_SAVE_PUBLISH_STATUS, false);
    }

    /**
     * 缓存手机端默认分辨率
     *
     * @param resolution 分辨率
     */
    public void cacheMeetingResolution(String resolution) {
        // The value is not null-checked. clearMeetingInfo writes "" through this method.
        SPUtil.put(context, MEETING_RESOLUTION, resolution);
    }

    /**
     * 获取手机端默认分辨率
     */
    public String getMeetingResolution() {
        // Single-argument get. The result can be "" after clearMeetingInfo.
        return SPUtil.get(context, MEETING_RESOLUTION);
    }

    /**
     * 缓存服务id
     *
     * @param resource 服务id
     */
    public void cacheMeetingResource(String resource) {
        // Null becomes "" before storing.
        SPUtil.put(context, MEETING_RESOURCE_EXTRA, resource == null ? "" : resource);
    }

    /**
     * 获取服务id
     */
    public String getMeetingResource() {
        // Reads the value written by cacheMeetingResource.
        return SPUtil.get(context, MEETING_RESOURCE_EXTRA);
    }

    /**
     * 缓存个人名称
     *
     * @param userName 个人名称
     */
    public void cacheMeetingUserName(String userName) {
        // Null becomes "" before storing, and clearMeetingInfo also writes "".
        SPUtil.put(context, MEETING_USER_NAME, userName == null ? "" : userName);
    }

    /**
     * 获取个人名称
     */
    public String getMeetingUserName() {
        // Separate from getUserName, which reads USER_NAME.
        return SPUtil.get(context, MEETING_USER_NAME);
    }

    /**
     * 缓存-正在共享人员
     */
    public void cacheMeetingScreenUserId(String userId) {
        // Null becomes "" before storing.
        SPUtil.put(context, MEETING_SCREEN_USER, userId == null ? "" : userId);
    }

    /**
     * 获取-正在共享人员
     */
    public String getMeetingScreenUserId() {
        // Reads the id of the user currently sharing.
        return SPUtil.get(context, MEETING_SCREEN_USER);
    }

    /**
     * 缓存-切换正在共享人员
     */
    public void cacheMeetingSwitchScreenUserId(String userId) {
        // Null becomes "" before storing.
        SPUtil.put(context, MEETING_SWITCH_SCREEN_USER, userId == null ? "" : userId);
    }

    /**
     * 获取-切换正在共享人员
     */
    public String getMeetingSwitchScreenUserId() {
        // Reads the switch-screen user id.
        return SPUtil.get(context, MEETING_SWITCH_SCREEN_USER);
    }

    /**
     * 缓存开始时间
     */
    public void cacheMeetingStartTime(Long time) {
        // Stored as a Long, so the getter's Long cast matches. clearMeetingInfo does not reset
        // this key.
        SPUtil.put(context, MEETING_START_TIME, time);
    }

    /**
     * 获取开始时间
     */
    public Long getMeetingStartTime() {
        // Long.parseLong("0") gives 0L, a Long, so the (Long) cast also holds for a missing key. A
        // plain 0 default would box to Integer and the cast would throw ClassCastException.
        return (Long) SPUtil.get(context, MEETING_START_TIME, Long.parseLong("0"));
    }

    /**
     * 缓存viewPager的count
     */
    public void cacheMeetingViewPagerCount(Long count) {
        // Stored as a Long even though it is a page count. The current page below is stored as an
        // int.
        SPUtil.put(context, MEETING_VIEWPAGER_COUNT, count);
    }

    /**
     * 获取viewPager的count
     */
    public Long getMeetingViewPagerCount() {
        // Same 0L default rule as the start time, so a missing count reads as 0.
        return (Long) SPUtil.get(context, MEETING_VIEWPAGER_COUNT, Long.parseLong("0"));
    }


    /**
     * 缓存当前页数
     */
    public void cacheMeetingViewPagerCurrentCount(int count) {
        // An int here, so the getter unboxes an Integer. clearMeetingInfo resets it to 0.
        SPUtil.put(context, MEETING_VIEWPAGER_CURRENT_COUNT, count);
    }

    /**
     * 获取当前页数
     */
    public int getMeetingViewPagerCurrentCount() {
        // A missing key returns the default 0, the first page.
        return (int) SPUtil.get(context, MEETING_VIEWPAGER_CURRENT_COUNT, 0);
    }

    /**
     * 缓存结束时间
     */
    public void cacheMeetingEndTime(Long time) {
        // Not reset by clearMeetingInfo.
        SPUtil.put(context, MEETING_END_TIME, time);
    }

    /**
     * 获取结束时间
     */
    public Long getMeetingEndTime() {
        // 0L default so the Long cast holds when the key is missing.
        return (Long) SPUtil.get(context, MEETING_END_TIME, Long.parseLong("0"));
    }

    /**
     * 邮箱账号邀请时间
     */
    public void cacheMeetingShareEmailTime(String time) {
        // Stored as a String, not a Long like the start and end times.
        SPUtil.put(context, MEETING_SHARE_EMAIL_TIME, time);
    }

    /**
     * 邮箱账号邀请时间
     */
    public String getMeetingShareEmailTime() {
        // Single-argument get with no default.
        return SPUtil.get(context, MEETING_SHARE_EMAIL_TIME);
    }

    /**
     * 获取电话号码
     */
    public String getUserPhone() {
        // Reads the value from cachePhone.
        return SPUtil.get(context, USER_PHONE);
    }

    /**
     * 缓存头像 URL
     */
    public void cacheUserPortrait(String portrait) {
        // A plain URL string, separate from the Uri-based offline and large entries.
        SPUtil.put(context, USER_PORTRAIT, portrait);
    }

    /**
     * 获取头像URL
     */
    public String getUserPortrait() {
        // Single-argument get with no default.
        return SPUtil.get(context, USER_PORTRAIT);
    }

    /**
     * 缓存个人会议号
     */
    public void cacheUserPersonalMeetingNumber(String meetingCode) {
        // Stored under USER_MEETING_CODE.
        SPUtil.put(context, USER_MEETING_CODE, meetingCode);
    }

    /**
     * 获取个人会议号
     */
    public String getUserPersonalMeetingNumber() {
        // Not cleared by clearMeetingInfo.
        return SPUtil.get(context, USER_MEETING_CODE);
    }

    /**
     * 缓存会议ID
     */
    public void cacheMeetingId(String meetingId) {
        // clearMeetingInfo writes "" here.
        SPUtil.put(context, MEETING_ID, meetingId);
    }

    /**
     * 获取会议ID
     */
    public String getMeetingId() {
        // Returns "" after clearMeetingInfo.
        return SPUtil.get(context, MEETING_ID);
    }

    /**
     * 缓存初登录标识
     */
    public void cacheIsNewUser(boolean isNewUser) {
        // Paired with isNewUser.
        SPUtil.put(context, USER_IS_NEW_USER, isNewUser);
    }

    /**
     * 获取初登录标识
     */
    public boolean isNewUser() {
        // Defaults to false, not a new user.
        return (boolean) SPUtil.get(context, USER_IS_NEW_USER, false);
    }

    /**
     * 缓存用户ID
     */
    public void cacheUserId(String userId) {
        // Paired with getUserId.
        SPUtil.put(context, USER_ID, userId);
    }

    /**
     * Paired with getAuth, which reads with a "" default.
     */
    public void cacheAuth(String auth) {
        SPUtil.put(context, AUTH, auth);
    }

    /**
     * Paired with getDeviceId.
     */
    public void cacheDeviceId(String deviceId) {
        SPUtil.put(context, DEVICE_ID, deviceId);
    }

    /**
     * Returns "" when no device id is stored.
     */
    public String getDeviceId() {
        return (String) SPUtil.get(context, DEVICE_ID, "");
    }

    /**
     * Returns "" when nothing is stored.
     */
    public String getAuth() {
        return (String) SPUtil.get(context, AUTH, "");
    }

    /**
     * 获取IMToken
     */
    public String getToken() {
        // Single-argument get with no default.
        return SPUtil.get(context, IM_TOKEN);
    }

    /**
     * 获取UserId
     */
    public String getUserId() {
        // Single-argument get with no default.
        return SPUtil.get(context, USER_ID);
    }

    /**
     * 缓存登录是否成功 标识
     */
    public void cacheIsLogin(Boolean isLogin) {
        // Takes a boxed Boolean. The getter casts the stored value back to Boolean.
        SPUtil.put(context, IS_LOGIN, isLogin);
    }

    /**
     * 获取登录是否成功标识
     */
    public Boolean getIsLogin() {
        // Returns Boolean.FALSE when the key is missing, because the false default is boxed.
        return (Boolean) SPUtil.get(context, IS_LOGIN, false);
    }

    /**
     * 缓存是否打开调试日志标识
     */
    public void cacheIsOpenDebug(boolean isOpenDebug) {
        // Not reset by clearMeetingInfo.
        SPUtil.put(context, IS_OPEN_DEBUG, isOpenDebug);
    }

    /**
     * 获取是否打开调试日志标识
     */
    public boolean getIsOpenDebug() {
        // Defaults to false, debug off.
        return (boolean) SPUtil.get(context, IS_OPEN_DEBUG, false);
    }

    /**
     * 清除缓存  退出登录
     */
    public void quitLogin() {
        // Calls SPUtil.clear instead of choosing keys, so what is removed depends on SPUtil.clear,
        // not on the key list here.
        SPUtil.clear(context);
    }

    /**
     * 清除会议信息
     */
    public void clearMeetingInfo() {
        // 会议ID
        cacheMeetingId("");
        // 主持人ID
        cacheMeetingHostId("");
        // 个人名称
        cacheMeetingUserName("");
        // 主讲人ID
        cacheMeetingSpeakerId("");
        // 拨号信息
        cacheMeetingCallCode("");
        // 会议链接
        cacheShareLink("");
        // 会话ID
        cacheMeetingSessionId("");
        // 共享流用户ID
        cacheMeetingHostStreamUserId("");
        // 服务
        cacheMeetingResource("");
        // 分辨率
        cacheMeetingResolution("");
        // 正在共享人员
        cacheMeetingScreenUserId("");
        // 切换正在共享人员
        cacheMeetingSwitchScreenUserId("");
        // 电话呼入
        cacheMeetingCallStatus(false);
        // audio 状态
        cacheMeetingAudioStatus(false);
        // video 状态
        cacheMeetingVideoStatus(false);
        // 加入会议是否关闭麦克风
        cacheMeetingJoinIsCloseMic(false);
        // 加入会议是否关闭摄像头
        cacheMeetingJoinIsCloseCamera(false);
        // 会议锁定状态
        cacheMeetingStatusIsLock(false);
        // 发布类型
        cacheMeetingPublishDefStatus(false);
        // 电话是从白板点击的
        cacheWhiteCallStatus(false);
        // 会议录制状态
        cacheMeetingRecordStatus(false);
        // 会议当前页数
        cacheMeetingViewPagerCurrentCount(0);
    }


    /**
     * 清除会议信息
     */
    public void clearMeetingPart() {
        // 电话呼入
        cacheMeetingCallStatus(false);
    }


    /**
     * 缓存主持人ID
     */
    public void cacheMeetingHostId(String hostId) {
        // clearMeetingInfo writes "" here. After that, isHost("") is true and isHost("u1") is
        // false.
        SPUtil.put(context, HOST_ID, hostId);
    }

    /**
     * 获取主持人ID
     */
    public String getMeetingHostId() {
        // Its result is dereferenced by isHost.
        return SPUtil.get(context, HOST_ID);
    }

    /**
     * 缓存回话ID
     */
    public void cacheMeetingSessionId(String sessionId) {
        // clearMeetingInfo writes "" here.
        SPUtil.put(context, SESSION_ID, sessionId);
    }

    /**
     * 获取回话ID
     */
    public String getMeetingSessionId() {
        // Single-argument get with no default.
        return SPUtil.get(context, SESSION_ID);
    }

    /**
     * 缓存讲者ID
     */
    public void cacheMeetingSpeakerId(String speakerId) {
        // clearMeetingInfo writes "" here, which isSpeaker then compares against.
        SPUtil.put(context, SPEAKER_ID, speakerId);
    }

    /**
     * 获取讲者ID
     */
    public String getMeetingSpeakerId() {
        // Its result is dereferenced by isSpeaker.
        return SPUtil.get(context, SPEAKER_ID);
    }

    /**
     * 缓存Set<String>
     */
    public void cacheStringSet(Set<String> stringSet) {
        // Uses the separate putSet path under SET_TOP_ID, not the generic put used for cookies.
        SPUtil.putSet(context, SET_TOP_ID, stringSet);
    }

    /**
     * 获取Set<String>
     */
    public Set<String> getStringSet() {
        // Reads through getSet. A missing key yields SPUtil's own result.
        return SPUtil.getSet(context, SET_TOP_ID);
    }

    /**
     * 是否是主持人
     */
    public boolean isHost(String userID) {
        // Calls equals on the stored host id, so it needs a non-null stored value or it throws
        // NullPointerException. A null userID only returns false.
        return getMeetingHostId().equals(userID);
    }

    /**
     * 是否是讲者
     */
    public boolean isSpeaker(String userID) {
        // Same rule as isHost, using the speaker id.
        return getMeetingSpeakerId().equals(userID);
    }

    /**
     * 缓存小头像
     */
    public void cacheOffLineUri(Uri uri) {
        // Needs a non-null Uri, because toString is called on it. The text form is stored.
        SPUtil.put(context, OFFLINE_URI, uri.toString());
    }

    /**
     * 缓存大头像
     */
    public void cacheLargeUri(Uri uri) {
        // Same as the offline URI: a non-null Uri, stored as text.
        SPUtil.put(context, LARGE_URI, uri.toString());
    }

    /**
     * 获取小头像
     */
    public String getOffLineUri() {
        // Returns "" when unset.
        return (String) SPUtil.get(context, OFFLINE_URI, "");
    }

    /**
     * 获取大头像
     */
    public String getLargeUri() {
        // Returns "" when unset.
        return (String) SPUtil.get(context, LARGE_URI, "");
    }

    /**
     * 缓存rcmtToken
     */
    public void cacheRcmtToken(String token) {
        // Paired with getRcmtToken.
        SPUtil.put(context, RCMT_TOKEN, token);
    }

    /**
     * 获取rcmtToken
     */
    public String getRcmtToken() {
        // Returns "" when unset.
        return (String) SPUtil.get(context, RCMT_TOKEN, "");
    }

    /**
     * 缓存 device_type
     */
    public void cacheDeviceType(String deviceType) {
        // Paired with getDeviceType.
        SPUtil.put(context, DEVICE_TYPE, deviceType);
    }

    /**
     * 获取device_type
     */
    public String getDeviceType() {
        // Returns "" when unset.
        return (String) SPUtil.get(context, DEVICE_TYPE, "");
    }

    /**
     * 缓存 status
     */
    public void cacheStatus(String status) {
        // Paired with getStatus.
        SPUtil.put(context, STATUS, status);
    }

    /**
     * 获取status
     */
    public String getStatus() {
        // Returns "" when unset.
        return (String) SPUtil.get(context, STATUS, "");
    }

    /**
     * 缓存 白板地址替换动态端口IP
     */
    public void cacheWhiteBoardServerApi(String api) {
        // Null becomes "" before storing.
        SPUtil.put(context, WHITE_BOARD_SERVER_API, api == null ? "" : api);
    }

    /**
     * 缓存 录制文件下载地址替换动态端口IP
     */
    public void cacheRecordDownloadServerApi(String api) {
        // Null becomes "" before storing.
        SPUtil.put(context, RECORD_DOWNLOAD_SERVER_API, api == null ? "" : api);
    }

    /**
     * 缓存 媒体服务上传图片类型
     */
    public void cacheMediaUploadImgType(int type) {
        // Stored as an int. The getter casts back to int.
        SPUtil.put(context, MEDIA_UPLOAD_IMG_TYPE, type);
    }

    /**
     * 缓存 媒体服务下载地址替换动态端口IP
     */
    public void cacheMediaDownloadServerApi(String api) {
        // Null becomes "" before storing.
        SPUtil.put(context, MEDIA_DOWNLOAD_SERVER_API, api == null ? "" : api);
    }

    /**
     * 缓存 媒体服务上传地址替换动态端口IP
     */
    public void cacheMediaUploadServerApi(String api) {
        // Null becomes "" before storing.
        SPUtil.put(context, MEDIA_UPLOAD_SERVER_API, api == null ? "" : api);
    }

    /**
     * 缓存会议库服务器地址
     */
    public void cacheMeetingLibServerApi(String api) {
        // Stored without a null check.
        SPUtil.put(context, MEETING_LIB_SERVER_API, api);
    }

    /**
     * 获取会议库地址
     */
    public String getMeetingLibServerApi() {
        // Returns "" when unset.
        return (String) SPUtil.get(context, MEETING_LIB_SERVER_API, "");
    }

    /**
     * 获取白板地址
     */
    public String getWhiteBoardServerApi() {
        // Returns "" when unset.
        return (String) SPUtil.get(context, WHITE_BOARD_SERVER_API, "");
    }

    /**
     * 获取录制文件下载地址替换动态端口IP
     */
    public String getRecordDownloadServerApi() {
        // Returns "" when unset.
        return (String) SPUtil.get(context, RECORD_DOWNLOAD_SERVER_API, "");
    }

    /**
     * 获取媒体服务上传图片类型
     */
    public int getMediaUploadImgType() {
        // Defaults to 0 when the key is missing.
        return (int) SPUtil.get(context, MEDIA_UPLOAD_IMG_TYPE, 0);
    }

    /**
     * 获取媒体服务下载地址替换动态端口IP
     */
    public String getMediaDownloadServerApi() {
        // Returns "" when unset.
        return (String) SPUtil.get(context, MEDIA_DOWNLOAD_SERVER_API, "");
    }

    /**
     * 获取媒体服务上传地址替换动态端口IP
     */
    public String getMediaUploadServerApi() {
        // Returns "" when unset.
        return (String) SPUtil.get(context, MEDIA_UPLOAD_SERVER_API, "");
    }

    //------------------------------------------ moment ---------------------------------------------------
    public void cacheMomentBaseUrl(String baseUrl) {
        // Stored without a null check.
        SPUtil.put(context, MOMENT_BASE_URL, baseUrl);
    }

    public String getMomentBaseUrl() {
        // Returns "" when unset.
        return (String) SPUtil.get(context, MOMENT_BASE_URL, "");
    }
}
