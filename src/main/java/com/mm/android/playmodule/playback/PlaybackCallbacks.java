package com.mm.android.playmodule.playback;

/**
 * Process-wide holders for one window callback and one stop callback; setting replaces the
 * previous one.
 */
public class PlaybackCallbacks {
    public static WindowCallback windowCallback;
    public static StopCallback stopCallback;

    public static void setWindowCallback(WindowCallback callback) {
        windowCallback = callback;
    }

    /**
     * Clear on teardown, since the static field otherwise keeps the listener and whatever it
     * references alive.
     */
    public static void clearWindowCallback() {
        windowCallback = null;
    }

    public static void setStopCallback(StopCallback callback) {
        stopCallback = callback;
    }

    public static void clearStopCallback() {
        stopCallback = null;
    }

    public interface StopCallback {
        void onStop();
    }

    public interface WindowCallback {
        void onWindowEvent(int code, String value);
    }
}
