/*
 * Finds a device while the phone is on the device's own Wi-Fi hotspot and shows it.
 * fetchDeviceInfo waits three seconds, checks the hotspot, records the gateway address as the
 * device IP, binds the process to Wi-Fi and starts a SearchDispatcher. The search results arrive
 * as handler messages that decide whether the device needs initialization.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resources.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceNetInfoContract;
import com.mm.android.deviceaddbase.dispatcher.SearchDispatcher;
import com.mm.android.deviceaddbase.helper.WifiConnectionHelper;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class AddDevicePresenter<T extends DeviceNetInfoContract.View2> extends BasePresenter<T> implements DeviceNetInfoContract.Presenter {

    private Context context;
    private SearchDispatcher dispatcher;
    /**
     * Bound to the looper of the thread that builds the presenter. Every message first hides the
     * dialog and stops the search, so a single reply ends the search. Message 1 marks the device
     * as needing init and shows the found info, 2 shows the search-failed toast, and 3 marks no
     * init and shows progress.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            dispatcher.stopSearch();
            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    DeviceAddManager.getConfig().setNeedInit(true);
                    mView.get().showDeviceInfo((DEVICE_NET_INFO_EX) msg.obj);
                    break;
                case 2:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.device_init_search_failed, 0);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddManager.getConfig().setNeedInit(false);
                    mView.get().showProgress();
                    break;
            }
        }
    };

    public AddDevicePresenter(T view, Context context) {
        super(view);
        this.context = context;
        dispatcher = new SearchDispatcher(handler);
    }

    @Override
    public void fetchDeviceInfo() {
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //连上设备热点
                if(isOnDeviceWifi()){
                    DeviceAddManager.getConfig().setIp(getGatewayIp());
                    WifiConnectionHelper.bindProcessToWifiNetwork(context);
                    //发出搜索
                    dispatcher.startSearch();
                }else{
                    // Off the hotspot, the dialog is closed and no search starts.
                    mView.get().hideProgressDialog();
                }
            }
        }, 3000);
    }

    //是否是设备热点
    private boolean isOnDeviceWifi() {
        WifiInfo connectionInfo = WifiConnectionHelper.getConnectionInfo2();
        if (connectionInfo != null) {
            // A substring test also matches when getSSID returns the name wrapped in double
            // quotes.
            return connectionInfo.getSSID().contains(DeviceAddManager.getConfig().getSoftApSsid());
        } else {
            return false;
        }
    }

    /**
     * DhcpInfo holds the gateway with its first octet in the lowest byte, so the bytes are read
     * from low to high: 0x0101A8C0 gives 192.168.1.1. Masking each byte with 0xFF keeps the sign
     * extension from the int-to-long widening out of the result. Missing DHCP info gives an empty
     * string.
     */
    public String getGatewayIp() {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return "";
        }

        long gateway = dhcpInfo.gateway;

        StringBuffer gatewayIp = new StringBuffer();
        gatewayIp.append((int)(gateway & 0xFF))
                 .append('.')
                 .append((int)(gateway >> 8 & 0xFF))
                 .append('.')
                 .append((int)(gateway >> 16 & 0xFF))
                 .append('.')
                 .append((int)(gateway >> 24 & 0xFF));
        return gatewayIp.toString();
    }

}
