/*
 * Base activity for the meeting screens. Before onCreate it applies the app-chosen locale to its
 * context. It finishes at once when recreated from saved state; otherwise it sets the window bars,
 * the keep-screen-on flag, a sensor-driven orientation switcher and the login and connection
 * observers, and onDestroy undoes them. Each lifecycle step reports the instance to
 * ActivityManager, which backs the last-resumed and finish-all helpers. The rest are helpers for
 * subclasses: page jumps carrying a Bundle, toasts and string lookup, a device-open prompt that
 * posts EventBus events, reflection calls for notch screens and for blocking text selection, unit
 * conversion, and a soft-keyboard show/hide detector.
 */
package cn.rongcloud.sealmeeting.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.sealmeeting.common.listener.OnDialogClickListener;
import cn.rongcloud.sealmeeting.common.listener.OnGlobalChangeLinstener;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerActivity;
import cn.rongcloud.sealmeeting.ui.activity.setting.SettingActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.sealmeeting.ui.dialog.factory.AlertDialogFactory;
import cn.rongcloud.sealmeeting.ui.widget.PromptDialog;
import cn.rongcloud.sealmeeting.util.BarUtil;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeeting.util.ScreenUtil;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetinglib.common.DeviceType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;

import io.rong.imkit.utils.language.RongConfigurationManager;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements CustomAdapt so the screen-adaptation library sizes layouts through getSizeInDp and
 * isBaseOnWidth, and ConnectStateObserver so IMTask can report connection changes through
 * onChanged.
 */
public abstract class BaseSealMeetingActivity extends FragmentActivity implements View.OnClickListener, CustomAdapt, IMTask.ConnectStateObserver {

    private static final String TAG = BaseSealMeetingActivity.class.getSimpleName();
    public static final String BUNDLE_KEY = "bundle";
    public static final String BUNDLE_KEY_FRAGMENT = "bundle_fragment";
    public static final String IS_HTTP = "isHttp";
    public static final int MEETING = 0;
    public static final int MEETING_END = 1;
    public static final String MEETING_ID = "meetingId";
    public static final String MEETING_NUMBER = "meetingNumber";
    public static final String MEETING_PWD = "meetingPwd";
    public static final String SCHEME_DATA = "schemeDataString";
    public static final String IS_JUMP_MAIN_REQUEST_MEETING_INFO = "is_jump_main_request_meeting_info";
    public static final String MEETING_MEMBER_LIST = "meetingMemberList";
    public static final String MEETING_WHITE_EXTRA = "meeting_white_extra";
    public static final String IS_FROM_SPLASH = "isFromSplash";
    public static final String IS_FROM_MAIN = "isFromMain";
    public static final String MEETING_JOIN_WHITE = "meetingJoinWhite";
    public static final String MEETING_HISTORY_REPO = "meetingHistoryRepo";
    public static final String JOIN_MEETING_REPO = "joinMeetingRepo";
    public static final int SLIDING_COMPLETE = 0;
    public static final int START_SLIDING = 1;
    public static final int FINGER_LOOSEN = 2;

    //语言
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_EN = "en";

    //屏幕方向
    public static final int ORIENTATION_VALUE_0 = 0;
    public static final int ORIENTATION_VALUE_45 = 45;
    public static final int ORIENTATION_VALUE_135 = 135;
    public static final int ORIENTATION_VALUE_225 = 225;
    public static final int ORIENTATION_VALUE_315 = 315;
    public static final int ORIENTATION_VALUE_360 = 360;
    /**
     * Keys of orientationHashMap, one for each orientation the listener can request; they are
     * private and separate from the ActivityInfo constants.
     */
    private static final int LANDSCAPE = 1;
    private static final int PORTRAIT = 2;
    private static final int REVERSE_LANDSCAPE = 3;

    //视频模式屏幕旋转角度
    public static final int RTC_VIDEO_VALUE_0 = 0;
    public static final int RTC_VIDEO_VALUE_90 = 90;
    public static final int RTC_VIDEO_VALUE_180 = 180;
    public static final int RTC_VIDEO_VALUE_270 = 270;

    public static final String AUDIO_STATUS = "audio_status";
    public static final String VIDEO_STATUS = "video_status";

    public static final String MEETING_FROM = "meetingFrom";
    /**
     * Static, so it holds the most recently created instance across all subclasses; it is assigned
     * in onCreate and returned by getCurrentActivity.
     */
    public static  Activity mActivity = null;
    public Context mContext = null;
    /**
     * Log prefix built from the runtime subclass name, so each screen logs under its own name.
     */
    public final String tag = "Tag-- " + this.getClass().getSimpleName();

