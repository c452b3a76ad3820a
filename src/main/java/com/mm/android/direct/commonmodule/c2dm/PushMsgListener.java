/*
 * Called by AlarmPushManager for each listener after an alarm notification is posted.
 */
package com.mm.android.direct.commonmodule.c2dm;

public interface PushMsgListener {

    void onPushMessage();

}
