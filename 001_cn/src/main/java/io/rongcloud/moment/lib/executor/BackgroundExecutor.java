/*
 * Runs submitted work on one shared pool of three daemon threads named moment-background-N;
 * further tasks wait in the pool's queue.
 */
package io.rongcloud.moment.lib.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 朋友圈的后台线程池：数据库读写、文件处理等不能在 UI 线程做的工作。
 */
public class BackgroundExecutor {
    private static final ExecutorService EXECUTOR =
            Executors.newFixedThreadPool(3, new NamedThreadFactory("moment-background"));

    private BackgroundExecutor() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
