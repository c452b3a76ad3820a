/*
 * Receives push events from the HMS push service and routes each payload by what it contains. On
 * notification-opened or button-click events it first cancels the tapped notification, then
 * unwraps the pushMsg extra, a JSON array whose first element is the JSON payload. Payloads from
 * huawei with a '::' separated msg go straight to the three notification handlers. Other payloads
 * pass through a siren and light check, then alarm type filters, then a type-code path that posts
 * its own system notification; the rest are rebuilt into a '::' string and handed to the push
 * handlers two seconds later. Each early return and the final fall-through call the superclass
 * onEvent, and the database helper is closed whenever pushMsg is non-empty.
 */
package com.huawei.android.hms.agent.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.buss.task.DeviceListTask;
import com.huawei.hms.support.api.push.PushReceiver;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.c2dm.AlarmPushManager;
import com.mm.android.direct.commonmodule.c2dm.DoorCallPushHandler;
import com.mm.android.direct.commonmodule.c2dm.PushMessageCenter;
import com.mm.android.direct.commonmodule.c2dm.SirenLightMessageCenter;
import com.mm.android.direct.commonmodule.c2dm.UpgradeMessageDispatcher;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgReceiver extends PushReceiver {
    /**
     * Alarm type values that mark a finished upgrade; either one sends the payload to the upgrade
     * dispatcher instead of the alarm handlers.
     */
    public static final String UPGRADE_COMPLETE = "upgrade_complete";
    public static final String ACCESS_UPGRADE_COMPLETE = "access_upgrade_complete";
    /**
     * The no-argument constructor binds this handler to the looper of the thread that built the
     * receiver, so the device-list refresh and the delayed alarm hand-off both run there.
     */
    public Handler mHandler = new Handler();

    @Override
    public void onEvent(final Context context, Event event, Bundle extras) {
        LogUtil.i("info", "TokenReceiver -  onEvent");
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId reads as 0, which is taken to mean there is no notification
            // to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
        }
        String msg = extras.getString("pushMsg");
        LogHelper.i("C2DM", "huawei msg: " + msg, null);

        if (msg != null && !"".equals(msg)) {
            try {
                // The payload arrives wrapped in a JSON array, such as ["{...}"]; a string that is
                // not an array throws here, the outer catch logs error2, and no routing happens.
                JSONArray jsonArray = new JSONArray(msg);
                String message = jsonArray.getString(0);
                LogHelper.i("C2DM", "huawei message 2: " + message, null);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.has("msg") && jsonObject.has("from")) {
                        String from = jsonObject.getString("from");
                        if ("huawei".equalsIgnoreCase(from)) {
                            String msgAlarm = jsonObject.getString("msg");
                            // Splitting on '::' checks that msg is already in separated form:
                            // "Cam1::motion" gives 2 parts and is shown, while text with no
                            // separator gives 1 part and is not shown, though the method still
                            // returns below.
                            String[] content = msgAlarm.split("::");
                            if (content.length > 1) {
                                try {
                                    PushMessageCenter.getInstance().showNotification(context.getApplicationContext(), msgAlarm);
                                    DoorCallPushHandler.getInstance().showNotification(context.getApplicationContext(), msgAlarm);
                                    AlarmPushManager.getInstance().showNotification(context.getApplicationContext(), msgAlarm);
                                } catch (Exception e) {
                                    LogHelper.i("C2DM", "deal push message error", null);
                                    e.printStackTrace();
                                } finally {
                                    DBHelper.instance().close();
                                }
                            }

                            // Messages from huawei end here whether or not they were shown, so
                            // they never reach the siren, alarm type or type-code checks.
                            super.onEvent(context, event, extras);
                            return;
                        }
                    }
                    // Siren and light messages are forwarded but processing continues, so the same
                    // payload can also match the checks below.
                    doSirenLightMsg(jsonObject, message, context);
                    if (jsonObject.has("alarmtype")) {
                        String alarmType = jsonObject.getString("alarmtype");

                        if (UPGRADE_COMPLETE.equals(alarmType) || ACCESS_UPGRADE_COMPLETE.equals(alarmType)) {
                            UpgradeMessageDispatcher.getInstance().dispatchUpgradeMessage(context.getApplicationContext(), message, 1);
                            super.onEvent(context, event, extras);
                            return;
                        } else if ("online".equals(alarmType) || "offline".equals(alarmType) || "Storage".equals(alarmType) || "whiteLightOff".equalsIgnoreCase(alarmType)) {
                            super.onEvent(context, event, extras);
                            return;
                        }
                    }

                    if (jsonObject.has("type")) {
                        // Without a stored login token this block is skipped and the payload falls
                        // through to the generic alarm path below, as do type values other than
                        // the three listed.
                        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                            final String type = jsonObject.getString("type");
                            if ("70".equals(type) || "75".equals(type) || "76".equals(type)) {
                                // msgType is required here; if it is absent getString throws, the
                                // inner catch swallows it, and neither a notification nor the
                                // generic hand-off happens.
                                String tilte = jsonObject.getString("msgType");
                                // Without an alert object nothing is posted, but the method still
                                // calls the superclass and returns.
                                if (jsonObject.has("alert")) {
                                    JSONObject alert = jsonObject.getJSONObject("alert");
                                    String msgCont = alert.getString("body");
                                    NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    Notification.Builder builder = new Notification.Builder(context)
                                            .setTicker(tilte)
                                            .setDefaults(Notification.DEFAULT_SOUND)
                                            .setVibrate(new long[]{100, 250, 100, 500})
                                            .setAutoCancel(true);
                                    builder.setSmallIcon(R.drawable.small_base_icon);
                                    Intent intent = new Intent();
                                    intent.putExtra("sys_push", true);
                                    intent.setClass(context, ProviderFactory.getAppProvider().getMainActivityClass());
                                    // Request code 0 with FLAG_UPDATE_CURRENT means these
                                    // notifications share one PendingIntent whose extras are
                                    // refreshed each time.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    builder.setContentIntent(pendingIntent).setContentTitle(tilte).setContentText(msgCont).build();
                                    // Greater than N_MR1 means API 26 or later, where a
                                    // notification must name a channel; on older releases the
                                    // builder is used without one.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                        String notificationChannelGroupId = ActivityStyler.getChannelPrefix(context);
                                        //创建一个渠道 ,id需要保证跟builder.setChannelId 中的id 一致
                                        NotificationChannel channel = new NotificationChannel(notificationChannelGroupId + "Alarm", notificationChannelGroupId + "Alarm", NotificationManager.IMPORTANCE_HIGH);
                                        // Creating a channel whose id already exists leaves that
                                        // channel in place, so repeating this for every alert does
                                        // not add channels.
                                        mManager.createNotificationChannel(channel);
                                        builder.setChannelId(notificationChannelGroupId + "Alarm").build();
                                    }
                                    // The millisecond clock cut to int serves as the id, so alerts
                                    // posted at different moments get separate ids instead of
                                    // replacing each other.
                                    mManager.notify((int) System.currentTimeMillis(), builder.build());
                                    // After the alert is shown, the device list is reloaded on the
                                    // handler's thread with the current username and login token.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String username = ProviderFactory.getAccountCustomProvider().getUsername(3);
                                            String loginToken = ProviderFactory.getAccountProvider().getToken();
                                            new DeviceListTask(context, username, loginToken, null).execute("");
                                        }
                                    });

                                }

                                super.onEvent(context, event, extras);
                                return;
                            }

                        }

                    }
                    // Rebuilds the payload into the dname::did::cid::alarmtype::time form the
                    // handlers take; for example dname Cam1, did D1, cid 0 and alarmtype motion
                    // give "Cam1::D1::0::motion::" followed by the formatted time. A missing key
                    // throws JSONException and nothing is scheduled.
                    final String content = jsonObject.getString("dname") + "::" +
                            jsonObject.getString("did") + "::" + jsonObject.getString("cid") + "::" +
                            jsonObject.getString("alarmtype") + "::" +
                            TimeUtils.long2String(jsonObject.getLong("time"));
                    // The string is final before posting, so the runnable captures a fixed value;
                    // both handlers receive it on the handler's thread 2000 ms later.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PushMessageCenter.getInstance().handlePushMessage(context.getApplicationContext(), content, 1);
                            DoorCallPushHandler.getInstance().handlePushMessage(context.getApplicationContext(), content, 1);
                        }
                    }, 2000);


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                LogHelper.i("C2DM", "deal push message error2", null);
                e.printStackTrace();
            }finally {
                // Runs after every attempt on a non-empty message, including the early returns
                // above.
                DBHelper.instance().close();
            }
        }

        // Reached for an empty message, after a caught exception, and after the generic alarm
        // hand-off has been scheduled.
        super.onEvent(context, event, extras);
    }


    /**
     * Forwards the raw message to the siren and light center when msgType names one of six on or
     * off states for white light, siren or search light, compared case-insensitively; a missing
     * msgType stays empty and matches none of them.
     */
    private void doSirenLightMsg(JSONObject jsonObject, String message, Context context) {
        String msgType = "";
        if (jsonObject.has("msgType")) {
            msgType = jsonObject.optString("msgType");
        }
        if (UniAlarmMessageType.whiteLightOn.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.whiteLightOff.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.sirenOn.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.sirenOff.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.searchLightOn.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.searchLightOff.name().equalsIgnoreCase(msgType)) {
            SirenLightMessageCenter.getInstance().onSirenLightMessage(context.getApplicationContext(), message, 1);
        }
    }
}
