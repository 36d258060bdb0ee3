/*
 * Calls annotated methods on registered objects when the active network changes between Wi-Fi,
 * mobile and none. register scans an object's public methods once and caches them. The first
 * registration installs one connectivity receiver, and the last unregister removes it. The
 * receiver compares each broadcast with lastState and dispatches only real changes, filtering each
 * method by its annotation.
 */
package cn.rongcloud.common.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.log.RongLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络变化分发：注册对象中带 NetWorkMonitor 注解的方法在网络类型变化时被调用
 */
public class NetWorkChangeManager {
    private static final String TAG = "NetWorkChangeManager";
    private static final NetWorkChangeManager INSTANCE = new NetWorkChangeManager();
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private BroadcastReceiver receiver;
    private NetWorkState lastState;

    public static NetWorkChangeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        // Re-registering the same object is ignored. An object with no matching methods is still
        // stored and keeps the receiver alive.
        if (subscriber == null || subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // getMethods sees only public methods, including inherited ones. Non-public annotated
        // methods are never found.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(NetWorkMonitor.class)
                    && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0] == NetWorkState.class) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
        ensureReceiver();
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
        if (subscribers.isEmpty() && receiver != null) {
            MultiDexApp.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void ensureReceiver() {
        Context context = MultiDexApp.getContext();
        // Without an application context, nothing is registered and no changes are reported.
        if (receiver != null || context == null) {
            return;
        }
        // Seeding the state before registering means a broadcast repeating the current network
        // dispatches nothing.
        lastState = getState(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetWorkState state = getState(context);
                if (state != lastState) {
                    lastState = state;
                    dispatch(state);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private synchronized void dispatch(NetWorkState state) {
        // Iterates over a copy, so a subscriber that registers or unregisters during the callback
        // does not break the loop.
        for (Map.Entry<Object, List<Method>> entry : new LinkedHashMap<>(subscribers).entrySet()) {
            for (Method method : entry.getValue()) {
                NetWorkState filter = method.getAnnotation(NetWorkMonitor.class).monitorFilter();
                // AUTO receives every change. Otherwise, for example, a WIFI filter fires only on
                // switching to Wi-Fi.
                if (filter == NetWorkState.AUTO || filter == state) {
                    try {
                        method.invoke(entry.getKey(), state);
                    } catch (Exception e) {
                        // A failing subscriber is logged, and the remaining subscribers still
                        // receive the state.
                        RongLog.e(TAG, "dispatch network state failed", e);
                    }
                }
            }
        }
    }

    private static NetWorkState getState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkState.NONE;
        }
        // Any connected non-Wi-Fi type, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkState.WIFI : NetWorkState.MOBILE;
    }
}
