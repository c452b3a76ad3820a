package com.mm.android.mobilecommon.utils;

import java.util.Map;

public class MapUtils {

    /** The value of the map's first entry in iteration order; null for a null or empty map. */
    public static <K, V> V getFirstOrNull(Map<K, V> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        return map.values().iterator().next();
    }
}
