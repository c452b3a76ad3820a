/*
 * Gets the phone onto the device's Wi-Fi hotspot and then searches for the device there.
 * cancelSubmit enables Wi-Fi. Unless the phone is already on the hotspot, it drops the current
 * network, joins the hotspot by name after 200 ms and arms a 15-second timeout. submitDeviceWith
 * registers a network receiver whose callbacks also check for the hotspot, and whichever path sees
 * it first calls onHotspotConnected, which starts the search once. SearchDispatcher reports to
 * resultHandler, and cancelSubmitWith cancels the timers, search and receiver.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resources.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceAddContract2;
import com.mm.android.deviceaddbase.dispatcher.SearchDispatcher;
import com.mm.android.deviceaddbase.helper.WifiConnectionHelper;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

public class WifiConnectPresenter2<T extends DeviceAddContract2.View2> extends BasePresenter<T> implements
        DeviceAddContract2.Presenter, NetworkChangeReceiver.NetworkChangeListener {

    private Context context;

    private NetworkChangeReceiver networkReceiver;

    private SearchDispatcher searchDispatcher;

    /**
     * True from the start of a search until its result arrives or the flow is cancelled. It blocks
     * a second startSearch when the timeout and a network change both see the hotspot.
     */
    private boolean hotspotConnected;

    /**
     * Each result ends the dialog and the search and clears hotspotConnected, so a later hotspot
     * connection can search again. Codes 1 and 3 store needInit as true and false in the shared
     * config. Code 2 shows a failure toast and closes the page.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            searchDispatcher.stopSearch();
            hotspotConnected = false; //单次进入

            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    //保存初始化标志
                    DeviceAddManager.getConfig().setNeedInit(true);
                    DEVICE_NET_INFO_EX deviceIp = (DEVICE_NET_INFO_EX) msg.obj;
                    mView.get().showDeviceInfo(deviceIp); //显示设备的IP地址等信息
                    break;
                case 2:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.device_init_search_failed, Toast.LENGTH_SHORT);
                    mView.get().finishPage();
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    //保存初始化标志
                    DeviceAddManager.getConfig().setNeedInit(false);
                    mView.get().hideLoadingDialog();

                    break;
            }
        }
    };

    /**
     * Runs both the delayed hotspot join and timeoutRunnable, so removeCallbacksAndMessages(null)
     * in cancelSubmitWith cancels both. Message 0 means the hotspot was still not joined when the
     * timeout fired.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            timeoutHandler.removeCallbacks(timeoutRunnable);

            switch (msg.what) {
                case 0:
                    //连接设备热点超时
                    mView.get().finishPage();
                    break;
            }
        }
    };

    /**
     * Fires 15 s after cancelSubmit. A last hotspot check either starts the search or gives up
     * with message 0.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isHotspotConnected()) {
                onHotspotConnected();
            } else {
                timeoutHandler.obtainMessage(0).sendToTarget();
            }
        }
    };

    public WifiConnectPresenter2(T view, Context context) {
        super(view);
        this.context = context;

        searchDispatcher = new SearchDispatcher(resultHandler);
    }

    @Override
    public void submitDevice() {
        // The family label is chosen in order and the first substring match wins. The step is
        // shown only when the config holds non-empty step info.
        String deviceType = DeviceAddManager.getConfig().getDeviceType();
        if (deviceType.contains(DeviceAddManager.DB11_PREFIX) || deviceType.contains(DeviceAddManager.DOORBELL_TYPE)) {
            mView.get().showMessage("DB");
        } else if (deviceType.contains(DeviceAddManager.L26_DETAIL) || deviceType.contains(DeviceAddManager.IPC_L26_MODEL)) {
            mView.get().showMessage("L26");
        } else if (deviceType.contains(DeviceAddManager.C26_DETAIL) || deviceType.contains(DeviceAddManager.IPC_C26E_MODEL)
                || deviceType.contains(DeviceAddManager.ADC2W_MODEL)) {
            mView.get().showMessage("C26");
        } else if (DeviceAddManager.getConfig().isVtoDevice()) {
            mView.get().showMessage("VTO");
        } else if (deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            mView.get().showMessage("ALARMBOX");
        } else {
            mView.get().showMessage("Other");
        }

        if (!TextUtils.isEmpty(DeviceAddManager.getConfig().getStepInfo())) {
            mView.get().showStep(0);
        }
    }

    @Override
    public void cancelSubmit() {
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
        LogHelper.d("blue", "openWifi", null);
        WifiConnectionHelper.enableWifi();
        if (isHotspotConnected()) {
            onHotspotConnected();
        } else {
            LogHelper.d("blue", "未连上设备热点 断开当前wifi", null);
            WifiConnectionHelper.disconnectWifi();
            // The join runs 200 ms after the disconnect, with an empty password for the hotspot.
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WifiConnectionHelper.connectWifi(getHotspotName(), "");
                }
            }, 200);
            timeoutHandler.postDelayed(timeoutRunnable, 15000);
        }
    }

    @Override
    public void submitDeviceWith(Context context) {
        // Must run before cancelSubmitWith. unregisterReceiver throws IllegalArgumentException for
        // a receiver that was never registered, and networkReceiver would still be null.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(networkReceiver, filter);

        networkReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void cancelSubmitWith(Context context) {
        // Pending joins, timeouts and results are cleared before the flag is reset, so no late
        // message restarts the flow after cancelling.
        timeoutHandler.removeCallbacksAndMessages(null);
        searchDispatcher.stopSearch();
        resultHandler.removeCallbacksAndMessages(null);
        hotspotConnected = false;
        if (null != context) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver.setNetworkChangeListener(null);
        }
    }

    /**
     * No connection info gives false. getSSID may be wrapped in quotes, but contains still
     * matches; for example, "Camera_123" in quotes contains serial 123.
     */
    private boolean isHotspotConnected() {
        WifiInfo wifiInfo = WifiConnectionHelper.getConnectionInfo2();
        if (wifiInfo == null) {
            return false;
        }
        return wifiInfo.getSSID().contains(DeviceAddManager.getConfig().getSn());
    }

    /**
     * For serial 123, a DB11 type gives "Doorbell-123" and an L26, C26 or ADC2W family type gives
     * "Camera_123". Any other type also gives "Doorbell-123". The '-' char joined to a String
     * becomes text, not a number.
     */
    private String getHotspotName() {
        if (DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.DB11_PREFIX)) {
            return "Doorbell" + '-' + DeviceAddManager.getConfig().getSn();
        } else if (DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.L26_DETAIL)
                || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.C26_DETAIL)
                || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.IPC_C26E_MODEL)
                || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.IPC_L26_MODEL)
                || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.ADC2W_MODEL)) {
            return "Camera_" + DeviceAddManager.getConfig().getSn();
        } else {
            return "Doorbell" + '-' + DeviceAddManager.getConfig().getSn();
        }
    }

    @Override
    public void onNetworkChange() {
        // Events are ignored while the view reports invalid input. The branches below only log;
        // the hotspot check at the end is the part that acts.
        if (!mView.get().isInputValid()) {
            return;
        }
        boolean isWifiConnected = NetWorkHelper.isWifiNetworkAvailable(context);

        WifiInfo wifiInfo = WifiConnectionHelper.getConnectionInfo2();
        if (null == wifiInfo || isWifiConnected == false) {
            if (isWifiConnected == false) {
                LogHelper.d("blue", "isWifiConnected：" + isWifiConnected + ", wifiInfo是否为空:" + (wifiInfo == null ? "空" : "不为空"), null);
            }
            if (wifiInfo != null) {
                LogHelper.d("blue", "当前热点1：" + wifiInfo.getSSID(), null);
            }
        } else {
            LogHelper.d("blue", "当前热点2：" + wifiInfo.getSSID(), null);
        }

        if (isHotspotConnected()) {
            onHotspotConnected();
        }
    }

    private void onHotspotConnected() {
        // This guard makes repeated calls do nothing while a search is running.
        if (hotspotConnected) {
            return;
        }
        LogHelper.d("blue", "已连上设备热点", null);
        timeoutHandler.removeCallbacks(timeoutRunnable);
        // After the hotspot is found, the process is bound to Wi-Fi before the LAN search starts.
        WifiConnectionHelper.bindProcessToWifiNetwork(context);
        hotspotConnected = true;
        //搜素等待
        searchDispatcher.startSearch();
    }
}
