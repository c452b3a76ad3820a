package com.mm.android.playmodule.playback;

/**
 * Process-wide holders for one window callback, one stop callback and one download listener;
 * setting replaces the previous one.
 */
public class PlaybackCallbacks {
    public static WindowCallback windowCallback;
    public static StopCallback stopCallback;
    public static DownloadListener downloadListener;
    public static Listener listener;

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

    public static void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void clearDownloadListener() {
        downloadListener = null;
    }

    /**
     * The playback presenter that refreshes all windows when a stream restarts.
     */
    public static void setListener(Listener l) {
        listener = l;
    }

    /**
     * Drops the play holders when the presenter is released; the download listener belongs to its
     * own screen and stays.
     */
    public static void clear() {
        listener = null;
        windowCallback = null;
        stopCallback = null;
    }

    public interface Listener {
        void refreshAll();
    }

    public interface StopCallback {
        void onStop();
    }

    public interface WindowCallback {
        void onWindowEvent(int code, String value);
    }

    /** Progress (0 to 100) of a record download, by task name. */
    public interface DownloadListener {
        void onProgress(int progress, String taskName);
    }
}
