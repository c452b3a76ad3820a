/*
 * Keeps the application context and the debug-log flag of the event collection in static fields. A
 * Builder sets them together with EventConfig's debug-mode flag and duration. Until build runs,
 * getContext returns null and isDebug returns false.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context and the debug settings of the event collection; set once through
 * the Builder when the SDK is initialised.
 */
public class AppContextProvider {

    private static Context context;
    private static boolean debug;

    private AppContextProvider() {
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final Application application;
        private boolean debug;
        private boolean debugMode;
        /**
         * Starts at the current debugModeDuration, so build leaves that value unchanged unless
         * setTimeout is called.
         */
        private long timeout = EventConfig.debugModeDuration;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Calling build again overwrites all four values, which also sets debugMode back to false
         * if setDebugMode was not called.
         */
        public void build() {
            AppContextProvider.context = application.getApplicationContext();
            AppContextProvider.debug = debug;
            EventConfig.debugMode = debugMode;
            EventConfig.debugModeDuration = timeout;
        }
    }
}
