/*
 * A base for soft-AP setup fragments. Each onCreate compares the phone's current Wi-Fi SSID with
 * the soft-AP SSID stored in DeviceAddManager's shared config. On a match, it calls
 * WifiConnectionHelper.bindProcessToWifiNetwork.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.WifiConnectionHelper;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

public abstract class SoftAPBaseFragment<T extends IBasePresenter> extends BaseMvpFragment<T> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null!=getActivity()) {
            //bind
            String ssid = getCurrentSsid(getActivity());
            String softAp = DeviceAddManager.getConfig().getSoftApSsid();
            LogHelper.d("blue","softapbase current ssid = "+ssid +", ssid = " +softAp,null);

            // contains is used rather than equals because WifiInfo.getSSID can return the name
            // wrapped in double quotes. A null SSID (no Wi-Fi) or a null configured name skips
            // binding.
            if (null!=ssid&&null!=softAp&&ssid.contains(softAp)) {

                LogHelper.d("blue","softapbase bindnetwork",null);
                WifiConnectionHelper.bindProcessToWifiNetwork(getActivity());
            }
        }
    }
    public String getCurrentSsid(Context context) {
        String ssid = null;
        boolean isWifiAvaliable = NetWorkHelper.isWifiNetworkAvailable(context);
        WifiInfo wifiInfo = WifiConnectionHelper.getConnectionInfo2();
        // Returns the SSID only when Wi-Fi is reported available and connection info exists.
        // Otherwise it returns null, which onCreate treats as no match.
        if ((wifiInfo != null) && isWifiAvaliable) {
                LogHelper.d("blue","softapbase 当前热点："+wifiInfo.getSSID(),null);
                return wifiInfo.getSSID();
        }
        return  ssid;
    }

}
