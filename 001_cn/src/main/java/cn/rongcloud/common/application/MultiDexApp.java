/*
 * Application base that enables multidex and keeps static references to itself and its application
 * context, set in onCreate, so code without a Context can reach them.
 */
package cn.rongcloud.common.application;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

/*
  分包MultiDex
 */
public class MultiDexApp extends MultiDexApplication {

    private static Context applicationContext = null;
    private static Application application = null;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        application = this;
    }

    /**
     * 获得应用对象
     */
    public static Application getApp() {
        // Both getters return null until onCreate has run.
        return application;
    }

    public static Context getContext() {
        return applicationContext;
    }

}
