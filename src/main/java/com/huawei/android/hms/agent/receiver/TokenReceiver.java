/*
 * Handles two HMS push callbacks and the result of registering the push id. onToken stores a
 * changed push token and, if the user has a login token, sends the push id to the server through
 * SendPushIdTask, passing itself as the listener for onSendPushIdResult, which records whether the
 * id was sent. onPushMsg decodes pass-through message bytes as a JSON object and shows
 * notifications only for huawei-sourced '::' messages; every other message goes straight to the
 * superclass.
 */
package com.huawei.android.hms.agent.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.buss.task.SendPushIdTask;
import com.huawei.hms.support.api.push.PushReceiver;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.util.CloudLoginHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.c2dm.AlarmPushManager;
import com.mm.android.direct.commonmodule.c2dm.DoorCallPushHandler;
import com.mm.android.direct.commonmodule.c2dm.PushMessageCenter;
import com.mm.android.messagemodule.common.PushAlarmManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenReceiver extends PushReceiver implements SendPushIdTask.SendPushIdListener {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        LogHelper.i("info", "onToken=" + token, null);
        String lastToken = ActivityHelper.getHuaweiToken(context);
        // Continues only for a non-null token that differs from the saved one; a null or repeated
        // token stops here.
        if (!(token != null && !token.equals(lastToken))) {
            return;
        }
        // The token is saved even when no one is logged in, so a later callback with the same
        // token stops at the check above even though no upload happened.
        ActivityHelper.savePushToken(context, token);
        /**发送ID给服务器*/
        String loginToken = ProviderFactory.getAccountProvider().getToken();
        if ("".equals(token) || TextUtils.isEmpty(loginToken)) {
            return;
        }

        // The id sent to the server comes from PushAlarmManager, not from the token argument.
        String pushId = PushAlarmManager.getInstance().getRegisterId(context);

        String userId = ProviderFactory.getAppProvider().getDeviceId();
        new SendPushIdTask("", pushId, userId, TimeUtils.getTimeOffset(), this).execute("");
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msgBytes, Bundle bundle) {
        String message = StringUtility.byteArray2String(msgBytes);
        LogHelper.i("info", "huawei push =" + message, null);
        if (message == null || "".equals(message)) {
            return super.onPushMsg(context, msgBytes, bundle);
        }

        try {
            LogHelper.i("C2DM", "huawei message 2: " + message, null);
            try {
                // Unlike MsgReceiver, the bytes hold the JSON object directly, with no wrapping
                // array.
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject.has("msg") && jsonObject.has("from")) {
                    String from = jsonObject.getString("from");
                    if ("huawei".equalsIgnoreCase(from)) {
                        String msgAlarm = jsonObject.getString("msg");
                        String[] content = msgAlarm.split("::");
                        // Only a msg with at least one '::' separator is shown; anything else
                        // falls through to the superclass call at the end.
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
                            return super.onPushMsg(context, msgBytes, bundle);
                        }
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            LogHelper.i("C2DM", "deal push message error2", null);
            e.printStackTrace();
        } finally {
            // Closes the database helper after any parse attempt, including the early return
            // above.
            DBHelper.instance().close();
        }


        return super.onPushMsg(context, msgBytes, bundle);
    }

    @Override
    public void onSendPushIdResult(int resultCode) {
        // A result code of 1 marks the push id as sent; any other code clears the flag.
        if (resultCode == 1) {
            CloudLoginHelper.setPushIdSent(true);
        } else {
            CloudLoginHelper.setPushIdSent(false);
        }
    }
}
