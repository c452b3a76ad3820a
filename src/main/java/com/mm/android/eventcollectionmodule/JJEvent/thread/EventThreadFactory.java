package com.mm.android.eventcollectionmodule.JJEvent.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the event pool's threads and makes them background threads.
 */
class EventThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "JJEvent-" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
