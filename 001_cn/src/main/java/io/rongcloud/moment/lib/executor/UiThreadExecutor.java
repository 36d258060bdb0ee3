/*
 * Holds one Handler on the main looper; runTask queues the runnable there and returns at once,
 * even on the main thread.
 */
package io.rongcloud.moment.lib.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class UiThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadExecutor() {
    }

    public static void runTask(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
