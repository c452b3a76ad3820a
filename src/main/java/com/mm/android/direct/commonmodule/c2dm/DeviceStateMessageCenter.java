/*
 * Turns a JSON device-status push into device-state updates, an EventBus broadcast and, for
 * offline messages, a local notification. onMessage hands the raw text to parseMessage.
 * parseMessage reads the source, device id, channel id, message id, device time and alert into a
 * UniAlarmMessageInfo. It then routes online and offline types through the device provider, either
 * directly or via updateDeviceState. The result is null on every path, so all effects come from
 * the provider calls, the posted DMSSCommonEvent and showOfflineNotification. One lazily created
 * instance is shared by all callers.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DeviceStateMessageCenter {
    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the lock
     * in getInstance.
     */
    private static volatile DeviceStateMessageCenter instance = null;

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each creating an instance.
     */
    public static DeviceStateMessageCenter getInstance() {
        if (instance == null) {
            synchronized (DeviceStateMessageCenter.class) {
                if (instance == null) {
                    instance = new DeviceStateMessageCenter();
                }
            }
        }
        return instance;
    }

    /**
     * The varargs are ignored, and so is the value parseMessage returns.
     */
    public void onMessage(Context context, String msg, int... args) {
        parseMessage(context, msg);
    }

    /**
     * 推送离线通知
     */
    private void showOfflineNotification(Context context, Bundle bundle) {
        // The deviceId in the bundle becomes the notification text. Tapping the notification sends
        // the "push_alarm" broadcast with msg="alarm" rather than opening an activity.
        String contentText;
        Notification notification;
        String deviceId = bundle.getString("deviceId");
        contentText = deviceId;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context).setTicker("offline").setDefaults(Notification.DEFAULT_SOUND);

        // Android reads the pattern as delay and on-times in milliseconds: wait 100, vibrate 250,
        // pause 100, vibrate 500.
        long[] patternts = new long[] { 100, 250, 100, 500 };
        builder.setVibrate(patternts);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.small_base_icon);
        Intent intent = new Intent("push_alarm");
        // The explicit component addresses the broadcast to that one receiver class in that
        // package.
        intent.setComponent(new ComponentName("com.mm.android.direct.gdmssphone", "com.mm.android.base.devicemain.AlarmReceiver"));
        intent.putExtra("msg", "alarm");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every offline
        // notification and refreshes its extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = builder.setContentIntent(pIntent).setContentTitle("offline").setContentText(contentText).build();

        // On API 26 and above a notification needs a channel. The "Alarm" channel is created with
        // high importance, which is harmless to repeat for an existing id, and the notification is
        // rebuilt with that channel id.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String mChannelId = ActivityStyler.getChannelPrefix(context) + "Alarm";
            NotificationChannel mNotificationChannel = new NotificationChannel(mChannelId, ActivityStyler.getChannelPrefix(context) + "Alarm",
                    NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(mNotificationChannel);
            notification = builder.setChannelId(mChannelId).build();
        }

        int notifyID = ActivityStyler.getNotificationId(context);
        nm.notify(notifyID, notification);
    }

    /**
     * Fields are read only when their keys are present. A message without msgDeviceId or msgId
     * returns before any side effect. Any exception thrown while reading (bad JSON, a non-numeric
     * number field, a wrong-typed alert) is caught at the end and drops the rest of the message.
     */
    protected UniMessageInfo parseMessage(Context context, String msg) {
        LogUtil.d("DeviceStateMessageCenter", "parseMessage is enter msg:" + msg);
        String deviceId = "";
        // -1 means the message names no channel; updateDeviceState depends on this value.
        int deviceChannelId = -1;
        boolean isApMsg = false;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(msg);
            String msgType = jsonObject.optString("msgType");

            if (jsonObject.has("msgSource")) {
                String msgSource = jsonObject.getString("msgSource");
                // The source counts as AP when it matches the AP enum name, ignoring case.
                isApMsg = AppNotificationTag.MsgSourceType.AP.name().equalsIgnoreCase(msgSource);
            }

            if (jsonObject.has("msgDeviceId")) {
                deviceId = jsonObject.getString("msgDeviceId");
            }

            if (jsonObject.has("msgChannelId")) {
                if (isApMsg) {
                    jsonObject.getString("msgChannelId");
                } else {
                    // For non-AP messages the channel id must be a decimal string. A value such as
                    // "x" throws NumberFormatException and abandons the whole message.
                    deviceChannelId = Integer.parseInt(jsonObject.getString("msgChannelId"));
                }
            }

            if (TextUtils.isEmpty(deviceId)) {
                return null;
            }

            if (!jsonObject.has("msgId")) {
                return null;
            }

            UniAlarmMessageInfo alarmMessageInfo = new UniAlarmMessageInfo();
            if (jsonObject.has("msgId")) {
                if (jsonObject.has("msgType")) {
                    alarmMessageInfo.setAlarmMessageType(jsonObject.getString("msgType"));
                }
            }
            alarmMessageInfo.setDeviceId(deviceId);

            if (jsonObject.has("msgId")) {
                // msgId is stored as a string in the JSON but must parse as a long.
                alarmMessageInfo.setId(Long.valueOf(jsonObject.getString("msgId")));
            }

            if (jsonObject.has("msgDeviceTime")) {
                SimpleDateFormat sdf = TimeUtils.getDateFormatWithUS("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // msgDeviceTime holds seconds, so it is multiplied by 1000 before becoming a Date.
                // The time is formatted as UTC wall-clock text, for example 0 becomes "1970-01-01
                // 00:00:00", and stringToDate then parses that text back to give the stored time.
                String m_strOnlineNotifyTime = sdf.format(new Date(Long.valueOf(jsonObject.getString("msgDeviceTime")) * 1000));
                Date date = TimeUtils.stringToDate(m_strOnlineNotifyTime, "yyyy-MM-dd HH:mm:ss");
                alarmMessageInfo.setTime(date.getTime());
            }

            if (jsonObject.has("alert")) {
                // hasAlert is true whenever the alert key exists. The value must be a JSON object,
                // or getJSONObject throws.
                alarmMessageInfo.setHasAlert(jsonObject.has("alert"));
                JSONObject alertObject = jsonObject.getJSONObject("alert");
                if (alertObject.has("launch-image")) {
                    alarmMessageInfo.setAlertLaunchImage(alertObject.getString("launch-image"));
                }

                if (alertObject.has("body")) {
                    alarmMessageInfo.setAlertBody(alertObject.getString("body"));
                }
            }

            // For an AP offline message isOnline here is always false, so "false" is passed
            // straight to setDeviceName and updateDeviceState is skipped.
            if (isApMsg && "offline".equalsIgnoreCase(msgType)) {
                boolean isOnline = "online".equalsIgnoreCase(msgType);
                ProviderFactory.getDeviceProvider().setDeviceName(deviceId, String.valueOf(isOnline));
            } else if (isStateMessage(msgType)) {
                updateDeviceState(deviceId, msgType, deviceChannelId, jsonObject.toString());
            }
            // This event is posted for every message that reached this point, including non-state
            // types. For those, isOnlineStr is "false".
            boolean isOnline = "online".equalsIgnoreCase(msgType);
            Bundle b = new Bundle();
            b.putString("deviceId", deviceId);
            b.putString("isOnlineStr", String.valueOf(isOnline));
            DMSSCommonEvent event = new DMSSCommonEvent(DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION);
            event.setBundle(b);
            EventBus.getDefault().post(event);
            // This comparison is case-sensitive, unlike the routing above. An "OFFLINE" message
            // still updates state but raises no notification.
            if ("offline".equals(msgType)) {
                showOfflineNotification(context, b);
            }
        } catch (Exception e) {
            // Errors are only printed, and the caller still gets null.
            e.printStackTrace();
        }

        return null;
    }

    private boolean isStateMessage(String msgType) {
        return "offline".equalsIgnoreCase(msgType) || "online".equalsIgnoreCase(msgType);
    }

    /**
     * The provider must know deviceId. A null device throws here, and parseMessage's catch absorbs
     * it. Single-channel devices (count 0 or 1) are set directly. Multi-channel devices are
     * updated only when the message carries no channel id (-1), and then the alias call runs on a
     * background thread as well. For example, channelCount 4 with msgChannelId "2" changes
     * nothing.
     */
    private void updateDeviceState(String deviceId, String msgType, int deviceChannelId, String ext) {
        int channelCount = ProviderFactory.getDeviceProvider().getDevice(deviceId).getChannelCount();

        //单通道或小背夹设备 online状态不需要channel状态，直接更新设备状态
        if (("online".equalsIgnoreCase(msgType) || "offline".equalsIgnoreCase(msgType)) && (channelCount == 1 || channelCount == 0)) {
            boolean isOnline = "online".equalsIgnoreCase(msgType);
            ProviderFactory.getDeviceProvider().setDeviceName(deviceId, String.valueOf(isOnline));
        } else if (("online".equalsIgnoreCase(msgType) || "offline".equalsIgnoreCase(msgType)) && deviceChannelId == -1) {
            boolean isOnline = "online".equalsIgnoreCase(msgType);
            ProviderFactory.getDeviceProvider().setDeviceName(deviceId, String.valueOf(isOnline));
            updateDeviceStateAsync(deviceId, String.valueOf(isOnline));
        }
    }

    /**
     * Each call starts a new unmanaged thread. Nothing waits for it, so setDeviceAlias may finish
     * after parseMessage has returned.
     */
    private void updateDeviceStateAsync(final String deviceId, final String status) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProviderFactory.getDeviceProvider().setDeviceAlias(deviceId, status);
            }
        }).start();
    }
}
