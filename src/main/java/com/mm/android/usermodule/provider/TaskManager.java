package com.mm.android.usermodule.provider;

import com.mm.android.mobilecommon.base.ThreadPool;

/**
 * Runs the tasks the account module creates: a HandlerTask registers itself when built and runs on
 * the shared thread pool.
 */
public class TaskManager {

    public static void register(Runnable task) {
        ThreadPool.submit(task);
    }
}