    /**
     * 控制屏幕逆向横屏显示
     */
    private OrientationEventListener orientationEventListener;
    /**
     * Per-instance list; onCreate adds simpleName and onDestroy removes it, and onRestart checks
     * it before resetting the orientation state.
     */
    private List<String> orientationList = new ArrayList<>();
    /**
     * Records which orientation the listener last requested, with exactly one key true once a
     * request has been made, so repeated sensor readings in the same band do not call
     * setRequestedOrientation again.
     */
    private HashMap<Integer, Boolean> orientationHashMap = null;

    public final String simpleName = this.getClass().getSimpleName();
    public final String canonicalName = this.getClass().getCanonicalName();

    public static final String MEDIA_FILE_VIDEO = "MediaFileVideo";
    public static final String SCREEN_SHARE = "ScreenShare";
    private PromptDialog dialog = null;
    /**
     * Guards showOpenDeviceRequestDialog so that only one device request prompt is open at a time.
     */
    private boolean isShowAlertDialog = false;
    private AuthTask.LoginStateObserver loginStateObserver = null;

    /**
     * 方便分享使用
     */
    public static String SHARELINK = "";

    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any resources are read, so strings and layouts resolve
        // under the language chosen through RongConfigurationManager and not only the system
        // locale.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SLog.e("SealMeeting", "onCreate, savedInstanceState = " + savedInstanceState);
        super.onCreate(savedInstanceState);
        // A non-null state means the system recreated this screen, for example after process
        // death. The screen is closed with the app's exit animation and skips all setup, so
        // onDestroy must cope with the listener and observer still being null.
        if (savedInstanceState != null) {
            this.finish();
            overridePendingTransition(R.anim.ac_enter, R.anim.ac_exit);
            return;
        }
        ToastUtil.init(this);
        // Evaluated each time a screen is created, so a share URL cached later takes effect on the
        // next screen.
        SHARELINK = CacheManager.getInstance().getShareBaseUrl().isEmpty() ? "https://share.example/v2/web/#/share?meetingId=" : CacheManager.getInstance().getShareBaseUrl();
        mContext = this;
        mActivity = this;
        setStatusBar();
        // Registers with ActivityManager so that finishAllActivity, isHaveActivity and the
        // last-resumed lookups can see this instance; delActivity in onDestroy balances it.
        ActivityManager.getInstance().addActivity(this);
        SLog.i(TAG, tag + ":onCreate");

        orientationList.add(simpleName);
        //注册监听
        initOrientationListener();

        //常亮
        if (canonicalName.equals(CallMeetingActivity.class.getCanonicalName()) || canonicalName.equals(WhiteActivity.class.getCanonicalName()) || canonicalName.equals(MemberManagerActivity.class.getCanonicalName())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (CacheManager.getInstance().getMeetingCallStatus() && canonicalName.equals(SettingActivity.class.getCanonicalName())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //监听登录状态
        addLoginStateObserver();

        // Paired with removeConnectStateObserver in onDestroy; without the removal IMTask would
        // keep a reference to the finished activity.
        IMTask.getInstance().addConnectStateObserver(this);
    }

    private void addLoginStateObserver() {
        // A new observer is created for each activity. It is removed from AuthTask in onDestroy.
        loginStateObserver = new AuthTask.LoginStateObserver() {
            @Override
            public void onLoginSuccess() {
                RongLog.i(TAG, "onLoginSuccess");
            }

            @Override
            public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
                RongLog.e(TAG, "onLoginFailure: " + errorCode);
            }

            @Override
            public void onInactive() {
                RongLog.e(TAG, "onInactive");
            }

            @Override
            public void onReLogin(@Nullable ITask.ReLoginType reLoginType) {
                RongLog.e(TAG, "onReLogin: " + reLoginType);
                reLogin(BaseSealMeetingActivity.this, reLoginType);
            }

            @Override
            public void onConnectSuccess() {
            }
        };
        AuthTask.getInstance().addLoginStateObserver(loginStateObserver);
        // Checked right after registering, so a re-login state raised before this screen existed
        // is still handled. A pending re-login type takes priority over a blocked account.
        if (AuthTask.getInstance().getReLoginType() != null) {
            reLogin(BaseSealMeetingActivity.this, AuthTask.getInstance().getReLoginType());
        } else if (IMTask.getInstance().isAccountBlocked()) {
            // The reset-password screen opened on first login is matched by its simple name and is
            // exempt from the blocked-account re-login.
            if (this.getClass().getSimpleName().equals("FirstLoginResetPwdActivity")) {
                return;
            }
            reLogin(BaseSealMeetingActivity.this, ITask.ReLoginType.TYPE_ACCOUNT_DISABLE);
        }
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // 连接状态变化在此不做处理
    }

