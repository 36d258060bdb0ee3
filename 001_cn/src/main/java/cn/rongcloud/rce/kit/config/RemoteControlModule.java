/*
 * Loads an optional remote-control extension module and its plugin class by name through
 * reflection, so the feature exists only when those classes are packaged. isEnabled requires both
 * the server feature flag and the presence of the module class.
 */
package cn.rongcloud.rce.kit.config;

import android.content.Context;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.imkit.conversation.extension.IExtensionModule;

import java.lang.reflect.Constructor;

public class RemoteControlModule {

    private static final String TAG = RemoteControlModule.class.getSimpleName();

    private static final String path = "io.rong.wrapper.RemoteControlExtensionModule";
    private static final String pluginClass = "io.rong.plugin.RemoteControlPlugin";

    /**
     * Uses the constructor that takes a Context, so each call returns a new module bound to the
     * given context. If the class or constructor is missing, it logs the exception message and
     * returns null.
     */
    public static IExtensionModule getInstance(Context context) {
        try {
            Class<?> clazz = Class.forName(path);
            Constructor<?> constructor = clazz.getConstructor(new Class[] {Context.class});
            return (IExtensionModule)constructor.newInstance(context);
        } catch (Exception e) {
            RongLog.e(TAG, "No module: " + e.getMessage());
        }
        return null;
    }

    /**
     * Presence is tested on the module class only, not on the plugin class that getPluginClass
     * loads.
     */
    public static boolean isMounted() {
        try {
            Class<?> momentTaskClass = Class.forName(path);
            return momentTaskClass != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the other lookups, this returns null on failure without logging anything.
     */
    public static Class getPluginClass() {
        try {
            return Class.forName(pluginClass);
        } catch (Exception e) {

        }
        return null;
    }

    public static boolean isEnabled() {
        return FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_REMOTE_CONTROL)
            && isMounted();
    }
}
