/*
 * Gates a re-configuration flow on Wi-Fi and seeds DeviceAddManager's shared static config from
 * the device passed in. canLaunch reports whether the Wi-Fi network is connected. handleIntent
 * sets add type 104, the serial and a model prefix chosen by device type, then asks the view to
 * show the step for the current config mode. launchPage pops back to the first step of that mode.
 * Because all three work on the same static config, handleIntent has to run before later steps
 * read the serial or the model.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.deviceaddbase.contract.IntentLaunchContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class NetworkCheckPresenter<T extends IntentLaunchContract.View2> extends BasePresenter<T> implements
        IntentLaunchContract.Presenter {

    public NetworkCheckPresenter(T view) {
        super(view);
    }

    @Override
    public boolean canLaunch(Context context) {

        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is examined, so a connected mobile network alone still makes this
        // return false.
        NetworkInfo networkWifiInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Any state other than CONNECTED, such as CONNECTING, counts as not connected.
        if (networkWifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void handleIntent(Intent intent) {

        if (null != intent) {
            DeviceAddManager.getConfig().setAddType(104);
            DeviceEntity deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            DeviceAddManager.getConfig().setSn(deviceEntity.getSN());
            // Types 5, 6, 9 and 8 have their own model values; any unlisted type, for example 7,
            // falls through to IPC_PREFIX.
            if (deviceEntity.getDeviceType() == 5) {
                DeviceAddManager.getConfig().setDeviceModel(DeviceAddManager.DB11_PREFIX);
            } else if (deviceEntity.getDeviceType() == 6) {
                DeviceAddManager.getConfig().setDeviceModel(DeviceAddManager.DS11_PREFIX);
            } else if (deviceEntity.getDeviceType() == 9) {
                DeviceAddManager.getConfig().setDeviceModel(DeviceAddManager.L26_DETAIL);
            } else if (deviceEntity.getDeviceType() == 8) {
                DeviceAddManager.getConfig().setDeviceModel(DeviceAddManager.C26_DETAIL);
            } else {
                DeviceAddManager.getConfig().setDeviceModel(DeviceAddManager.IPC_PREFIX);
            }

            // The config's device type is copied from the model just chosen, so this line must
            // come after the branch above.
            DeviceAddManager.getConfig().setDeviceType(DeviceAddManager.getConfig()
                    .getDeviceModel());
            // The step shown depends on the config mode already stored; this method does not
            // change that mode.
            mView.get().showConfigStep(DeviceAddManager.getConfig().getConfigMode());
        }
    }

    @Override
    public void launchPage() {
        // Restarting a re-configuration goes back to the first page of the current mode; the
        // smart-config flow is the default and is popped by -1.
        int configMode = DeviceAddManager.getConfig().getConfigMode();
        if (configMode == DeviceAddManager.KIND_11 || configMode == DeviceAddManager.KIND_12) {
            mView.get().popConfigStep(configMode);
        } else {
            mView.get().popConfigStep(-1);
        }
    }

}
