package io.rongcloud.moment.lib.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names pool threads "prefix-1", "prefix-2", … so they can be told apart in logs and traces.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    /**
     * Counts from 1, and stays unique when the pool creates threads concurrently.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
        // Daemon threads never keep the JVM alive, so queued work may be dropped at exit.
        thread.setDaemon(true);
        return thread;
    }
}
