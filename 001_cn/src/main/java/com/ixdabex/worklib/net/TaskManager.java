/*
 * Holds one process-wide Handler bound to the main looper of the given Context, used to post
 * callbacks onto the UI thread. init creates the instance and must run before getInstance, which
 * returns null until then; each further init replaces it.
 */
package com.ixdabex.worklib.net;

import android.content.Context;
import android.os.Handler;

import com.ixdabex.worklib.miniapp.UniAppPlugin;

/**
 * 任务管理类
 *
 */
public class TaskManager {
    private static final String TAG = TaskManager.class.getSimpleName();

    private static TaskManager sIns;

    public static TaskManager getInstance(){
        return sIns;
    }

    private Handler uiHandler;

    private TaskManager(Context context) {
        uiHandler = new Handler(context.getMainLooper());
    }

    public static void init(Context context) {
        sIns = new TaskManager(context);
        // sIns is already assigned before this block, so any Exception, or a NoClassDefFoundError
        // when the plugin class cannot be loaded, is printed and ignored, and the UI handler stays
        // usable.
        try {
            UniAppPlugin.getInstance().init(context);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public static interface SyncConfigCallback{
        void onSuccessSyncConfig();
        void onFailSyncConfig(RceErrorCode code);
    }

}
