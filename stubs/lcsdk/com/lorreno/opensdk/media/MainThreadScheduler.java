// Stand-in for the vendor SDK's main-thread helper (com.lorreno.opensdk.media.MainThreadScheduler):
// runs the task at once when called on the main thread, otherwise posts it to the main looper.
package com.lorreno.opensdk.media;

import android.os.Handler;
import android.os.Looper;

public class MainThreadScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
