package com.mm.android.eventcollectionmodule.JJEvent;

import android.util.Log;

/**
 * Log output of the event collection; debug lines only while debug output is on.
 */
public class EventLogger {

    private EventLogger() {
    }

    public static void debug(String tag, String msg) {
        if (AppContextProvider.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
