// Stand-in for the IM UI kit's registry of extension modules, input bar config and input event watchers.
package io.rong.imkit.conversation.extension;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.feature.mention.IExtensionEventWatcher;

public class RongExtensionManager {
    private static final RongExtensionManager sInstance = new RongExtensionManager();
    private final List<IExtensionModule> mModules = new CopyOnWriteArrayList<>();
    private final List<IExtensionEventWatcher> mWatchers = new CopyOnWriteArrayList<>();
    private final Set<IExtensionModule> mInited = Collections.newSetFromMap(new java.util.WeakHashMap<IExtensionModule, Boolean>());
    private IExtensionConfig mConfig = new DefaultExtensionConfig();
    private Context mContext;
    private String mAppKey;

    public static RongExtensionManager getInstance() {
        return sInstance;
    }

    /** Starts every module registered so far; later registrations start at once. */
    public synchronized void init(Context context, String appKey) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppKey = appKey;
        for (IExtensionModule module : mModules) {
            initModule(module);
        }
    }

    private synchronized void initModule(IExtensionModule module) {
        if (mContext != null && !mInited.contains(module)) {
            mInited.add(module);
            module.onInit(mContext, mAppKey);
        }
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module == null || mModules.contains(module)) {
            return;
        }
        mModules.add(module);
        initModule(module);
    }

    public List<IExtensionModule> getExtensionModules() {
        return mModules;
    }

    public IExtensionConfig getExtensionConfig() {
        return mConfig;
    }

    public void setExtensionConfig(IExtensionConfig config) {
        mConfig = config == null ? new DefaultExtensionConfig() : config;
    }

    public void addExtensionEventWatcher(IExtensionEventWatcher watcher) {
        if (watcher != null && !mWatchers.contains(watcher)) {
            mWatchers.add(watcher);
        }
    }

    public void removeExtensionEventWatcher(IExtensionEventWatcher watcher) {
        mWatchers.remove(watcher);
    }

    public List<IExtensionEventWatcher> getExtensionEventWatcher() {
        return mWatchers;
    }

    /** Tells the modules the client went offline. */
    public void disconnect() {
        for (IExtensionModule module : mModules) {
            module.onDisconnect();
        }
    }
}
