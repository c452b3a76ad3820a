/*
 * Checks that Wi-Fi is connected before the add flow goes on, and passes the stored device model
 * to the view for its permission message.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.deviceaddbase.contract.PermissionContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class WifiConnectionPresenter <T extends PermissionContract.View2> extends BasePresenter<T> implements PermissionContract.Presenter{

    public WifiConnectionPresenter(T view) {
        super(view);
    }
    @Override
    public boolean checkPermission(Context mContext){
        //check wifi first
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Any state other than CONNECTED, including CONNECTING, shows the no-Wi-Fi toast and
        // returns false.
        if (mWifi.getState() != NetworkInfo.State.CONNECTED) {
            mView.get().showToastInfo(com.mm.android.resource.AppResourceIds.StringRes2.smartconfig_msg_no_wifi, 0);
            return false;
        }
        return true;
    }
    @Override
    public void requestPermission(){
        String deviceName = DeviceAddManager.getConfig().getDeviceModel();
        // This checks only the reference, not the view it holds.
        if(mView != null) {
            mView.get().showPermissionMessage(deviceName);
        }
    }
}
