// Stand-in for the IM UI kit's executors: one for disk work, one posting to the main thread.
package io.rong.imkit.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHelper {
    private static final ExecutorHelper sInstance = new ExecutorHelper();
    private final ExecutorService mDiskIO = Executors.newSingleThreadExecutor();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Executor mMainThread = mMain::post;

    public static ExecutorHelper getInstance() {
        return sInstance;
    }

    public Executor diskIO() {
        return mDiskIO;
    }

    public Executor mainThread() {
        return mMainThread;
    }
}
