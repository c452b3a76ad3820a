/*
 * Reacts to the connectivity broadcasts that MyApplication registers for: when NetWorkHelper
 * reports no connection it tells LoginModule to disconnect everything, and when the active network
 * is connected it tells LoginModule to reconnect.
 */
package com.mm.android.direct.gdmssphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.analytics.aspect.EventBinding;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

public class NetworkChangeForAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The two checks run independently on the same broadcast, and when both pass, disconnect
        // runs before reconnect. Wi-Fi broadcasts fall through, because only CONNECTIVITY_ACTION
        // is handled.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (!NetWorkHelper.isConnected(context)) {
                disconnectAction();
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            // A null active network means nothing is connected, so the reconnect is skipped.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connectAction();
            }
        }
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_config_network_disconnected)
    private void disconnectAction() {
        LogHelper.d("blue", "网络改变，断开了网络", null);
        LoginModule.instance().disConnectAllSync();
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_config_network_connected)
    private void connectAction() {
        LogHelper.d("blue", "网络改变，连上了网络", null);
        LoginModule.instance().reConnectAllSync();
    }

}
