/*
 * Leads the user onto a device's soft-AP Wi-Fi and then searches for the device there.
 * searchDevice picks a device-family label from the stored device type. refreshWifiSsid, also run
 * on every network change, shows the current SSID or a no-Wi-Fi message. stopSearch waits two
 * seconds and checks the connected SSID. On a match it saves the gateway as the device IP and
 * starts a SearchDispatcher, whose results arrive in handler. On a mismatch it disconnects, joins
 * an SSID built from the serial, and checks once more fifteen seconds later.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resource.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceNetContract;
import com.mm.android.deviceaddbase.dispatcher.SearchDispatcher;
import com.mm.android.deviceaddbase.helper.WifiConnectionHelper;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * 监听WiFi状态变化
 */
public class WifiConnectPresenter<T extends DeviceNetContract.View2> extends BasePresenter<T> implements DeviceNetContract.Presenter, NetworkChangeReceiver.NetworkChangeListener {
    private Context context;
    private SearchDispatcher dispatcher;

    /**
     * This handler runs on the Looper of the thread that builds the presenter, and it closes the
     * dialog and stops the search before acting on any code. Code 1 sets needInit true and passes
     * msg.obj to showFoundDevice. Code 2 shows a search-failed toast. Code 3 sets needInit false
     * and shows the searching view.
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
                    mView.get().showFoundDevice((DEVICE_NET_INFO_EX) (msg.obj));
                    break;
                case 2:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddManager.getConfig().setNeedInit(false);
                    mView.get().showSearching();
                    break;
                default:
                    break;
            }
        }
    };

    public WifiConnectPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // handler is the only route by which the dispatcher's search results come back to this
        // presenter.
        dispatcher = new SearchDispatcher(handler);
    }

    @Override
    public void searchDevice() {
        String deviceType = DeviceAddManager.getConfig().getDeviceType();
        // Tests run top to bottom and the first match wins. For example, a type containing both
        // the DB11 prefix and the L26 detail is labelled "DB". VTO is tested only after the
        // doorbell, L26 and C26 groups. Anything unmatched is labelled "Other".
        if (deviceType.contains(DeviceAddManager.DB11_PREFIX) || deviceType.contains(DeviceAddManager.DOORBELL_TYPE)) {
            mView.get().showDeviceSn("DB");
        } else if (deviceType.contains(DeviceAddManager.L26_DETAIL) || deviceType.contains(DeviceAddManager.IPC_L26_MODEL)) {
            mView.get().showDeviceSn("L26");
        } else if (deviceType.contains(DeviceAddManager.C26_DETAIL) || deviceType.contains(DeviceAddManager.IPC_C26E_MODEL) || deviceType.contains(DeviceAddManager.ADC2W_MODEL)) {
            mView.get().showDeviceSn("C26");
        } else if (DeviceAddManager.getConfig().isVtoDevice()) {
            mView.get().showDeviceSn("VTO");
        } else if (deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            mView.get().showDeviceSn("ALARMBOX");
        } else if (deviceType.contains(DeviceAddManager.DS11_PREFIX) || deviceType.contains(DeviceAddManager.BELL_RING_TYPE)) {
            mView.get().showDeviceSn("DS");
        } else {
            mView.get().showDeviceSn("Other");
        }
    }

    public void refreshWifiSsid() {
        // On O_MR1 and later, a toast warns when the GPS provider is off. The method then still
        // goes on to read the SSID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps =
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps) {
                mView.get().showToastInfo(AppResourceIds.StringRes2.add_device_gps_tips, Toast.LENGTH_SHORT);
            }
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When Wi-Fi is not connected, the no-Wi-Fi text is shown here. The method still
        // continues, and the showDeviceError call further down runs in every case, so it repeats
        // or replaces this message.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
            mView.get().showDeviceError(context.getString(AppResourceIds.StringRes2.device_soft_ap_step2_no_wifi_state));
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        String ssidResult = "";
        if (wifiInfo != null) {
            String ssid = wifiInfo.getSSID();
            // getSSID returns the name wrapped in double quotes, and these are stripped. "<unknown
            // ssid>" is the value Android gives when the name is unavailable, and it is treated
            // the same as an empty name.
            ssidResult = ssid.replaceAll("\"", "");
        }
        if (ssidResult.equals("<unknown ssid>")) {
            ssidResult = "";
        }
        // Both outcomes go through showDeviceError: an empty name gives the no-Wi-Fi text,
        // otherwise the bare SSID is shown, so a network named Home shows as Home.
        if ("".equals(ssidResult)) {
            mView.get().showDeviceError(context.getString(AppResourceIds.StringRes2.device_soft_ap_step2_no_wifi_state));
        } else {
            mView.get().showDeviceError(ssidResult);
        }
    }

    @Override
    public void stopSearch() {
        // First a wait dialog is shown; after 2000 ms on the calling thread's Looper, the
        // connected SSID is checked against the serial.
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isWifiMatched()) {
                    DeviceAddManager.getConfig().setIp(getGatewayIp());
                    WifiConnectionHelper.bindProcessToWifiNetwork(context);
                    dispatcher.startSearch();
                } else {
                    LogHelper.d("blue", "error fragment 未连上设备热点 断开当前wifi", null);
                    // Recovery: disconnect now, ask to join the AP SSID with an empty password 200
                    // ms later, and recheck at 15 s. Both delays count from the same moment, so
                    // the join has about 14.8 s to finish. A second mismatch only hides the
                    // dialog, with no further retry.
                    WifiConnectionHelper.disconnectWifi();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WifiConnectionHelper.connectWifi(buildApSsid(), "");
                        }
                    }, 200);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isWifiMatched()) {
                                DeviceAddManager.getConfig().setIp(getGatewayIp());
                                WifiConnectionHelper.bindProcessToWifiNetwork(context);
                                dispatcher.startSearch();
                            } else {
                                mView.get().hideProgressDialog();
                            }
                        }
                    }, 15 * 1000);
                }
            }
        }, 2000);
    }

    /**
     * Only a substring test: any SSID containing the serial passes, such as the Camera_ or
     * Doorbell- names built by buildApSsid.
     */
    private boolean isWifiMatched() {
        WifiInfo wifiInfo = WifiConnectionHelper.getConnectionInfo2();
        if (wifiInfo == null) {
            return false;
        }
        return wifiInfo.getSSID().contains(DeviceAddManager.getConfig().getSn());
    }

    /**
     * The L26, C26, ADC2W, IPC L26 and IPC C26E types get the Camera_ prefix. Every other type,
     * DB11 included, gets Doorbell-, followed by the stored serial in both cases.
     */
    private String buildApSsid() {
        if (DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.DB11_PREFIX)) {
            return "Doorbell-" + DeviceAddManager.getConfig().getSn();
        } else if (DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.L26_DETAIL) || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.C26_DETAIL) || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.ADC2W_MODEL) || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.IPC_L26_MODEL) || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.IPC_C26E_MODEL)) {
            return "Camera_" + DeviceAddManager.getConfig().getSn();
        } else {
            return "Doorbell-" + DeviceAddManager.getConfig().getSn();
        }
    }

    @Override
    public void onNetworkChange() {
        refreshWifiSsid();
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
