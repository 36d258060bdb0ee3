/*
 * Keeps a local singleton that exists only after init, and forwards init, module registration and
 * module lookup to the SDK's own extension manager.
 */
package io.rong.imkit_source;

import android.content.Context;

import java.util.List;

import io.rong.imkit.conversation.extension.IExtensionModule;

/**
 * 扩展模块管理：启动时初始化（appKey），注册的模块交给会话输入栏使用（插件、表情）。
 */
public class RongExtensionManager {
    private static volatile RongExtensionManager sInstance;

    private RongExtensionManager() {
    }

    /**
     * 初始化，已注册和之后注册的模块都会以该 appKey 初始化
     */
    public static void init(Context context, String appKey) {
        // Each call replaces the instance; the volatile field makes the new instance visible to
        // other threads.
        synchronized (RongExtensionManager.class) {
            sInstance = new RongExtensionManager();
        }
        // The appKey goes to the SDK manager. This class keeps no modules of its own, so both
        // instance methods read and write the SDK's list.
        io.rong.imkit.conversation.extension.RongExtensionManager.getInstance().init(context, appKey);
    }

    /**
     * 未调用 init 时返回 null
     */
    public static RongExtensionManager getInstance() {
        return sInstance;
    }

    public void registerExtensionModule(IExtensionModule module) {
        io.rong.imkit.conversation.extension.RongExtensionManager.getInstance().registerExtensionModule(module);
    }

    public List<IExtensionModule> getExtensionModules() {
        return io.rong.imkit.conversation.extension.RongExtensionManager.getInstance().getExtensionModules();
    }
}
