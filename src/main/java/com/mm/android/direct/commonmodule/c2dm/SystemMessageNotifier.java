/*
 * Recognises push messages whose data marks them as system-sourced, and turns a system message's
 * JSON payload into a status-bar notification. isSystemMessage inspects the message's data map.
 * showSystemNotification first posts a new-system-message event on the default EventBus. It then
 * parses the payload, builds a notification whose tap opens the app's main activity, and on newer
 * platforms routes it through a high-importance channel.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageNotifier {
    public SystemMessageNotifier() {
    }

    /**
     * An empty data map or a missing "msgSource" key gives false; the match ignores case, so
     * "system" and "SYSTEM" both count.
     */
    public static boolean isSystemMessage(RemoteMessage message) {
        Map<String, String> extras = message.getData();
        if(extras.size() > 0) {
            if(extras.containsKey("msgSource")) {
                if(AppNotificationTag.MsgSourceType.SYSTEM.name().equalsIgnoreCase(extras.get("msgSource"))) {
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    public static void showSystemNotification(Context context, String item) {
        try {
            // The event goes out before the JSON is parsed, so subscribers hear of a new system
            // message even when parsing then fails and no notification is shown.
            EventBus eventBus = EventBus.getDefault();
            UniMessageEvent newMessageEvent = new UniMessageEvent("event_message_new_system_message");
            eventBus.post(newMessageEvent);
            // getString throws JSONException when msgType, content or msgId is absent; the catch
            // below then drops the notification, leaving only a stack trace.
            JSONObject json = new JSONObject(item);
            String msgType = json.getString("msgType");
            String msgTxt = json.getString("content");
            NotificationManager systemService = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The vibration pattern alternates off and on durations in milliseconds: wait 100,
            // vibrate 250, wait 100, vibrate 500.
            Notification.Builder builder = new Notification.Builder(context).setTicker(msgType).setDefaults(Notification.DEFAULT_SOUND).setVibrate(new long[]{100L, 250L, 100L, 500L}).setAutoCancel(true);
            builder.setSmallIcon(R.drawable.small_base_icon);
            Intent intent = new Intent();
            intent.putExtra("sys_push_real", true);
            intent.putExtra("msgId", json.getString("msgId"));
            intent.setClass(context, ProviderFactory.getAppProvider().getMainActivityClass());
            // Request code 0 and the same target class mean every system notification shares one
            // PendingIntent. FLAG_UPDATE_CURRENT means the newest msgId replaces the extras of
            // earlier ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = builder.setContentIntent(pendingIntent).setContentTitle(msgType).setContentText(msgTxt).build();
            // This covers API 26 and later, where a channel is required; the notification built
            // above is replaced by one rebuilt with the channel id.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                // Creating a channel that already exists has no effect, so repeating this on every
                // message is harmless.
                NotificationChannel mChannel = new NotificationChannel(ActivityStyler.getChannelPrefix(context) + "Alarm", ActivityStyler.getChannelPrefix(context) + "Alarm", NotificationManager.IMPORTANCE_HIGH);
                systemService.createNotificationChannel(mChannel);
                notification = builder.setChannelId(ActivityStyler.getChannelPrefix(context) + "Alarm").build();
            }

            // Posting with an id that is already showing replaces that notification rather than
            // adding a new one.
            systemService.notify(ActivityStyler.getNotificationId(context), notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
