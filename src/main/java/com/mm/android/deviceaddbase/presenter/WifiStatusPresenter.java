/*
 * Reports the phone's current Wi-Fi to the view and repeats that report on every connectivity
 * broadcast. connectDeviceWith registers a receiver for CONNECTIVITY_ACTION whose callback,
 * onNetworkChange, reruns connectDevice. cancelConnectWith must come after that registration,
 * since unregistering a receiver that is not registered throws IllegalArgumentException.
 * cancelConnect lets the view show loading only when Wi-Fi is connected.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.deviceaddbase.contract.AddStepContract;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class WifiStatusPresenter<T extends AddStepContract.View2> extends BasePresenter<T> implements
        AddStepContract.Presenter, NetworkChangeReceiver.NetworkChangeListener {

    private NetworkChangeReceiver networkReceiver;

    private Context context;

    public WifiStatusPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void connectDeviceWith(Context context) {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intentFilter);

        networkReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void cancelConnectWith(Context context) {
        if (null != context) {
            context.unregisterReceiver(networkReceiver);

            networkReceiver.setNetworkChangeListener(null);
        }
    }

    @Override
    public void connectDevice() {
        // From API 27 (O_MR1), a toast warns when the GPS provider is off, and the Wi-Fi check
        // goes on either way.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isLocalEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isLocalEnabled) {
                mView.get().showToastInfo(AppResourceIds.StringRes2.add_device_gps_tips, Toast.LENGTH_SHORT);
            }
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The view's showError gets an empty string when Wi-Fi is not connected. Otherwise it gets
        // the SSID with every double quote removed; for example, Home in quotes becomes Home.
        if (wifi.getState() != NetworkInfo.State.CONNECTED) {
            mView.get().showError("");
        } else {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = "";
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID().replaceAll("\"","");
            }
            mView.get().showError(ssid);
        }
    }

    @Override
    public void cancelConnect() {
        // isWifiConnected shows the no-Wi-Fi toast itself, so returning here needs no further
        // message.
        if (!isWifiConnected()) {
            return;
        }
        mView.get().showLoading();
    }

    @Override
    public void onNetworkChange() {
        connectDevice();
    }

    /**
     * Has a side effect: when Wi-Fi is not connected, it shows a toast before returning false.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }

        mView.get().showToastInfo(AppResourceIds.StringRes2.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
        return false;
    }
}
