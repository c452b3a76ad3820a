/*
 * Converts between two sets of stream type codes with fixed switch tables. Real-play inputs 0 and
 * 1 map to 2 and 3, and playback codes 1 and 2 map to 2 and 3. Any unlisted input falls back to
 * the result of the first case.
 */
package com.mm.android.mobilecommon.utils;

public class StreamTypeUtils {
    public StreamTypeUtils() {
    }

    public static int getRealPlayType(int pPlayType) {
        switch(pPlayType) {
            case 0:
                return 2;
            case 1:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Inverse of getPlayBackTypeByRealPlayType for 1 and 2.
     */
    public static int getRealPlayTypeByPlayBackType(int pPlayType) {
        switch(pPlayType) {
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Gives the same result as getPlayBackTypeByRealPlayType(getRealPlayType(x)), e.g. 1 → 3 → 2.
     */
    public static int getPlaybackType(int pPlayType) {
        switch(pPlayType) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Swaps 1 and 2, and any other input gives 2.
     */
    public static int getAnotherPlaybackType(int pPlayType) {
        switch(pPlayType) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 2;
        }
    }

    public static int getPlayBackTypeByRealPlayType(int realPlayType) {
        switch(realPlayType) {
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 1;
        }
    }
}
