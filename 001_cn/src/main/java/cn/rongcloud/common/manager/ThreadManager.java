/*
 * Singleton that runs tasks on the main thread through a Handler, or on a lazily created cached
 * thread pool.
 */
package cn.rongcloud.common.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程管理：主线程 Handler 与后台线程池
 */
public class ThreadManager {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ExecutorService workExecutor;

    private static class ThreadManagerHelper {
        private static final ThreadManager INSTANCE = new ThreadManager();
    }

    public static ThreadManager getInstance() {
        return ThreadManagerHelper.INSTANCE;
    }

    private ThreadManager() {
    }

    /**
     * Synchronised, so concurrent first calls create one pool. A pool that was shut down is
     * replaced.
     */
    public synchronized void init() {
        if (workExecutor == null || workExecutor.isShutdown()) {
            workExecutor = Executors.newCachedThreadPool();
        }
    }

    /**
     * 已在主线程时直接执行
     */
    public void runOnUIThread(Runnable runnable) {
        // Runs synchronously when already on the main thread. Otherwise it posts, so the task runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    public void runOnWorkThread(Runnable runnable) {
        // Calls init each time, so tasks can be submitted without an earlier explicit init.
        init();
        workExecutor.execute(runnable);
    }
}