    private void reLogin(Context context, ITask.ReLoginType reLoginType) {
        // 登录失败处理需要根据业务自行定义，例如跳转到login页面
    }


    /**
     * 页面名称
     */
    public String getCurrentClassSimpleName() {
        return this.getClass().getSimpleName();
    }

    /**
     * 当前页面
     */
    public static Activity getCurrentActivity() {
        return mActivity;
    }

    @Override
    public float getSizeInDp() {
        // Returns the second element of the ScreenUtil size array. Because isBaseOnWidth returns
        // false, the adaptation library scales layouts against this height value.
        int[] screenSize = ScreenUtil.getScreenSize(this);
        return screenSize[1];
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    private void initOrientationListener() {
        // Created only once; onCreate is the only caller in this class, so each instance builds
        // its map a single time with all three orientations false.
        if (orientationHashMap == null) {
            orientationHashMap = new HashMap<>();
            orientationHashMap.put(LANDSCAPE, false);
            orientationHashMap.put(PORTRAIT, false);
            orientationHashMap.put(REVERSE_LANDSCAPE, false);
        }
        orientationEventListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Sensor degrees 226 to 314 request landscape. All bounds are exclusive, so exact
                // readings of 0, 45, 135, 225, 315 or 360 change nothing. The band from 135 to 225
                // and the unknown reading of -1 are also ignored.
                if (orientation > ORIENTATION_VALUE_225 && orientation < ORIENTATION_VALUE_315) {
                    // Skipped when this orientation is already recorded, or when system
                    // auto-rotate is off (getSystemOrientationState returns true), so the user's
                    // rotation lock is respected.
                    if (!orientationHashMap.get(LANDSCAPE) && !getSystemOrientationState()) {
                        //横屏
                        BaseSealMeetingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        setOrientationHashMap(LANDSCAPE);
                    }
                } else if ((orientation > ORIENTATION_VALUE_315 && orientation < ORIENTATION_VALUE_360) || (orientation > ORIENTATION_VALUE_0 && orientation < ORIENTATION_VALUE_45)) {
                    if (!orientationHashMap.get(PORTRAIT) && !getSystemOrientationState()) {
                        //竖屏
                        BaseSealMeetingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        setOrientationHashMap(PORTRAIT);
                    }
                } else if (orientation > ORIENTATION_VALUE_45 && orientation < ORIENTATION_VALUE_135) {
                    if (!orientationHashMap.get(REVERSE_LANDSCAPE) && !getSystemOrientationState()) {
                        //逆向横屏
                        BaseSealMeetingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        setOrientationHashMap(REVERSE_LANDSCAPE);
                    }
                }
            }
        };

