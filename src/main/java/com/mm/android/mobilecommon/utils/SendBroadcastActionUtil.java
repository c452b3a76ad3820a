/*
 * Announces auth-error logouts, network changes and cloud-record cache removal. Logouts go out as
 * an in-process broadcast with action "logout_by_auth_error" through LocalBroadcastManager, so
 * only receivers registered in this app see them. The other two notices are posted as events on
 * the default EventBus.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.RemoveCloudRecordCacheEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class SendBroadcastActionUtil {

    public static final                  String TAG          = "SendBroadcastActionUtil";
    public static final                  String ACTION_AUTH_ERROR_LOGOUT    = "logout_by_auth_error";
    public static final                  String ERROR_CODE_INT               = "ERROR_CODE_INT";
    public static final                  String ERROR_CODE_STRING            = "ERROR_CODE_STRING";

    /**
     * Only the int overload also posts AuthErrorEvent after the broadcast, so EventBus subscribers
     * miss logouts raised with a string code.
     */
    public static void sendLoginOutAction(Context context, int errorCode) {
        sendLoginOutAction(context,errorCode,null);
        EventBus.getDefault().post(
                new AuthErrorEvent(null));
    }

    /**
     * Always passes -1 for the int code, which marks the string as the code to send.
     */
    public static void sendLoginOutAction(Context context,String errorCode) {
        sendLoginOutAction(context,-1,errorCode);
    }

    private static void sendLoginOutAction(Context context,int error_int,String error_string) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(ACTION_AUTH_ERROR_LOGOUT);
        try {
            // The string is stored only when the int is -1 and the string is non-null, and
            // ERROR_CODE_INT is then still set to -1. Otherwise only the int is stored, so a null
            // string gives just ERROR_CODE_INT = -1.
            if(error_int == -1 && error_string != null){
                intent.putExtra(ERROR_CODE_STRING,error_string);
                intent.putExtra(ERROR_CODE_INT,-1);
            }else{
                intent.putExtra(ERROR_CODE_INT, error_int);
            }
        } catch (NumberFormatException e) {
            // 忽略格式异常
        }
        broadcastManager.sendBroadcast(intent);
    }


    public static void sendNetworkChangeNotifyAction(boolean isNetSupported,String type,String extra){
        NetworkChangeEvent networkChangeEvent = new NetworkChangeEvent(extra,type,isNetSupported);
        EventBus.getDefault().post(networkChangeEvent);
    }

    public static void sendRemovePublicRecordAction(Calendar calendar){
        EventBus.getDefault().post(new RemoveCloudRecordCacheEvent(calendar));
    }
}
