/*
 * Parses a raw push string through the subclass, stops if the message doesn't belong to this
 * handler or is a hang-up, then either processes it or shows a notification. Next it either stores
 * a non-cloud holder in PushMessageDao and forwards it to the message provider, or forwards the
 * raw cloud string given to setCloudMessage. Last it posts a message-center event carrying the
 * holder. The subclass hooks read the shared pushHolder, so they rely on parseMessage having run
 * first in the same call.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.db.PushMessageDao;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMsgManager {

    /**
     * 监听器队列
     */
    protected List<PushMsgListener> listeners = new ArrayList<PushMsgListener>();

    /**
     * Replaced on every handlePushMessage call; subclasses read it in buildParseString and
     * showNotification.
     */
    protected PushMsgHolder pushHolder = new PushMsgHolder();

    /**
     * Forwarded instead of the holder when the parsed holder is marked as cloud. It must be set
     * before handlePushMessage and keeps its value across calls.
     */
    private String cloudMessage;

    public void setCloudMessage(String cloudMessage) {
        this.cloudMessage = cloudMessage;
    }

    /**
     * 处理推送消息
     *
     * @param context 上下文
     * @param msg     消息
     */
    public void handlePushMessage(Context context, String msg, int... types) {
        pushHolder = parseMessage(msg);
        if (!pushHolder.mIsBelong) {
            return;
        }
        //CallBack
        if (handleCallState(context)) {
            return;
        }
        String parseMsg = buildParseString(context);
        //业务处理
        if (types != null && types.length > 0 && 1 == types[0]) {
            processMessage(context, parseMsg);
        }
        //通知
        else {
            showNotification(context, parseMsg);
        }
        if (!pushHolder.ismIsCloud()) {
            pushHolder.setmOriginalMsg(msg);
            pushHolder.setmParseMsg(parseMsg);
            pushHolder.setmBelongType(DeviceManager.instance().getDeviceType(pushHolder.getmStrUID()));
            LogHelper.d("blue","PushMsgManager channelEventsCount = "+ PushMessageDao.getInstance().countByUidAndChannel(pushHolder.getmStrUID(),pushHolder.getmStrChnNum())+ "StrUID = "+pushHolder.getmStrUID()+"StrChnNum = "+pushHolder.getmStrChnNum(),null);
            // For these alarm types, and for devices of type 2 or 3, the channel is replaced with
            // "-10000" before insert2. The parse string and the notification have already used the
            // real channel.
            if(pushHolder.getmStrAlarmType().equals("StorageNotExist") || pushHolder
                    .getmStrAlarmType().equals("StorageLowSpace") || pushHolder
                    .getmStrAlarmType().equals("StorageFailure") || pushHolder
                    .getmStrAlarmType().equals("BatteryLowPower") || pushHolder
                    .getmStrAlarmType().equals("AlarmBoxAlarm") || pushHolder
                    .getmStrAlarmType().contains("ProfileAlarmTransmit") || pushHolder
                    .getmStrAlarmType().equals("NoAnswerCall") || pushHolder
                    .getmStrAlarmType().equals("CallNoAnswered") || pushHolder
                    .getmStrAlarmType().equals("AlarmLocal") || pushHolder.getmBelongType() ==
                    2 || pushHolder.getmBelongType() == 3)
                pushHolder.setmStrChnNum("-10000");
            PushMessageDao.getInstance().insert2(pushHolder);
            // Provider failures are only logged, so the message-center event below is still
            // posted.
            try {
                ProviderFactory.getMessageProvider().handleMessage(pushHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ProviderFactory.getMessageProvider().handleMessage(cloudMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgHolder", pushHolder);
        new MessageCenterEvent("message_center_receive_action", bundle).notifyEvent();
    }


    /**
     * CallNoAnswered marks the device as not calling and its call as ended, then lets handling
     * continue. IgnoreInvite sets call-end to false, broadcasts CALLING_HUNGUP_MSG_RECEIVED with
     * the UID and returns true, so the caller skips notification and storage.
     */
    private boolean handleCallState(Context context) {
        LogHelper.i("nxw_type", pushHolder.mStrAlarmType, null);
        if (pushHolder.mStrAlarmType.equals("CallNoAnswered")) {
            MyApplication.getInstance().getCallingStates().put(pushHolder.mStrUID, false);
            MyApplication.getInstance().getCallEndStates().put(pushHolder.mStrUID, true);
        }
        if (pushHolder.mStrAlarmType.equals("IgnoreInvite")) {
            MyApplication.getInstance().getCallEndStates().put(pushHolder.mStrUID, false);
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", pushHolder.mStrUID);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.CALLING_HUNGUP_MSG_RECEIVED, bundle);
            return true;
        }
        return false;
    }


    /**
     * 消息解析
     *
     * @param msg 消息内容
     * @return MessageHolder
     */
    protected abstract PushMsgHolder parseMessage(String msg);

    /**
     * 消息体构造
     *
     * @param context 上下文
     * @return String
     */
    protected abstract String buildParseString(Context context);

    /**
     * 显示通知
     *
     * @param context  上下文,
     * @param parseMsg parseMessage
     */
    public abstract void showNotification(Context context, String parseMsg);


    /**
     * 处理消息
     *
     * @param context        上下文,
     * @param parseMsg parseMessage
     */
    protected abstract void processMessage(Context context, String parseMsg);


}
