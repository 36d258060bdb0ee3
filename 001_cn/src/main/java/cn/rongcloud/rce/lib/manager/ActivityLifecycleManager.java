/*
 * Tracks the Activity most recently created or resumed. It registers application-wide lifecycle
 * callbacks once and holds that Activity only through a weak reference, so the Activity can still
 * be collected. Until init has run, getCurrentActivity returns null; it also returns null after
 * the tracked Activity is destroyed or collected. The singleton is built lazily by the holder
 * class.
 */
package cn.rongcloud.rce.lib.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录当前处于前台的 Activity，供需要 Activity 作为上下文的地方使用
 */
public class ActivityLifecycleManager {
    private WeakReference<Activity> currentActivity;
    private boolean registered;

    private ActivityLifecycleManager() {
    }

    private static class Holder {
        private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    }

    public static ActivityLifecycleManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 注册 Activity 生命周期回调，多次调用只注册一次
     */
    public synchronized void init(Context context) {
        if (registered) {
            return;
        }
        // Set before registering, so a second init call, even with another context, returns early
        // instead of adding a second set of callbacks.
        registered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed Activity is the tracked one, so destroying an
                // older Activity further back keeps the newer reference.
                if (currentActivity != null && currentActivity.get() == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * 最近创建或回到前台且未销毁的 Activity，没有时为 null
     */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }
}
