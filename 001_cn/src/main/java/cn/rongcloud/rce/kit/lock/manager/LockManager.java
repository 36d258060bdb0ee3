/*
 * Locks the app when it goes to the background and asks for an unlock when a page comes back, as
 * one process-wide singleton that listens to every activity's lifecycle and to EventBus.
 * onActivityStarted and onActivityStopped keep the set of visible pages; when the last one stops,
 * the state turns locked. onActivityResumed then calls showLock for each non-exempt page until
 * something unlocks. Unlocking happens in one of four ways: a fingerprint success, an EventLock
 * from the gesture screen, falling back to the login screen, or resuming a login page. init must
 * run before any of this, because the lock checks read stored settings through the saved
 * application context.
 */
package cn.rongcloud.rce.kit.lock.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.ui.login.LoadingDataActivity;
import cn.rongcloud.rce.kit.ui.login.LoginActivity;

import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.PatternLockViewActivity;
import com.ixdabex.workstudio.activity.SplashActivity;
import com.ixdabex.workstudio.internal.EventLock;
import com.ixdabex.workstudio.ui.login.loginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 应用锁：已登录且设置了手势密码或指纹时，应用退到后台即上锁；再回到前台时先要手势（PatternLockViewActivity）
 * 或指纹解锁，解锁前每回到一个页面都会再次要求解锁。登录成功（setLockState(1)）或解锁后恢复为未锁
 */
public class LockManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "LockManager";
    public static final int LOCK_STATE_LOCKED = 0;
    public static final int LOCK_STATE_UNLOCKED = 1;

    private static final LockManager INSTANCE = new LockManager();

    private Context context;
    /**
     * Starts unlocked; within this class only onActivityStopped switches it to locked.
     */
    private int lockState = LOCK_STATE_UNLOCKED;
    /** 注册之后启动、尚未停止的页面；注册前就已启动的页面停止时不计入 */
    private final Set<Activity> startedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    /**
     * True while a fingerprint prompt is on screen, so that later resumes don't open a second
     * prompt on top of it.
     */
    private boolean prompting;
    /**
     * Its post method is passed to BiometricPrompt as the executor, so the authentication
     * callbacks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LockManager() {
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    /**
     * 注册页面生命周期监听，多次调用只注册一次
     */
    public synchronized void init(Context context) {
        // The saved context doubles as the "already registered" flag; with synchronized, this
        // keeps the lifecycle and EventBus registrations from happening twice.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        ((Application) this.context).registerActivityLifecycleCallbacks(this);
        EventBus.getDefault().register(this);
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
        // Any unlock also clears prompting, so the next time the app locks it can prompt again.
        if (lockState == LOCK_STATE_UNLOCKED) {
            prompting = false;
        }
    }

    public int getLockState() {
        return lockState;
    }

    private boolean hasGestureLock() {
        return !TextUtils.isEmpty(UserCache.getHongXinDongLiUserCache(context, UserCache.USER_LOCK_PASSWORD));
    }

    private boolean hasFingerprintLock() {
        return !TextUtils.isEmpty(UserCache.getHongXinDongLiUserCache(context, UserCache.USER_LOCK_FINGERPRINT));
    }

    private boolean isLockEnabled() {
        // Locking needs a stored account plus at least one stored secret; with no account saved,
        // neither secret matters.
        return !TextUtils.isEmpty(UserCache.getHongXinDongLiUserCache(context, UserCache.USER_ACCOUNT))
                && (hasGestureLock() || hasFingerprintLock());
    }

    /**
     * 启动、登录和解锁页面本身不上锁
     */
    private static boolean isExempt(Activity activity) {
        return activity instanceof SplashActivity || activity instanceof PatternLockViewActivity
                || activity instanceof loginActivity || activity instanceof LoginActivity
                || activity instanceof LoadingDataActivity;
    }

    /**
     * 手势页画对后发出的解锁事件；由本类拉起的解锁用完即移除，免得之后注册的启动页再收到
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLock(EventLock event) {
        // While unlocked, the event is ignored and left in place.
        if (lockState == LOCK_STATE_LOCKED) {
            setLockState(LOCK_STATE_UNLOCKED);
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void showLock(final Activity activity) {
        // A fingerprint prompt is already showing for an earlier resume.
        if (prompting) {
            return;
        }
        // Fingerprint wins over gesture, but BiometricPrompt needs a FragmentActivity. On a plain
        // Activity with only a fingerprint set, the code falls through to the gesture check and
        // then to login.
        if (hasFingerprintLock() && activity instanceof FragmentActivity) {
            prompting = true;
            showBiometricPrompt((FragmentActivity) activity);
        } else if (hasGestureLock() && PatternLockManager.isAllowed(activity)) {
            // The state stays locked until an EventLock arrives. The gesture page is exempt, so it
            // doesn't re-prompt itself.
            activity.startActivity(new Intent(activity, PatternLockViewActivity.class));
        } else {
            toLogin(activity);
        }
    }

    private void showBiometricPrompt(final FragmentActivity activity) {
        // Failed matches aren't handled here, so the prompt stays open and the user can try again.
        // Only success or an error ends it.
        BiometricPrompt prompt = new BiometricPrompt(activity, handler::post, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                setLockState(LOCK_STATE_UNLOCKED);
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // The library also reports the negative "use account and password" button as an
                // error, so that button leads to toLogin as well.
                RongLog.e(TAG, "fingerprint unlock error: " + errorCode + " " + errString);
                prompting = false;
                // 与启动页的指纹登录一致：不能用指纹时回到账号密码登录
                toLogin(activity);
            }
        });
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("解锁APP")
                .setSubtitle("使用您的生物识别凭证解锁")
                .setNegativeButtonText("使用账号密码登录")
                .setConfirmationRequired(false)
                .build();
        prompt.authenticate(promptInfo);
    }

    private void toLogin(Activity activity) {
        Intent intent = new Intent(activity, loginActivity.class);
        // Clearing the task removes the locked pages from the back stack, so the user can't press
        // back to reach them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // Opening the login screen counts as unlocking, because login itself authenticates the
        // user.
        setLockState(LOCK_STATE_UNLOCKED);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedActivities.add(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // 回到登录页即要重新登录，登录本身就是解锁
        if (activity instanceof loginActivity || activity instanceof LoginActivity) {
            setLockState(LOCK_STATE_UNLOCKED);
            return;
        }
        // Exempt pages open freely while locked; the next non-exempt page to resume still prompts.
        if (lockState == LOCK_STATE_LOCKED && !isExempt(activity)) {
            if (isLockEnabled()) {
                showLock(activity);
            } else {
                // The lock was switched off while the app was in the background (account or
                // secrets cleared), so the stale locked state is dropped.
                setLockState(LOCK_STATE_UNLOCKED);
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Ignores pages that were already started before init registered this listener, because
        // they were never counted.
        if (!startedActivities.remove(activity)) {
            return;
        }
        // Example: pages A and B are started and the set is {A, B}. A stops, leaving {B}, and
        // nothing happens. Home is pressed, B stops, the set is empty, and the app locks. A
        // rotation doesn't lock, because isChangingConfigurations is true.
        if (startedActivities.isEmpty() && !activity.isChangingConfigurations() && isLockEnabled()) {
            lockState = LOCK_STATE_LOCKED;
            // Clears a prompt flag left over from a prompt that was interrupted by going to the
            // background, so the next resume can prompt.
            prompting = false;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
