/*
 * Per-device store of ability names, kept as one comma-joined string for each device id.
 * newInstance lazily creates a single shared instance. setAbility appends a name only when it is
 * not already listed. hasAbility tests for a whole-entry match.
 */
package com.mm.android.mobilecommon.cache;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceAbilityCache {
    private static DeviceAbilityCache deviceAbilityCache;
    private Map<Integer, String> deviceAbilityMap;

    public static DeviceAbilityCache newInstance() {
        if (deviceAbilityCache == null) {
            deviceAbilityCache = new DeviceAbilityCache();
        }
        return deviceAbilityCache;
    }

    private DeviceAbilityCache() {
        deviceAbilityMap = new HashMap<>();
    }

    public String getAbility(int deviceId) {
        return deviceAbilityMap.get(deviceId);
    }

    public void setAbility(int deviceId, String ability) {
        // Example: if the stored value is "a,b", then setAbility(id, "b") returns early, while
        // setAbility(id, "c") stores "a,b,c".
        String abilityValue = deviceAbilityMap.get(deviceId);
        if (!TextUtils.isEmpty(abilityValue)) {
            // Match on whole comma-separated entries, so an ability already stored is not added.
            if (("," + abilityValue + ",").contains("," + ability + ",")) {
                return;
            } else {
                ability = abilityValue + "," + ability;
            }
        }
        // A device with no stored value, or an empty one, takes the given ability as its entire
        // value.
        deviceAbilityMap.put(deviceId, ability);
    }

    public boolean hasAbility(int deviceId, String ability) {
        String abilityValue = deviceAbilityMap.get(deviceId);
        // Also a match on whole comma-separated entries.
        return !TextUtils.isEmpty(abilityValue) && ("," + abilityValue + ",").contains("," + ability + ",");
    }
}
