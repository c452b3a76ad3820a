/*
 * Shared play-module values: an invalid marker of -1, mode numbers 0 to 2, a string separator, a
 * count limit and a 3000 ms delay.
 */
package com.mm.android.playmodule.helper;

public class PlayConstants {

    public static int INVALID_VALUE = -1;
    public static int MODE_NONE = 0;
    public static int MODE_SINGLE = 1;
    public static int MODE_MULTI = 2;
    public static String SEPARATOR = "&&";

    public static int MAX_COUNT = 5;

    public static long DELAY_MS = 3000;
}
