// Stand-in for the vendor SDK's small helpers (com.lorreno.opensdk.utils.Utils).
package com.lorreno.opensdk.utils;

public class Utils {
    /** True for null or empty. */
    public static boolean checkNUll(String s) {
        return s == null || s.isEmpty();
    }
}
