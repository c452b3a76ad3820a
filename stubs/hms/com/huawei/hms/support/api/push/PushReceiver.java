// Stand-in for the HMS push kit's PushReceiver (com.huawei.hms.support.api.push), which no registry here
// serves: the broadcast receiver the app extends. onReceive hands each broadcast of the push kit to the
// callback the app overrides:
//   com.huawei.android.push.intent.REGISTRATION  extra "device_token" (byte[] or String) -> onToken
//   com.huawei.android.push.intent.RECEIVE       extra "msg_data" (byte[])               -> onPushMsg
//   com.huawei.intent.action.PUSH                extras "pushNotifyId", "pushMsg", and
//                                                "event" (an Event name, NOTIFICATION_OPENED by default) -> onEvent
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN,
        PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            Object token = extras.get("device_token");
            String text = token instanceof byte[] ? new String((byte[]) token, StandardCharsets.UTF_8)
                    : token == null ? null : token.toString();
            onToken(context, text, extras);
        } else if (ACTION_RECEIVE.equals(action)) {
            onPushMsg(context, extras.getByteArray("msg_data"), extras);
        } else if (ACTION_EVENT.equals(action)) {
            String name = extras.getString("event");
            onEvent(context, name == null ? Event.NOTIFICATION_OPENED : Event.valueOf(name), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msgBytes, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