        // On a device without a usable sensor the listener stays disabled and the activity keeps
        // its declared orientation.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    public void setBarVisibility(Activity activity, boolean visibility) {
        String currentName = activity.getClass().getSimpleName();
        String callMeetingName = CallMeetingActivity.class.getSimpleName();
        // Only the call screen toggles its status bar; on any other activity this call does
        // nothing.
        if (currentName.equals(callMeetingName)) {
            BarUtil.setStatusBarVisibility(activity, visibility);
        }
    }

    private void setOrientationHashMap(int currentState) {
        // Sets the given key true and every other key false. For example, PORTRAIT gives
        // LANDSCAPE=false, PORTRAIT=true and REVERSE_LANDSCAPE=false, so only a later landscape or
        // reverse-landscape reading triggers a new request.
        for (Map.Entry<Integer, Boolean> entry : orientationHashMap.entrySet()) {
            entry.setValue(entry.getKey() == currentState);
        }
    }

    private boolean getSystemOrientationState() {
        try {
            // Returns true when the system auto-rotate setting is 0, meaning rotation is locked.
            // If the setting is missing it returns false, so the sensor-driven switching stays
            // active.
            return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 上一个resumeActivity 是否是当前Activity
     */
    public boolean getLastResumeActivityIsCurrent() {
        // Compares against the activity recorded by setLastResumeActivityCanonicalName in
        // onResume.
        return ActivityManager.getInstance().lastResumeActivityIsCurrent(this);
    }

    /**
     * 上一个resumeActivity
     */
    public FragmentActivity getLastResumeActivity() {
        return ActivityManager.getInstance().getLastResumeActivityByCanonicalName();
    }


    /**
     * 当前竖屏
     */
    public boolean getOrientationIsPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 当前横屏
     */
    public boolean getOrientationIsLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onStart() {
        super.onStart();
        SLog.i(TAG, tag + ":onStart");
    }

    /**
     * 退出登录
     */
    public void quitLogin() {
        SLog.e("SealMeeting", "quitLogin");
        CacheManager.getInstance().quitLogin();
    }

    /**
     * activity是否存在
     */
    public boolean isHaveTargetActivitySimpleName(String simpleActivityName) {
        return ActivityManager.getInstance().isHaveActivity(simpleActivityName);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SLog.i(TAG, tag + ":onConfigurationChanged");
    }


    /**
     * True from onResume until onPause, so subclasses can tell whether this screen is in the
     * foreground.
     */
    public boolean currentActivityIsResume = false;

    @Override
    protected void onResume() {
        super.onResume();
        currentActivityIsResume = true;
        // Records this screen as the last resumed one, which getLastResumeActivity and
        // getLastResumeActivityIsCurrent read back.
        ActivityManager.getInstance().setLastResumeActivityCanonicalName(this);
        SLog.i(TAG, tag + ":onResume");
    }


    @Override
    protected void onPause() {
        super.onPause();
        currentActivityIsResume = false;
        SLog.i(TAG, tag + ":onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //修改屏幕方向
        if (orientationList.contains(simpleName)) {
            setOrientationHashMap(PORTRAIT);
        }
        SLog.i(TAG, tag + ":onRestart");
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SLog.i(TAG, tag + ":onRestoreInstanceState");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @Nullable PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        SLog.i(TAG, tag + ":onSaveInstanceState");
    }

    public void showToast(String content) {
        ToastUtil.showToast(content);
    }

    public void showToast(int id) {
        ToastUtil.showToast(getResourceString(id));
    }

    /**
     * Asks whether to open the device a host requested; the answer is posted as
     * LibEvent.DeviceControlEvent and, when accepted, Event.OperatorDeviceEvent.
     */
    protected void showOpenDeviceRequestDialog(LibEvent.RequestDeviceControlNtfyEvent event) {
        // One unanswered request at a time; both buttons clear the flag.
        if (isShowAlertDialog) {
            return;
        }
        // Any device type other than the camera is treated as the microphone, both for the prompt
        // text and for the OperatorDeviceEvent posted on accept.
        boolean isCamera = DeviceType.TYPE_CAMERA.getType().equals(event.getDeviceType());
        AlertDialogFactory alertDialogFactory = new AlertDialogFactory();
        AlertDialog alertDialog = alertDialogFactory.buildDialog(this,
                getResourceString(isCamera ? R.string.dialog_open_camera : R.string.dialog_open_mic),
                getResourceString(R.string.dialog_positive), getResourceString(R.string.dialog_negative));
        // Not cancelable, so back or an outside tap cannot close the dialog. Otherwise
        // isShowAlertDialog would stay true and every later request would be dropped.
        alertDialog.setCancelable(false);
        alertDialogFactory.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onPositive() {
                isShowAlertDialog = false;
                EventBus.getDefault().post(new LibEvent.DeviceControlEvent(true));
                EventBus.getDefault().post(new Event.OperatorDeviceEvent(isCamera ? DeviceType.TYPE_CAMERA : DeviceType.TYPE_MIC));
            }

            @Override
            public void onNegative() {
                isShowAlertDialog = false;
                EventBus.getDefault().post(new LibEvent.DeviceControlEvent(false));
            }
        });
        alertDialog.show();
        // Set after show, so the guard at the top blocks further requests until one of the buttons
        // clears it.
        isShowAlertDialog = true;
    }

    /**
     * 释放弹窗资源
     */
    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so that loading dialogs tied to this screen's canonical name
        // are released while the window still exists.
        LoadingDialogManager.getInstance().releaseAllLoadingDialog(canonicalName);
        super.onDestroy();
        SLog.i(TAG, tag + ":onDestroy");
        //常亮
        if (canonicalName.equals(CallMeetingActivity.class.getCanonicalName()) || canonicalName.equals(WhiteActivity.class.getCanonicalName()) || canonicalName.equals(MemberManagerActivity.class.getCanonicalName())) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (CacheManager.getInstance().getMeetingCallStatus() && canonicalName.equals(SettingActivity.class.getCanonicalName())) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        //销毁方向集合中的简写名 和 方向监听器
        orientationList.remove(simpleName);
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        //销毁当前页面
        ActivityManager.getInstance().delActivity(this);
        IMTask.getInstance().removeConnectStateObserver(this);
        // The field is null when onCreate returned early for a restored state, so removal is
        // skipped in that case.
        if (loginStateObserver != null) {
            AuthTask.getInstance().removeLoginStateObserver(loginStateObserver);
            loginStateObserver = null;
        }
    }

    /**
     * 结束所有页面
     */
    public void finishAllActivity() {
        // Delegates to ActivityManager, which works over the instances registered in onCreate; the
        // overload used by finishAllOtherActivity takes this activity.
        ActivityManager.getInstance().finishAllActivity();
    }

    /**
     * 结束除了this 所有页面
     */
    public void finishAllOtherActivity() {
        ActivityManager.getInstance().finishAllActivity(this);
    }


    /**
     * 跳页(this不finish )
     */
    public void jumpAction(Class<?> toClass) {
        jumpActionControl(toClass, false, null);
    }

    /**
     * 跳页(结束当前 this finish)
     */
    public void jumpActionAndFinish(Class<?> toClass) {
        jumpActionControl(toClass, true, null);
    }

    /**
     * 跳页(控制)
     */
    public void jumpActionAndSetData(Class<?> toClass, boolean isFinish, Bundle bundle) {
        // With isFinish true, this screen finishes only after startActivity has returned without
        // throwing.
        jumpActionControl(toClass, isFinish, bundle);
    }

    public void setEditViewColor(EditText editText, boolean isPlaceholder) {
        if (isPlaceholder) {
            // One color for placeholder-style text and another for entered text, both read from
            // the app's color resources.
            editText.setTextColor(ContextCompat.getColor(mContext, R.color.color8F9CA3));
        } else {
            editText.setTextColor(ContextCompat.getColor(mContext, R.color.color2E3538));
        }
    }


    private void jumpActionControl(Class<?> toClass, boolean isFinish, Bundle bundle) {
        try {
            Intent intent = new Intent(this, toClass);
            // The bundle is nested under BUNDLE_KEY as a single extra, so the target must read it
            // with getBundleExtra(BUNDLE_KEY) rather than from the intent's top-level extras.
            if (bundle != null) {
                intent.putExtra(BUNDLE_KEY, bundle);
            }
            this.startActivity(intent);
            if (isFinish) {
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResourceString(R.string.jump_action_error));
        }
    }

    /**
     * 获取资源文件
     */
    public String getResourceString(int id) {
        String content = getResources().getString(id);
        // An empty resource string is replaced by a fixed English placeholder, so callers never
        // receive an empty string from this method.
        if (!content.isEmpty()) {
            return content;
        } else {
            return "resource content is null";
        }
    }


    /**
     * 沉浸式状态
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The call screen gets a black navigation bar and the other screens gray, on API 21
            // and above.
            if (simpleName.equals(CallMeetingActivity.class.getSimpleName())) {
                window.setNavigationBarColor(0xff000000);
            } else {
                window.setNavigationBarColor(Color.GRAY);
            }

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            if (simpleName.equals(CallMeetingActivity.class.getSimpleName())) {
                // From API 23, the call screen lays out under the status bar with stable insets.
                // Other screens also set the light-status-bar flag so status icons are drawn dark
                // on their light backgrounds.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // On API 21 and above the status bar is drawn by the window and made transparent. API
            // 19 and 20 fall back to the translucent-status flag.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The vendor class and method are looked up by name at runtime, so on devices without them
        // this only logs and returns; no exception reaches the caller.
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(RelativeLayout.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            RongLog.e("test", "hw add notch screen flag api error");
        } catch (Exception e) {
            RongLog.e("test", "other Exception");
        }
    }

    public int getStatusBarHeight() {
        Resources resources = getResources();
        // Looks up the platform dimension by name in the system package and returns its size in
        // pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static boolean isDeviceInSamSung() {
        String manufacturer = Build.MANUFACTURER;
        // Build.MANUFACTURER is uppercased first, so the match does not depend on case.
        return "SAMSUNG".equals(manufacturer.toUpperCase());
    }

    public static boolean hasNotchInHuaWei(Context context) {
        SLog.e("SealMeeting", Build.MANUFACTURER.toUpperCase());
        boolean ret = false;
        // Returns false without reflection unless the uppercased manufacturer matches. Any
        // reflection failure is printed and also yields false.
        if (!"HUAWEI".equals(Build.MANUFACTURER.toUpperCase())) {
            return ret;
        }
        try {
            ClassLoader loader = context.getClassLoader();
            Class hwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null) {
                ret = (boolean) get.invoke(hwNotchSizeUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int[] getNotchSize(Context context) {
        // Defaults to {0, 0}, and the return inside finally means every failure logged below still
        // returns that default rather than throwing.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            SLog.e("SealMeeting", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            SLog.e("SealMeeting", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            SLog.e("SealMeeting", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    public int val2Unit(float val) {
        // Converts points to pixels with the current display metrics. The cast truncates, so a
        // result of 10.7 becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, val, getResources().getDisplayMetrics());
    }

    public int val2Unit(int type, float val) {
        return (int) TypedValue.applyDimension(type, val, getResources().getDisplayMetrics());
    }

    public void disableCopyAndPaste(final EditText editText) {
        if (editText == null)
            return;
        try {
            editText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consuming the long click stops the default selection and paste handling from
                    // starting.
                    return true;
                }
            });
            editText.setLongClickable(false);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Applied on every ACTION_DOWN, not once, so the controllers are switched off
                    // again each time a touch starts. Returning false lets the touch still move
                    // focus and the cursor.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setInsertionDisabled(editText);
                    }
                    return false;
                }
            });
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning false from onCreateActionMode cancels the selection action mode,
                    // so no copy or paste menu appears.
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setInsertionDisabled(EditText editText) {
        try {
            // Reaches the hidden editor inside the TextView through reflection and switches off
            // its insertion and selection handles; if these private fields cannot be found, the
            // exception is printed and nothing changes.
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(editText);

            Class editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editorObject, false);

            Field mSelectionControllerEnabledField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(editorObject, false);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public boolean isEn() {
        // Matches only the bare language code, so an English locale with any region gives true.
        return getCurrentLanguage().equals(LANGUAGE_EN);
    }

    public String getCurrentLanguage() {
        String language = "";
        try {
            Configuration config;
            // From API 24 the first entry of the locale list is used; older versions read the
            // single locale field. Both read the application context, so mContext must already be
            // set in onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config = this.mContext.getApplicationContext().getResources().getConfiguration();
                Locale locale = config.getLocales().get(0);
                language = locale.getLanguage();
            } else {
                config = this.mContext.getApplicationContext().getResources()
                        .getConfiguration();
                language = config.locale.getLanguage();
            }
        } catch (Exception e) {
            // Any failure, including a call before onCreate while mContext is still null, leaves
            // the result as the empty string.
            e.printStackTrace();
        }
        return language;
    }

    /**
     * Switches this activity's resources to Chinese in place by updating the shared Configuration
     * object.
     */
    private void setLanguage() {
        //获取到当前资源
        Resources resources = getResources();
        //获取设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();
        //获取配置对象
        Configuration config = resources.getConfiguration();
        //根据自己的需求设置想要转换的语言
        config.setLocale(Locale.CHINESE);
        //更新配置
        resources.updateConfiguration(config, dm);
    }


    /**
     * 布局发生变化
     */
    public void setListenerToRootView(OnGlobalChangeLinstener l) {
        // A one-element array so the anonymous listener can change it. It remembers the last
        // reported keyboard state, so each state change gives exactly one callback.
        final boolean[] perState = {false};
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Every call adds another global layout listener to the content view, each with its own
        // state.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isKeyboardShown(rootView)) {
                    // Layout passes happen often while the keyboard stays open; this check lets
                    // only the first one call onShow.
                    if (perState[0]) {
                        return;
                    }
                    perState[0] = true;
                    if (l != null) {
                        l.onShow();
                    }
                } else {
                    if (!perState[0]) {    //一定要判断perState的值，避免重复回调onBackUp()
                        return;
                    }
                    perState[0] = false;
                    if (l != null) {
                        l.onBackUp();
                    }
                }
            }
        });
    }

    private boolean isKeyboardShown(View rootView) {
        // Threshold in dp, scaled by density below. At density 3.0 the keyboard counts as shown
        // once the content view's bottom sits more than 300 px below the bottom of the visible
        // window frame.
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // A positive difference means part of the content view is covered; when no keyboard is
        // shown the two bottoms match and the difference is about 0.
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    @Override
    public void onClick(View v) {

    }
}
