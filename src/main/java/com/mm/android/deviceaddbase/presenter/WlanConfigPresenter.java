/*
 * Sends the user's Wi-Fi password to a device reached over its soft AP. The access-point and WLAN
 * details come from the static DeviceAddManager.getConfig(). connectWlan picks a task by device
 * kind, and the presenter itself receives that task's callback. A VTO device uses WlanConnectTask,
 * and its result is shown and may reopen the details; other devices use WlanConfigTask with the
 * stored soft-AP login handle.
 */
package com.mm.android.deviceaddbase.presenter;

import android.widget.Toast;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.resource.AppResourceIds;
import com.mm.android.deviceaddbase.contract.WlanDetailContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.WlanConfigTask;
import com.mm.buss.commonmodule.device.WlanConnectTask;
import com.mm.buss.commonmodule.device.WlanInfo;

public class WlanConfigPresenter<T extends WlanDetailContract.View2> extends BasePresenter<T> implements WlanDetailContract.Presenter, WlanConfigTask.WlanSetCallback, WlanConnectTask.WlanConnectCallback {

    public WlanConfigPresenter(T view) {
        super(view);
    }

    @Override
    public NET_WLAN_ACCESSPOINT_INFO getAccessPointInfo(){
        return DeviceAddManager.getConfig().getSoftApSsidInfo();
    }

    @Override
    public WlanInfo getWlanInfo(){
        return DeviceAddManager.getConfig().getSoftApWlanInfo();
    }

    @Override
    public void connectWlan() {
        // Only an empty string is refused here; any other value, null included, goes on to the
        // tasks.
        if ("".equals(mView.get().getWlanPassword())){
            mView.get().showToastInfo(AppResourceIds.StringRes2.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return;
        }
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
        String ip = DeviceAddManager.getConfig().getIp();
        String userName = DeviceAddManager.getConfig().getUserName();
        String password = DeviceAddManager.getConfig().getPwd();
        if (DeviceAddManager.getConfig().isVtoDevice()) {
            new WlanConnectTask(this, ip, userName,  password, getAccessPointInfo(), mView.get().getWlanPassword()).execute();
        } else {
            // The last argument is !isVtoDevice(), which is always true in this branch.
            new WlanConfigTask(DeviceAddManager.getConfig().getSoftApLoginHandle(), this, ip, userName, password, getWlanInfo(), mView.get().getWlanPassword(), !DeviceAddManager.getConfig().isVtoDevice()).execute();
        }
    }

    @Override
    public void onConnectResult(int result) {
        mView.get().hideProgressDialog();
        // A result of 1 is success; any other value shows the failure toast and the WLAN details
        // again.
        if (result == 1) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.emap_save_success, 20000);
            mView.get().hideWlanDetail();
        } else {
            mView.get().showToastInfo(AppResourceIds.StringRes2.emap_save_failed, Toast.LENGTH_SHORT);
            mView.get().showWlanDetail();
        }
    }

    @Override
    public void onSetResult(int result) {
        mView.get().hideProgressDialog();
        mView.get().hideWlanDetail();
    }
}
