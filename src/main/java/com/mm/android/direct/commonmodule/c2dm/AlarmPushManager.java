/*
 * Turns "::"-separated alarm pushes from devices of type 2 and 3 into a PushMsgHolder, may store
 * them as Messages, and raises a system notification. The base class calls the hooks in order:
 * parseMessage fills the inherited pushHolder, and buildParseString and showNotification then read
 * that same holder, so they only make sense after a parse that set mIsBelong to true. After
 * posting the notification, showNotification resets the cloud filter, calls each registered
 * PushMsgListener and posts a MessageReceiveEvent on EventBus.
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

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.message.MessageReceiveEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.db.AlarmPartDao;
import com.mm.db.MessageDb;
import com.mm.db.Messages;
import com.mm.db.PushMsgHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPushManager extends PushMsgManager {
    /**
     * 锁
     */
    private Object lock = new Object();

    /**
     * instance
     */
    private static AlarmPushManager instance = null;

    /**
     * 单例
     */
    private AlarmPushManager() {
        LogHelper.d("C2DM", "AlarmBoxDataCenter()", null);
    }

    /**
     * 获取单例
     *
     * @return AlarmPushManager
     */
    public synchronized static AlarmPushManager getInstance() {
        if (instance == null) {
            instance = new AlarmPushManager();
        }
        return instance;
    }

    /**
     * The base class calls this instead of showNotification when types[0] is 1, so such a call
     * stores and forwards the alarm but shows nothing.
     */
    @Override
    protected void processMessage(Context context, String parseMsg) {
    }

    @Override
    protected String buildParseString(Context context) {
        // Rebuilds the five parsed fields plus the stored message id; for example name Box1, UID
        // U1, channel 0, type AlarmLocal, time T and id 5 give "Box1::U1::0::AlarmLocal::T::5",
        // which becomes the msg extra of the notification intent.
        return pushHolder.mStrDevName + "::" + pushHolder.mStrUID
                + "::" + pushHolder.mStrChnNum + "::" + pushHolder
                .mStrAlarmType + "::" + pushHolder.mStrDateTime
                + "::" + pushHolder.mMessageID;
    }

    @TargetApi(16)
    @Override
    public void showNotification(Context context, String parseMsg) {
        // Only type-3 pushes that carried EventDetail set mMeans, so only they get the Area and
        // Zone suffix. AlarmLocal uses the fixed invade text, and every other type uses the text
        // for its alarm type.
        String tips;
        if (pushHolder.mMeans != null) {
            tips = StringUtility.getAlarmStringByType(context, pushHolder
                    .mStrAlarmType) + "    " + pushHolder.mStrDevName + "    Area" + pushHolder.mAreaNo + "    Zone" + pushHolder.mZoneNo;
        } else if ("AlarmLocal".equals(pushHolder.mStrAlarmType)) {
            tips = context.getString(R.string.push_type_alarmbox_invade) + "    " + pushHolder.mStrDevName;
        } else {
            tips = StringUtility.getAlarmStringByType(context, pushHolder.mStrAlarmType) + "    " + pushHolder.mStrDevName;
        }
        String channelName = "";
        // For a type-2 device, the part on this channel is looked up by the device IP and the
        // numeric channel, and its name is appended after "-". A channel field that is not a
        // number throws NumberFormatException here.
        Device device = DeviceManager.instance().getDeviceByUID(pushHolder.mStrUID);
        if (device != null && device.getType() == 2) {
            AlarmPart alarmPart = AlarmPartDao.getInstance().queryPartByBoxAndChannel(device.getIp(), Integer.valueOf(pushHolder.mStrChnNum).intValue());
            if (alarmPart != null) {
                channelName = alarmPart.getName();
            }
        }
        if (!"".equals(channelName) && !"null".equals(channelName) && channelName != null) {
            tips = tips + "-" + channelName;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setTicker(tips)    //设置在状态栏显示的提示信息
                .setDefaults(Notification.DEFAULT_SOUND) //设置为默认的声音
                .setVibrate(new long[]{100, 250, 100, 500})//设置振动状态
                .setAutoCancel(true);//点击可清除
        builder.setSmallIcon(R.drawable.small_base_icon);
        Intent intent = new Intent();

        intent.putExtra("type", true);
        intent.putExtra("msg", parseMsg);
        intent.putExtra("source", 10);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ProviderFactory.getAppProvider().getMainActivityClass());
        // Request code 0 and one fixed target make every alarm notification share a single
        // PendingIntent. FLAG_UPDATE_CURRENT rewrites its extras, so the msg extra follows the
        // latest alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = builder.setContentIntent(pendingIntent)
                .setContentTitle(tips)
                .setContentText(pushHolder.mStrDateTime)
                .build();
        // From Android 8 (API 26) a notification needs a channel, so the prefixed high-importance
        // "Alarm" channel is created and the notification is rebuilt with its id, replacing the
        // one built above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationChannel channel = new NotificationChannel(ActivityStyler.getChannelPrefix(context) + "Alarm", ActivityStyler.getChannelPrefix(context) + "Alarm", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            notification = builder.setChannelId(ActivityStyler.getChannelPrefix(context) + "Alarm").build();
        }
        notificationManager.notify(ActivityStyler.getNotificationId(context), notification);

        int cloudType = ProviderFactory.getAppProvider().getCloudFilterType();
        // A cloud message filter other than all (0) or box (3) is reset to all after an alarm.
        if (cloudType != 0 && cloudType != 3) {
            ProviderFactory.getAppProvider().setCloudFilterType(0);
        }
        for (PushMsgListener listener : listeners) {
            listener.onPushMessage();
        }
        EventBus.getDefault().post(new MessageReceiveEvent(null));
    }

    @Override
    protected PushMsgHolder parseMessage(String paraString) {
    	LogHelper.e("msg", paraString, null);
        PushMsgHolder pushMsgHolder = new PushMsgHolder();
        String[] content = paraString.split("::\\|\\|");
        String[] paras = content[0].split("::");
        // Only known devices of type 2 or 3 that have alarms enabled pass. For anything else,
        // mIsBelong false makes the base class drop the message before any notification or
        // storage.
        Device device = DeviceManager.instance().getDeviceByUID(paras[1]);
        if (device == null || (device.getType() != 2 && device.getType() != 3)) {
            LogHelper.i("info", "message is null or not belong", null);
            pushMsgHolder.mIsBelong = false;
            return pushMsgHolder;
        }
        //如果此设备未开通告警 不再弹出消息
        if (!device.isAlarm()) {
            pushMsgHolder.mIsBelong = false;
            return pushMsgHolder;
        }
        LogHelper.i("alarmbox", paraString, null);
        Messages messages = new Messages();
        messages.setDeviceSN(device.getIp());
        messages.setDeviceName(paras[0]);
        messages.setUid(paras[1]);

        // Type-3 pushes may carry EventDetail.Means and EventDetail.Index as JSON. The channel
        // field is stored one higher as the area, so "0" becomes area 1.
        if (device.getType() == 3) {
            if (content.length == 2) {
                try {
                    JSONObject json = new JSONObject(content[1]);
                    JSONObject eventDetail = json.getJSONObject("EventDetail");
                    if (eventDetail != null) {
                        pushMsgHolder.mMeans = eventDetail.getString("Means");
                        pushMsgHolder.mZoneNo = eventDetail.getInt("Index");
                    }
                } catch (JSONException e) {
                    pushMsgHolder.mIsBelong = false;
                    e.printStackTrace();
                    LogHelper.d("C2DM", "json error", null);
                }
            }
            pushMsgHolder.mAreaNo = Integer.valueOf(paras[2]).intValue() + 1;
            messages.setAreaNo(pushMsgHolder.mAreaNo);
            messages.setZoneNo(pushMsgHolder.mZoneNo);
            messages.setMeans(pushMsgHolder.mMeans);

        } else {
            if (device.getType() == 2) {
                messages.setChannelNum(Integer.valueOf(paras[2]));
            }
        }

        messages.setAlarmType(paras[3]);
        messages.setAlarmTime(paras[4]);
        // The message is written to MessageDb only when saving is enabled. mMessageID is read from
        // the "messages" sequence right after that insert; otherwise it keeps the holder's
        // default.
        if (ProviderFactory.getAppProvider().isMessageSaveEnabled()) {
            MessageDb.getInstance().insertMessage(messages);
            pushMsgHolder.mMessageID = DBHelper.instance().getSequence("messages");
        }

        pushMsgHolder.mStrDevName = paras[0];
        pushMsgHolder.mStrUID = paras[1];
        pushMsgHolder.mStrChnNum = paras[2];
        pushMsgHolder.mDeviceId = device.getId();
        pushMsgHolder.mRealChannelNum = Integer.valueOf(paras[2]);
        pushMsgHolder.mStrAlarmType = paras[3];
        pushMsgHolder.mStrDateTime = paras[4];
        pushMsgHolder.mIsBelong = true;

        return pushMsgHolder;
    }
}
