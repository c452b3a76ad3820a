/*
 * Listens for Wi-Fi network state broadcasts and keeps the process network binding in step with
 * them. A disconnect unbinds the process and sets wasDisconnected. A later connect to a network
 * whose SSID contains the configured soft-AP SSID binds the process to Wi-Fi again. register must
 * come before unregister, which also drops any binding.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.WifiConnectionHelper;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

public class BindWifiDispatcher extends BroadcastReceiver {
    private Context context;
    //是否已经收到过网络断开
    private boolean wasDisconnected = false;

    public BindWifiDispatcher(Context context) {
        this.context = context;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        context.unregisterReceiver(this);
        WifiConnectionHelper.unbindProcessFromNetwork(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only connects seen after at least one disconnect are acted on; wasDisconnected is never
        // cleared, so every later connect re-checks the SSID.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (parcelableExtra != null) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                if (state == NetworkInfo.State.DISCONNECTED) {
                    //网络断开，解绑网络
                    WifiConnectionHelper.unbindProcessFromNetwork(this.context);
                    wasDisconnected = true;
                } else if (wasDisconnected && state == NetworkInfo.State.CONNECTED) {
                    //是否连在设备热点上
                    String ssid = getConnectedSsid(this.context);
                    String softApSsid = DeviceAddManager.getConfig().getSoftApSsid();
                    LogHelper.d("blue", "BindWifiDispatcher ssid = " + ssid + ", ssid = " + softApSsid, null);
                    // A substring test also matches when getSSID wraps the name in double quotes;
                    // a null SSID or an unset soft-AP SSID leaves the binding as it is.
                    if (softApSsid != null && ssid != null && ssid.contains(softApSsid)) {
                        LogHelper.d("blue", "BindWifiDispatcher bindnetwork", null);
                        WifiConnectionHelper.bindProcessToWifiNetwork(this.context);
                    }
                }
            }
        }
    }

    /**
     * Returns null unless Wi-Fi is reported available and connection info exists.
     */
    public String getConnectedSsid(Context context) {
        boolean wifiNetworkAvailable = NetWorkHelper.isWifiNetworkAvailable(context);
        WifiInfo connectionInfo = WifiConnectionHelper.getConnectionInfo2();
        if (connectionInfo != null && wifiNetworkAvailable) {
            LogHelper.d("blue", "BindWifiDispatcher 当前热点：" + connectionInfo.getSSID(), null);
            return connectionInfo.getSSID();
        }
        return null;
    }
}
