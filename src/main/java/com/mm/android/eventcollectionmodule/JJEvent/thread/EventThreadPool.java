/*
 * Runs event tasks on one lazily built, process-wide ThreadPoolExecutor. Core and maximum size are
 * both one more than the processor count, idle core threads stop after 30 seconds, and tasks wait
 * in an unbounded queue. A rejected task is logged and dropped, so execute never throws a
 * rejection exception to the caller.
 */
package com.mm.android.eventcollectionmodule.JJEvent.thread;

import com.mm.android.eventcollectionmodule.JJEvent.EventLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description: 线程池
 */

public class EventThreadPool extends ThreadPoolExecutor {
    /**
     * This must be declared before instance, because the static initializer of instance reads it
     * while building the pool.
     */
    private static final int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;
    /**
     * Running getInstance in the static initializer builds the pool as soon as the class is
     * loaded. Later calls to getInstance just return it.
     */
    private static volatile EventThreadPool instance = getInstance();

    public static EventThreadPool getInstance() {
        if (instance == null) {
            synchronized (EventThreadPool.class) {
                if (instance == null) {
                    // With an unbounded LinkedBlockingQueue the pool never grows past the core
                    // size; extra tasks wait in the queue instead.
                    instance = new EventThreadPool(MAX_POOL_SIZE, MAX_POOL_SIZE,
                            30L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new EventThreadFactory());
                    // Without this, core threads would stay alive forever. With it, all threads
                    // can end after 30 idle seconds and are started again when new work arrives.
                    instance.allowCoreThreadTimeOut(true);//允许闲置的核心线程下线
                }
            }
        }
        return instance;
    }

    private EventThreadPool(int corePoolSize, int maximumPoolSize,
                            long keepAliveTime, TimeUnit unit,
                            BlockingQueue<Runnable> workQueue,
                            ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // The rejected task is neither run nor retried. Under ThreadPoolExecutor's
                        // rules with an unbounded queue, rejection comes after shutdown or once
                        // the queue is full at Integer.MAX_VALUE tasks.
                        EventLogger.error("JJEvent-->", "Task rejected, too many task!");
                    }
                });
    }

}
