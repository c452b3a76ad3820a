package com.mm.android.eventcollectionmodule.JJEvent;

/**
 * Settings of the event collection: on/off switches, debug-mode window and how long stored
 * events are kept.
 */
public class EventConfig {

    /** Stored events older than this (milliseconds) are deleted: 7 days. */
    public static final long EXPIRE_DURATION = 7L * 24 * 60 * 60 * 1000;

    /** How long debug mode stays on after it is switched on: 24 hours. */
    public static long debugModeDuration = 24L * 60 * 60 * 1000;

    /** Time debug mode was switched on, 0 when off. */
    public static long debugModeStartTime = 0L;

    public static boolean debugMode = false;

    public static boolean defaultDebugMode = false;

    public static boolean defaultDebug = false;

    /** False in debug builds of the app: nothing is collected. */
    public static boolean collectEnabled = true;

    /** Set by the user's privacy setting: true stops collection. */
    public static boolean disabled = false;

    private EventConfig() {
    }

    public static boolean isCollecting() {
        return collectEnabled && !disabled;
    }
}
