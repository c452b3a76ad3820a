/*
 * Provides static helpers for alarm notifications. They cancel all notifications, switch message
 * types on and off by enum name, and decide whether a message is newer than the time stored in
 * preferences for its uuid. They also set and clear the two low bits of a message's query flag and
 * classify raw alarm type strings. All state is static and shared across the process.
 */
package com.mm.android.messagemodule.display;

import android.app.NotificationManager;
import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {

    private static int notificationId = 0;
    private static Map<Integer, Integer> notifyCountById = new HashMap<Integer, Integer>();

    public static void cancelAllNotifications(Context context) {
        if (context == null) {
            return;
        }
        // Cancels every notification the app posted, then empties the per-id counts.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        notifyCountById.clear();
    }

    private static volatile String lastSessionKey = "";
    private static volatile long lastSyncTime = 0L;

    private static Map<String, Integer> enabledMsgTypes = new HashMap<String, Integer>();

    public static void enableMsgType(UniMessageInfo.MsgType msgType) {
        if (msgType == null) {
            return;
        }

        if (enabledMsgTypes == null) {
            return;
        }

        // Keyed by enum name with a constant value, so enabling a type twice is the same as
        // enabling it once.
        enabledMsgTypes.put(msgType.name(), 1);
    }

    public static void disableMsgType(UniMessageInfo.MsgType msgType) {
        if (msgType == null) {
            return;
        }

        if (enabledMsgTypes == null) {
            return;
        }

        enabledMsgTypes.remove(msgType.name());
    }

    public static boolean isNewerMessage(String uuid, long currentMessageTime, Context context) {
        // The comparison is strict, so a message with the same time as the stored one is not
        // newer. storeMessageTime must be called to move the stored time forward.
        long lastMessageTime = PreferencesHelper.getInstance(context).getLong(uuid);
        LogHelper.d("blue", "lastMessageTime = " + lastMessageTime, null);

        if (currentMessageTime > lastMessageTime) {
            return true;
        } else {
            return false;
        }
    }

    public static void storeMessageTime(String uuid, long currentMessageTime, Context context) {
        PreferencesHelper.getInstance(context).set(uuid, currentMessageTime);
    }


    public static void clearFlagBit2(UniAlarmMessageInfo message) {
        if (message == null) {
            return;
        }

        // Keeps bit 0x01 and clears everything else, so a flag of 3 becomes 1 and any bit above
        // 0x02 is dropped too.
        message.setQueryFlag(message.getQueryFlag() & 0x01);
    }

    public static void clearFlagBit1(UniAlarmMessageInfo message) {
        if (message == null) {
            return;
        }

        // Keeps only 0x02, so a flag of 3 becomes 2.
        message.setQueryFlag(message.getQueryFlag() & 0x02);
    }

    public static void setFlagBit2(UniAlarmMessageInfo message) {
        if (message == null) {
            return;
        }

        // A flag of 1 becomes 3 (1 | 0x02), and a bit that is already set stays set.
        message.setQueryFlag(message.getQueryFlag() | 0x02);
    }

    public static void setFlagBit1(UniAlarmMessageInfo message) {
        if (message == null) {
            return;
        }

        message.setQueryFlag(message.getQueryFlag() | 0x01);
    }

    public static boolean isNotifiableAlarm(String rawType) {
        // Returns false for any of the nine listed types, compared ignoring case, and true for
        // every other string, including null, since equalsIgnoreCase(null) is false.
        return !UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(rawType) &&
                !UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(rawType) &&
                !UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(rawType) &&
                !UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(rawType) &&
                !UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(rawType) &&
                !UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(rawType) &&
                !UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(rawType) &&
                !UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(rawType) &&
                !UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(rawType);
    }

    public static boolean isPowerAlarm(String rawType) {
        // Dots are stripped only for the pm25Abnormal check, so a raw type written as
        // "pm2.5Abnormal" still matches it.
        return UniAlarmMessageType.alkElec.name().equalsIgnoreCase(rawType) ||
                UniAlarmMessageType.litElec.name().equalsIgnoreCase(rawType) ||
                UniAlarmMessageType.electricity.name().equalsIgnoreCase(rawType) ||
                UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(rawType.replace(".", "")) ||
                UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(rawType);
    }

}
