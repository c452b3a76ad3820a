/*
 * Runs background tasks on one static cached pool, which adds threads when all are busy.
 */
package com.mm.android.mobilecommon.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Shared worker threads for background business work.
 */
public class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    /**
     * The Future lets callers cancel or await the task.
     */
    public static Future<?> submit(Runnable task) {
        return EXECUTOR.submit(task);
    }
}
