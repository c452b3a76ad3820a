/*
 * Checks that the phone is on a device's Wi-Fi and then searches for the device on that network.
 * saveNetInfo shows a wait dialog and waits three seconds. If the connected SSID contains the
 * stored serial, it saves the DHCP gateway as the device IP, binds the process to Wi-Fi and starts
 * a SearchDispatcher. The dispatcher reports back through messageHandler, which closes the dialog,
 * stops the search and then records in the shared config whether the device needs initialising.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resource.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.NetInfoContract;
import com.mm.android.deviceaddbase.dispatcher.SearchDispatcher;
import com.mm.android.deviceaddbase.helper.WifiConnectionHelper;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceInitPresenter<T extends NetInfoContract.View2> extends BasePresenter<T> implements NetInfoContract.Presenter {
    private Context context;
    private SearchDispatcher dispatcher;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the presenter. Code 1 sets needInit true and passes the DEVICE_NET_INFO_EX in
     * msg.obj to showNetInfo. Code 2 only shows a search-failed toast. Code 3 sets needInit false
     * and shows loading. Any other code just closes the dialog and stops the search.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            dispatcher.stopSearch();
            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    DeviceAddManager.getConfig().setNeedInit(true);
                    mView.get().showNetInfo((DEVICE_NET_INFO_EX) (msg.obj));
                    break;
                case 2:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddManager.getConfig().setNeedInit(false);
                    mView.get().showLoading();
                    break;
                default:
                    break;
            }
        }
    };

    public DeviceInitPresenter(T view, Context context) {
        super(view);
        this.context = context;
        dispatcher = new SearchDispatcher(messageHandler);
    }

    @Override
    public void loadNetInfo() {
        // showError(0) is called only when the config holds non-empty extra info; otherwise the
        // method does nothing.
        if (!TextUtils.isEmpty(DeviceAddManager.getConfig().getExtraInfo())) {
            mView.get().showError(0);
        }
    }

    @Override
    public void saveNetInfo() {
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
        // The 3000 ms delay is posted on the calling thread's Looper. On a mismatch, both the
        // dialog and the loading view are hidden and no search starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isWifiMatched()) {
                    // The gateway IP is written to the config before startSearch, so it is already
                    // in place when the search begins.
                    DeviceAddManager.getConfig().setIp(getGatewayIp());
                    WifiConnectionHelper.bindProcessToWifiNetwork(context);
                    dispatcher.startSearch();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().hideLoading();
                }
            }
        }, 3000);

    }

    private boolean isWifiMatched() {
        WifiInfo wifiInfo = WifiConnectionHelper.getConnectionInfo2();
        if (wifiInfo == null) {
            return false;
        }
        // Matching is only a substring test on the SSID. A null connection info counts as no
        // match.
        return wifiInfo.getSSID().contains(DeviceAddManager.getConfig().getSn());
    }

    public String getGatewayIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.getDhcpInfo() == null) {
            return "";
        }
        long gateway = wifiManager.getDhcpInfo().gateway;

        StringBuffer buffer = new StringBuffer();

        buffer = buffer.append(String.valueOf(gateway & 0xff)).append('.').append(String.valueOf((gateway >> 8) & 0xff)).append('.').append(String.valueOf((gateway >> 16) & 0xff)).append(
                '.').append(String.valueOf((gateway >> 24) & 0xff));

        return buffer.toString();
    }
}
