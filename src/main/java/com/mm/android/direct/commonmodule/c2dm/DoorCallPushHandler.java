/*
 * Handles door-station call pushes. parseMessage splits "::"-separated text, with an optional JSON
 * tail after "::||", into a PushMsgHolder. It checks that the device belongs to the account and
 * sets the hasCallAlarm and hasExtendedInfo flags. buildParseString, processMessage and
 * showNotification read the inherited pushHolder together with those flags, so parseMessage must
 * run first for the same message. buildParseString joins the holder into a "::" record kept in
 * SharedPreferences. processDoorCallMsg then either opens the call screen or posts a notification,
 * depending on the call type and the app's process state, before notifying listeners and posting a
 * MessageReceiveEvent.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageReceiveEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.PushMsgHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorCallPushHandler extends PushMsgManager {

    /**
     * A single instance is created lazily; synchronized on getInstance keeps creation to one
     * thread at a time.
     */
    private static DoorCallPushHandler instance;
    /**
     * True for NoAnswerCall and CallNoAnswered, and for CallBellEvent from cloud devices. It
     * chooses the call branch in processDoorCallMsg.
     */
    private boolean hasCallAlarm = false;
    /**
     * True when the EventDetail JSON holds any of SupportPaas, LockNum, TCPPort or
     * IsEncryptedStream. Only then does buildParseString append the extended fields.
     */
    private boolean hasExtendedInfo = false;

    public static synchronized DoorCallPushHandler getInstance() {
        if (instance == null) {
            instance = new DoorCallPushHandler();
        }
        return instance;
    }

    /**
     * Records are stored under their index as a string key. "last" holds the next index to write,
     * and "first" is set to 0 when the first record is written. The ninth field differs by source:
     * "true" for cloud devices, 0 for local ones.
     */
    @Override
    protected String buildParseString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        int indexLast = sp.getInt("last", 0);
        Editor editor = sp.edit();

        // 获取信息
        String pushAlarmString;
        // ProfileAlarmTransmit pushes are described by their SenseMethod. Every other type is
        // labelled "call".
        if (pushHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            pushAlarmString = StringUtility.getAlarmStringByType(context, pushHolder.mSenseMethod);
        } else {
            pushAlarmString = "call";
        }

        String record;
        if (true == pushHolder.mIsCloud) {
            // Example: index 3, local device id 12, type NoAnswerCall gives
            // "3::NoAnswerCall::call::12::<callId>::<target>::<time>::0::0".
            record = indexLast + "::" + pushHolder.mStrAlarmType + "::" + pushAlarmString + "::" + pushHolder.mDeviceId + "::" + pushHolder.mCallID
                    + "::" + pushHolder.mTarget + "::" + pushHolder.mStrDateTime + "::" + 0 + "::" + (pushHolder.mIsCloud ? "true" : "false");
        } else {
            record = indexLast + "::" + pushHolder.mStrAlarmType + "::" + pushAlarmString + "::" + pushHolder.mDeviceId + "::" + pushHolder.mCallID
                    + "::" + pushHolder.mTarget + "::" + pushHolder.mStrDateTime + "::" + 0 + "::" + 0;
        }
        // The extended fields are appended only for local devices, and only when the message parsed
        // most recently carried them.
        if (hasExtendedInfo && !pushHolder.mIsCloud) {
            // Appends supportPass, lock count, TCP port and encryption flag in that order.
            record = record + "::" + (pushHolder.supportPass ? "true" : "false") + "::" + pushHolder.mLockNum + "::" + pushHolder.mTcpPort + "::"
                    + (pushHolder.isEncryptedStream ? "true" : "false");

            // A port of -1 is treated as no port. Ids of 1000000 and above are never written back
            // to the device table.
            if (pushHolder.mTcpPort != -1 && pushHolder.mDeviceId < 1000000) {
                DeviceManager.instance().updateDevicePort(pushHolder.mDeviceId, pushHolder.mTcpPort);
            }
        }
        editor.putString(String.valueOf(indexLast), record);

        // Example: with last=0 the record goes under key "0", then last becomes 1 and first is set
        // to 0.
        indexLast++;
        if (indexLast == 1) {
            editor.putInt("first", 0);
        }
        editor.putInt("last", indexLast);
        // The record and new index are only saved when the provider keeps push records here and the
        // id is below 1000000; otherwise record is still returned, unsaved.
        if (ProviderFactory.getDMSSCompatibleProvider().shouldStorePushMessage() && pushHolder.mDeviceId < 1000000) {
            // commit writes synchronously, before the record is returned.
            editor.commit();
        }
        return record;
    }

    /**
     * The launching variant: the call intent is started as an activity right away.
     */
    @Override
    protected void processMessage(Context context, String parseMsg) {
        processDoorCallMsg(context, parseMsg, true);
    }

    /**
     * The notifying variant: the same intent is wrapped in a posted notification instead.
     */
    @Override
    public void showNotification(Context context, String parseMsg) {
        processDoorCallMsg(context, parseMsg, false);
    }

    // launchActivity: open the call page directly instead of posting a notification
    private void processDoorCallMsg(Context context, String parseMsg, boolean launchActivity) {
        // 获取信息
        String msg;
        // The title is the alarm text for the SenseMethod or alarm type, then four spaces, then
        // the device name.
        String smallType;
        if (pushHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            smallType = pushHolder.mSenseMethod;
        } else {
            smallType = pushHolder.mStrAlarmType;
        }
        msg = StringUtility.getAlarmStringByType(context, smallType) + "    " + pushHolder.mStrDevName;
        if (hasCallAlarm) {
            // handleCallState returns 1 when no matching process is found, 3 when the app is
            // background, service or visible, and 2 otherwise. 1 and 3 build an intent for the
            // main activity marked NoAnswerCall. 2 opens the call view at once without any
            // notification.
            switch (handleCallState(context)) {
                case 1:
                case 3:
                    Intent noAnswerCallIntent = new Intent();
                    noAnswerCallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    noAnswerCallIntent.putExtra("source", 8);
                    noAnswerCallIntent.putExtra("type", true);
                    noAnswerCallIntent.putExtra("msg", parseMsg);
                    noAnswerCallIntent.putExtra("NoAnswerCall", true);
                    noAnswerCallIntent.putExtra("status_background", true);
                    noAnswerCallIntent.putExtra("msg_notify_time", System.currentTimeMillis());
                    noAnswerCallIntent.putExtra("vto_push_flag", true);
                    noAnswerCallIntent.setClass(context, ProviderFactory.getAppProvider().getMainActivityClass());
                    // playSound is true on this call path, so the VTO channel with its packaged
                    // sound is used.
                    if (launchActivity) {
                        sendCallNotification(context, msg, noAnswerCallIntent, true, parseMsg);
                    } else {
                        postCallNotification(context, msg, noAnswerCallIntent, true, parseMsg);
                    }

                    break;
                case 2:
                    // If the main activity exists and the main module is initialized, the app
                    // opens it at position "5". Otherwise the door-calling activity is opened
                    // through ARouter with the same message.
                    if (ProviderFactory.getAppProvider().hasMainActivity() && ProviderFactory.getDMSSMainProvider().isInitialized()) {
                        Bundle lunchB = new Bundle();
                        lunchB.putString("position", "5");
                        lunchB.putString("msg", parseMsg);
                        lunchB.putBoolean("vto_push_flag", true);
                        ProviderFactory.getAppProvider().openActivity(null, lunchB);
                    } else {
                        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("source", 8).withBoolean("type", true).withString("msg", parseMsg)
                                .withBoolean("NoAnswerCall", true).navigation();
                    }

                    break;
            }
        } else {
            // Non-call pushes open the main activity with NoAnswerCall false and open true. They
            // use the default sound and the "Alarm" channel.
            Intent innterForegroud = new Intent();
            innterForegroud.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            innterForegroud.putExtra("source", 8);
            innterForegroud.putExtra("type", true);
            innterForegroud.putExtra("msg", parseMsg);
            innterForegroud.putExtra("NoAnswerCall", false);
            innterForegroud.putExtra("open", true);
            innterForegroud.setClass(context, ProviderFactory.getAppProvider().getMainActivityClass());
            if (launchActivity) {
                sendCallNotification(context, msg, innterForegroud, false, parseMsg);
            } else {
                postCallNotification(context, msg, innterForegroud, false, parseMsg);
            }
        }

        int appRunState = ProviderFactory.getAppProvider().getLocalFilterType();
        // A local message filter other than all (0) or vto (2) is reset to all.
        if (appRunState != 0 && appRunState != 2) {
            ProviderFactory.getAppProvider().setLocalFilterType(0);
        }

        // Listeners and the EventBus are told about every message, whichever branch ran.
        for (PushMsgListener callback : listeners) {
            callback.onPushMessage();
        }

        EventBus.getDefault().post(new MessageReceiveEvent(null));
    }

    /**
     * The text before "::||" must have at least five "::" fields: name, UID, channel, type and
     * time. Fewer throws ArrayIndexOutOfBoundsException, which is not caught here. mIsBelong is
     * true only for devices of type 1 or 4 that can be found. A JSONException clears it, though a
     * cloud device with a non-empty account name is set back to belonging further down.
     */
    @Override
    protected PushMsgHolder parseMessage(String msg) {
        PushMsgHolder holder = null;
        JSONObject push_msg = null;

        // Reset per message.
        hasCallAlarm = false;
        hasExtendedInfo = false;
        holder = new PushMsgHolder();

        // The regex matches the literal "::||", so at most one JSON tail is expected. Exactly two
        // parts selects the JSON branch.
        String[] args = msg.split("::\\|\\|");
        String[] fields = args[0].split("::");
        holder.mStrDevName = fields[0];
        holder.mStrUID = fields[1];
        holder.mStrChnNum = fields[2];
        holder.mStrAlarmType = fields[3];
        holder.mStrDateTime = fields[4];

        // judge whether belong to current account
        Device device = DeviceManager.instance().getDeviceByUID(holder.mStrUID);
        if (device == null) {
            device = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3))
                    .getDeviceBySN(holder.mStrUID).toDevice();
        }

        if (null == device || (device.getType() != 1 && device.getType() != 4)) {

            holder.mIsBelong = false;

        } else {

            holder.mIsBelong = true;
            holder.mDeviceId = device.getId();
            holder.mStrDevName = device.getDeviceName();
            if (args.length == 2) {
                try {
                    push_msg = new JSONObject(args[1]);
                    JSONObject eventDetailJson = push_msg.getJSONObject("EventDetail");
                    if (eventDetailJson != null) {
                        // For NoAnswerCall the target comes from fields[5]. The call id is taken
                        // from CallId when present, otherwise from CallID.
                        if (holder.mStrAlarmType.equals("NoAnswerCall")) {
                            hasCallAlarm = true;
                            holder.mTarget = fields[5];
                            // 获取CallId字段,如果包含CallId则使用CallId,不包含则使用CallID
                            if (eventDetailJson.has("CallId")) {
                                holder.mCallID = eventDetailJson.getString("CallId");
                            } else if (eventDetailJson.has("CallID")) {
                                holder.mCallID = eventDetailJson.getString("CallID");
                            }
                        } else if (holder.mStrAlarmType.equals("CallNoAnswered")) {
                            hasCallAlarm = true;
                            holder.mTarget = "NULL";
                            // 获取CallId字段,如果包含CallId则使用CallId,不包含则使用CallID
                            if (eventDetailJson.has("CallId")) {
                                holder.mCallID = eventDetailJson.getString("CallId");
                            } else if (eventDetailJson.has("CallID")) {
                                holder.mCallID = eventDetailJson.getString("CallID");
                            }
                        } else if (holder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
                            // SenseMethod is required here: without it getString throws and the
                            // message stops belonging.
                            holder.mSenseMethod = eventDetailJson.getString("SenseMethod");
                        }
                        if (eventDetailJson.has("SupportPaas")) {
                            hasExtendedInfo = true;
                            holder.supportPass = eventDetailJson.getBoolean("SupportPaas");
                        }
                        if (eventDetailJson.has("LockNum")) {
                            hasExtendedInfo = true;
                            holder.mLockNum = eventDetailJson.getInt("LockNum");
                        }
                        if (eventDetailJson.has("TCPPort")) {
                            hasExtendedInfo = true;
                            holder.mTcpPort = eventDetailJson.getInt("TCPPort");
                        }
                        if (eventDetailJson.has("IsEncryptedStream")) {
                            hasExtendedInfo = true;
                            holder.isEncryptedStream = eventDetailJson.getBoolean("IsEncryptedStream");
                        }
                        // For body-temperature pushes the whole EventDetail object is kept as its
                        // JSON text.
                        if ("AnatomyTempDetectToPhone".equals(holder.mStrAlarmType)) {
                            if (push_msg.has("EventDetail")) {
                                holder.mEventDetail = push_msg.getString("EventDetail");
                            }
                        }
                    }

                } catch (JSONException e) {
                    holder.mIsBelong = false;
                    e.printStackTrace();
                }

            } else {
                // Without JSON the call id sits at fields[6] for NoAnswerCall and at fields[5] for
                // CallNoAnswered.
                if (holder.mStrAlarmType.equals("NoAnswerCall")) {
                    hasCallAlarm = true;
                    holder.mTarget = fields[5];
                    // Example: "Door::SN1::0::NoAnswerCall::t::T1::42" gives target "T1" and call
                    // id "42".
                    holder.mCallID = fields[6];
                } else if (holder.mStrAlarmType.equals("CallNoAnswered")) {
                    // 第六个参数为呼叫ID
                    hasCallAlarm = true;
                    holder.mTarget = "NULL";
                    holder.mCallID = fields[5];
                }
            }

            // Cloud devices belong only while an account name is set. For them a CallBellEvent
            // also counts as a call alarm.
            String uid = ProviderFactory.getAccountProvider().getAccountName();
            if (device.isFromCloud()) {
                if (!TextUtils.isEmpty(uid)) {
                    if (holder.mStrAlarmType.equalsIgnoreCase("CallBellEvent")) {
                        hasCallAlarm = true;
                    }

                    holder.mIsBelong = true;
                    holder.mIsCloud = true;
                } else {
                    holder.mIsBelong = false;
                }
            }
        }

        return holder;
    }

    /**
     * Configures the sound, vibration and channel for the call, then starts callIntent directly.
     * Unlike postCallNotification it makes no notify call. Starting from a non-activity context
     * works because both intents carry FLAG_ACTIVITY_NEW_TASK.
     */
    @TargetApi(16)
    private void sendCallNotification(Context context, String title, Intent callIntent, boolean playSound, String strAlarmTime) {
        @SuppressWarnings("unused")
        String msg;
        if (pushHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            msg = StringUtility.getAlarmStringByType(context, pushHolder.mSenseMethod);
        } else {
            msg = StringUtility.getAlarmStringByType(context, pushHolder.mStrAlarmType);
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context).setTicker(title);
        long[] patternts = new long[] { 100, 250, 100, 500 };
        builder.setVibrate(patternts);
        builder.setSmallIcon(R.drawable.small_base_icon);
        if (playSound) {
            // With playSound the sound is a resource inside this package, given as an
            // android.resource URI. Otherwise the default sound is used.
            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131230720");
            builder.setSound(sound);
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        PendingIntent pIntent = PendingIntent.getActivity(context, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pIntent).setContentTitle(title).setContentText(pushHolder.mStrDateTime).build().flags = Notification.FLAG_AUTO_CANCEL;

        // On API 26 and above a sound belongs to its channel. With playSound, "VTO" gets the
        // packaged sound; without it, "Alarm" is used. Both are created here at default
        // importance.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String mChannelId = ActivityStyler.getChannelPrefix(context) + "VTO";
            String mChannelIdAlarm = ActivityStyler.getChannelPrefix(context) + "Alarm";
            NotificationChannel mNotificationChannel;
            if (playSound) {
                mNotificationChannel = new NotificationChannel(mChannelId, mChannelId, NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131230720"),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
                builder.setChannelId(mChannelId).build();
            } else {
                mNotificationChannel = new NotificationChannel(mChannelIdAlarm, mChannelIdAlarm, NotificationManager.IMPORTANCE_DEFAULT);
                builder.setChannelId(mChannelIdAlarm).build();
            }

            nm.createNotificationChannel(mNotificationChannel);
        }

        context.startActivity(callIntent);
    }

    /**
     * Builds and posts the call notification. Tapping it starts callIntent. The channel setup
     * matches sendCallNotification but uses high importance.
     */
    @TargetApi(16)
    private void postCallNotification(Context context, String title, Intent callIntent, boolean playSound, String strAlarmTime) {
        @SuppressWarnings("unused")
        String msg;
        if (pushHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            msg = StringUtility.getAlarmStringByType(context, pushHolder.mSenseMethod);
        } else {
            msg = StringUtility.getAlarmStringByType(context, pushHolder.mStrAlarmType);
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context).setTicker(title);
        if (playSound) {
            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131230720");
            builder.setSound(sound);
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        long[] patternts = new long[] { 100, 250, 100, 500 };
        builder.setVibrate(patternts);
        builder.setSmallIcon(R.drawable.small_base_icon);

        Notification notification;
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = builder.setContentIntent(pIntent).setContentTitle(title).setContentText(pushHolder.mStrDateTime).build();
        // Assigning the flags replaces all others with auto-cancel, so the notification is
        // dismissed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String mChannelId = ActivityStyler.getChannelPrefix(context) + "VTO";
            String mChannelIdAlarm = ActivityStyler.getChannelPrefix(context) + "Alarm";
            NotificationChannel mNotificationChannel;
            if (playSound) {
                mNotificationChannel = new NotificationChannel(mChannelId, mChannelId, NotificationManager.IMPORTANCE_HIGH);
                mNotificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131230720"),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
                // build returns a new Notification object, so the auto-cancel flag has to be set
                // again afterwards.
                notification = builder.setChannelId(mChannelId).build();
            } else {
                mNotificationChannel = new NotificationChannel(mChannelIdAlarm, mChannelIdAlarm, NotificationManager.IMPORTANCE_HIGH);
                notification = builder.setChannelId(mChannelIdAlarm).build();
            }
            nm.createNotificationChannel(mNotificationChannel);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }

        // The id comes from ActivityStyler; whether a new notification replaces an older one
        // depends on the id it returns.
        int notifyID = ActivityStyler.getNotificationId(context);
        nm.notify(notifyID, notification);
    }

    /**
     * The first process whose name ends with the package name decides the result. 3 means
     * background, service, foreground-service or visible. 2 means any other importance, such as
     * foreground. 1 means no process matched or the list was null.
     */
    private int handleCallState(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos != null) {
            for (RunningAppProcessInfo runningAppProcessInfo : procInfos) {
                if (runningAppProcessInfo.processName.endsWith(context.getPackageName())) {
                    LogHelper.d("C2DM", "Door " + "processName=" + runningAppProcessInfo.processName + "," + "importance=" + runningAppProcessInfo.importance,
                            null);
                    if (runningAppProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                            || runningAppProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_SERVICE
                            || runningAppProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                            || runningAppProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
            }
        }
        return 1;
    }
}
