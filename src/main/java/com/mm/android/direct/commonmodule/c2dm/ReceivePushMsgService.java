/*
 * Receives Firebase pushes and routes each one by its shape. When b() yields nothing, system
 * messages are shown directly, and other payloads use the data "msg" field as a "::"-separated
 * string. Otherwise the payload is read as JSON and sent by its from, msgType and type keys to
 * alarm and door-call, siren/light, upgrade, device-state, personal-message or general cloud
 * handling. Every path that reaches the handlers closes DBHelper in a finally block.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.buss.task.DeviceListTask;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.cloud2.ProviderFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivePushMsgService extends FirebaseMessagingService {
    /**
     * Created with the service; the personal-message path posts its device-list refresh to it.
     */
    public Handler handler = new Handler();

    @TargetApi(16)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("info2", "112234455667");
        LogHelper.i("C2DM", "onMessageReceived: ", null);
        if (remoteMessage == null) return;

        String rawData = remoteMessage.b();
        if (rawData == null || "".equals(rawData)) {
            // An empty b() with a system payload is shown straight from the data map, serialized
            // by Gson, and reaches no handler.
            if (SystemMessageNotifier.isSystemMessage(remoteMessage)) {
                LogHelper.i("C2DM", "remoteMessage.getData() -> " + new Gson().toJson(remoteMessage.getData()), null);
                SystemMessageNotifier.showSystemNotification(getApplicationContext(), new Gson().toJson(remoteMessage.getData()));
                return;
            }
            rawData = remoteMessage.getData().get("msg");
            if (rawData == null || "".equals(rawData)) return;
            try {
                LogHelper.i("C2DM", "C2DMReceiver message : " + rawData, null);
                // All three handlers get the same string in this order. An exception in one skips
                // the handlers after it.
                PushMessageCenter.getInstance().handlePushMessage(getApplicationContext(), rawData, new int[0]);
                DoorCallPushHandler.getInstance().handlePushMessage(getApplicationContext(), rawData, new int[0]);
                AlarmPushManager.getInstance().handlePushMessage(getApplicationContext(), rawData, new int[0]);
            } catch (Exception e) {
                LogHelper.i("C2DM", "deal push message error", null);
                e.printStackTrace();
            } finally {
                DBHelper.instance().close();
            }
        } else {

            try {
                LogHelper.i("C2DM", "C2DMReceiver message 2: " + rawData, null);
                JSONObject jsonData = new JSONObject(rawData);
                // A JSON wrapper from "google" (in any case) whose msg has at least two "::"
                // fields goes to the same three handlers. Anything else falls through to the typed
                // checks below.
                if (jsonData.has("msg") && jsonData.has("from") && "google".equalsIgnoreCase(jsonData.getString("from"))) {
                    String msg = jsonData.getString("msg");
                    if (msg.split("::").length > 1) {
                        try {
                            PushMessageCenter.getInstance().handlePushMessage(getApplicationContext(), msg, new int[0]);
                            DoorCallPushHandler.getInstance().handlePushMessage(getApplicationContext(), msg, new int[0]);
                            AlarmPushManager.getInstance().handlePushMessage(getApplicationContext(), msg, new int[0]);
                        } catch (Exception e) {
                            LogHelper.i("C2DM", "deal push message error", null);
                            e.printStackTrace();
                        } finally {
                            DBHelper.instance().close();
                        }
                        return;
                    }
                }
                // Siren and light on/off messages are sent on before any msgType check below.
                if (handleLightAlarmMessage(jsonData, rawData)) {
                    return;
                }
                // Upgrade completions and online/offline changes go to their own dispatchers.
                // Storage and whiteLightOff are dropped without a notification.
                if (jsonData.has("msgType")) {
                    String key = jsonData.getString("msgType");
                    if ("upgrade_complete".equals(key) || "access_upgrade_complete".equals(key)) {
                        UpgradeMessageDispatcher.getInstance().dispatchUpgradeMessage(getApplicationContext(), rawData);
                        return;
                    } else {
                        if ("online".equals(key) || "offline".equals(key)) {
                            DeviceStateMessageCenter.getInstance().onMessage(getApplicationContext(), rawData, new int[0]);
                            return;
                        }
                        if ("Storage".equals(key)) {
                            return;
                        }
                        if ("whiteLightOff".equalsIgnoreCase(key)) {
                            return;
                        }
                    }
                }
                // Types "70", "75" and "76" are only handled while an account token exists;
                // without one they fall through to general parsing. With one, they return even
                // when no alert is present.
                if (jsonData.has("type") && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                    String type = jsonData.getString("type");
                    if ("70".equals(type) || "75".equals(type) || "76".equals(type)) {
                        String titleString = jsonData.getString("msgType");
                        if (jsonData.has("alert")) {
                            JSONObject jsonPayload = jsonData.getJSONObject("alert");
                            String contextText = jsonPayload.getString("body");
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            Notification.Builder builder = new Notification.Builder(ReceivePushMsgService.this)
                                    .setTicker(titleString)//设置在状态栏显示的提示信息
                                    .setDefaults(Notification.DEFAULT_SOUND)//设置为默认的声音
                                    .setVibrate(new long[]{100, 250, 100, 500})//设置振动状态
                                    .setAutoCancel(true);//点击可清除
                            builder.setSmallIcon(R.drawable.small_base_icon);
                            Intent ietn = new Intent();
                            ietn.putExtra("sys_push", true);
                            ietn.putExtra("msgId", jsonData.getString("msgId"));
                            ietn.setClass(ReceivePushMsgService.this, ProviderFactory.getAppProvider().getMainActivityClass());
                            // The request code is the hash of msgId, so each personal message gets
                            // its own PendingIntent and extras instead of sharing one.
                            PendingIntent pit = PendingIntent.getActivity(ReceivePushMsgService.this, jsonData.getString("msgId").hashCode(), ietn, PendingIntent.FLAG_UPDATE_CURRENT);
                            Notification notification = builder.setContentIntent(pit)
                                    .setContentTitle(titleString)
                                    .setContentText(contextText)
                                    .build();

                            // From Android 8 the notification is rebuilt on the prefixed
                            // high-importance "Alarm" channel, as for alarm pushes.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                NotificationChannel channel = new NotificationChannel(ActivityStyler.getChannelPrefix(this) + "Alarm", ActivityStyler.getChannelPrefix(this) + "Alarm", NotificationManager.IMPORTANCE_HIGH);
                                notificationManager.createNotificationChannel(channel);
                                notification = builder.setChannelId(ActivityStyler.getChannelPrefix(this) + "Alarm").build();
                            }

                            notificationManager.notify(ActivityStyler.getNotificationId(this), notification);
                            // After the notification is posted, the device list is refreshed
                            // through the handler with the stored username and account token.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String loginName = ProviderFactory.getAccountCustomProvider().getUsername(3);
                                    String userId = ProviderFactory.getAccountProvider().getToken();
                                    new DeviceListTask(ReceivePushMsgService.this, loginName, userId, null).execute(new String[]{""});
                                }
                            });
                            EventBus.getDefault().post(new UniMessageEvent("event_message_new_personal_message"));
                        }
                        return;
                    }
                }

                //其他普通的推送情况
                String msgPara = jsonData.getString("msgDeviceName")
                        + "::" + jsonData.getString("msgDeviceId")
                        + "::" + jsonData.getString("msgChannelId")
                        + "::" + jsonData.getString("msgType")
                        + "::" + TimeUtils.long2String(jsonData.getLong("msgDeviceTime"));
                // msgPara above rebuilds the five-field string the handlers parse. For example,
                // name Cam, id U1, channel 0, type X and a time formatted by TimeUtils give
                // "Cam::U1::0::X::<time>". Any missing key throws JSONException, and nothing is
                // handled.
                LogHelper.i("blue", "receive msgId =" + jsonData.getString("msgId"),null);
                DssConfigPreferencesUtils.getInstance(getApplicationContext()).setCloudMsgID(jsonData.getString("msgId"));
                // Only PushMessageCenter and DoorCallPushHandler get the raw JSON as cloud message
                // and the rebuilt string; AlarmPushManager is not called on this path.
                PushMessageCenter.getInstance().setCloudMessage(rawData);
                PushMessageCenter.getInstance().handlePushMessage(getApplicationContext(), msgPara, new int[0]);
                DoorCallPushHandler.getInstance().setCloudMessage(rawData);
                DoorCallPushHandler.getInstance().handlePushMessage(getApplicationContext(), msgPara, new int[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                LogHelper.i("C2DM", "deal push message error2", null);
                e.printStackTrace();
            } finally {
                DBHelper.instance().close();
            }
        }
    }


    /**
     * Compares msgType, case-insensitively, with the six siren, white-light and search-light
     * on/off names. A match sends the raw JSON to SirenLightMessageCenter and returns true, so
     * onMessageReceived stops there.
     */
    private boolean handleLightAlarmMessage(JSONObject jsonPayload, String jsonStr) {
        String msgType = "";
        if (jsonPayload.has("msgType")) {
            msgType = jsonPayload.optString("msgType");
        }
        if (UniAlarmMessageType.whiteLightOn.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.whiteLightOff.name().equalsIgnoreCase(msgType) ||
                UniAlarmMessageType.sirenOn.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.sirenOff.name().equalsIgnoreCase(msgType) ||
                UniAlarmMessageType.searchLightOn.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.searchLightOff.name().equalsIgnoreCase(msgType)) {
            SirenLightMessageCenter.getInstance().onSirenLightMessage(getApplicationContext(), jsonStr);
            return true;
        }
        return false;
    }
}
