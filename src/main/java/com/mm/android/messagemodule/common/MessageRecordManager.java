package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Door push records, kept in the "door_pushMessages" preferences as "::"-separated strings
 * (field 3 is the device id). The keys "first" and "last" are not records.
 */
public class MessageRecordManager {
    private static MessageRecordManager instance;

    public synchronized static MessageRecordManager getInstance() {
        if (instance == null) {
            instance = new MessageRecordManager();
        }
        return instance;
    }

    /**
     * Removes every door record of the given device.
     */
    public synchronized void deleteMessagesByChannel(Context context, int deviceId) {
        SharedPreferences preferences = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        for (Map.Entry<String, ?> e : preferences.getAll().entrySet()) {
            if (!e.getKey().equals("first") && !e.getKey().equals("last")) {
                String[] str = String.valueOf(e.getValue()).split("::");
                if (str.length > 3 && String.valueOf(deviceId).equals(str[3])) {
                    edit.remove(e.getKey());
                }
            }
        }
        edit.commit();
    }
}
