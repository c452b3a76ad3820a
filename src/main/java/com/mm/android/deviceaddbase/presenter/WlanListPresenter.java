/*
 * Shows the Wi-Fi networks a device reported over its soft-AP link and configures the one the user
 * picks. There are two parallel paths. VTO devices use a NET_OUT_WLAN_ACCESSPOINT array, queried
 * by WlanApQueryTask and joined by WlanConnectTask. Other devices use a WlanInfo list, scanned by
 * WlanScanTask and applied by WlanConfigTask. The lists, device IP, credentials and login handle
 * all live in the shared DeviceAddManager config, and each task reports back through one of the
 * four result callbacks.
 */
package com.mm.android.deviceaddbase.presenter;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.resource.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.WlanListContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.WlanApQueryTask;
import com.mm.buss.commonmodule.device.WlanConfigTask;
import com.mm.buss.commonmodule.device.WlanConnectTask;
import com.mm.buss.commonmodule.device.WlanInfo;
import com.mm.buss.commonmodule.device.WlanScanTask;

import java.util.List;

public class WlanListPresenter<T extends WlanListContract.View2> extends BasePresenter<T> implements WlanListContract.Presenter, WlanScanTask.WlanScanCallback, WlanApQueryTask.WlanApCallback, WlanConfigTask.WlanSetCallback, WlanConnectTask.WlanConnectCallback {

    public WlanListPresenter(T view) {
        super(view);
    }

    @Override
    public void scanWlan() {
        // A null device type ends the call before isVtoDevice is read. On either path a null list
        // does nothing. Only a present but empty list acts: it triggers stopScan, which queries
        // again, while the config says scanning, and shows the empty view otherwise.
        if (DeviceAddManager.getConfig().getDeviceType() == null) {
            return;
        }
        if (DeviceAddManager.getConfig().isVtoDevice()) {
            // The VTO path passes false to setScanning, the same value onApResult passes after a
            // successful query.
            if (getSelectedAccessPoint() != null && getSelectedAccessPoint().nCount > 0) {
                mView.get().setScanning(false);
            }
            if (getSelectedAccessPoint() != null && getSelectedAccessPoint().nCount == 0) {
                if (DeviceAddManager.getConfig().isScanning()) {
                    stopScan();
                } else {
                    mView.get().showEmpty();
                }
            }
        } else {
            //如果有数据显示
            if (getWlanInfos() != null && getWlanInfos().size() > 0) {
                // The non-VTO path passes true, the same value onWlanResult passes after a
                // successful scan.
                mView.get().setScanning(true);
            }
            //如果无数据显示
            if (getWlanInfos() != null && getWlanInfos().size() <= 0) {
                if (DeviceAddManager.getConfig().isScanning()) {
                    stopScan();
                } else {
                    mView.get().showEmpty();
                }
            }
        }
    }

    @Override
    public NET_OUT_WLAN_ACCESSPOINT getSelectedAccessPoint() {
        return DeviceAddManager.getConfig().getSoftApSsids();
    }

    @Override
    public List<WlanInfo> getWlanInfos() {
        return DeviceAddManager.getConfig().getSoftApWlanInfos();
    }

    @Override
    public void selectWlan(int index) {
        if (DeviceAddManager.getConfig().isVtoDevice()) {
            // index must lie within stuInfo. An entry with auth mode 0 and encryption algorithm 0
            // is joined at once with an empty password. Any other entry is stored in the config
            // and the view's showWlanList is called.
            if (getSelectedAccessPoint().stuInfo[index].nAuthMode == 0 && getSelectedAccessPoint().stuInfo[index].nEncrAlgr == 0) {
                mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
                String ip = DeviceAddManager.getConfig().getIp();
                String loginUserName = DeviceAddManager.getConfig().getUserName();
                String loginPsw = DeviceAddManager.getConfig().getPwd();
                WlanConnectTask task = new WlanConnectTask(this, ip, loginUserName, loginPsw, getSelectedAccessPoint().stuInfo[index], "");
                task.execute();
            } else {
                DeviceAddManager.getConfig().setSoftApSsidInfo(getSelectedAccessPoint().stuInfo[index]);
                mView.get().showWlanList();
            }
        } else {
            //如果选择的SSID为无密码SSID，与设备连接
            if (getWlanInfos().get(index).getWlanAuthMode() == 0 && getWlanInfos().get(index).getWlanEncrAlgr() == 0) {
                mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
                String ip = DeviceAddManager.getConfig().getIp();
                String loginUserName = DeviceAddManager.getConfig().getUserName();
                String loginPsw = DeviceAddManager.getConfig().getPwd();
                // WlanConfigTask reuses the login handle saved by the earlier scan callback. Its
                // last argument is true because this branch runs only for non-VTO devices.
                WlanConfigTask task = new WlanConfigTask(DeviceAddManager.getConfig().getSoftApLoginHandle(), this, ip, loginUserName, loginPsw, getWlanInfos().get(index), "", !DeviceAddManager.getConfig().isVtoDevice());
                task.execute();
            } else {
                DeviceAddManager.getConfig().setSoftApWlanInfo(getWlanInfos().get(index));
                mView.get().showWlanList();
            }
        }
    }

    @Override
    public void stopScan() {
        // Shows a wait dialog and starts the query or scan again, using the IP already in the
        // config without refreshing it. onApResult or onWlanResult then hides the dialog.
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
        //重新扫描WiFi列表信息
        if (DeviceAddManager.getConfig().isVtoDevice()) {
            WlanApQueryTask apQueryTask = new WlanApQueryTask(this, DeviceAddManager.getConfig().getIp(),
                    DeviceAddManager.getConfig().getUserName(), DeviceAddManager.getConfig().getPwd());
            apQueryTask.execute();
        } else {
            WlanScanTask wlanScanTask = new WlanScanTask(this, DeviceAddManager.getConfig().getIp(), DeviceAddManager.getConfig().getUserName(), DeviceAddManager.getConfig().getPwd(), !DeviceAddManager.getConfig().isVtoDevice());
            wlanScanTask.execute();
        }
    }

    @Override
    public boolean isScanning() {
        return DeviceAddManager.getConfig().isScanning();
    }

    @Override
    public void onConnectResult(int result) {
        mView.get().hideProgressDialog();
        // For WlanConnectTask a result of 1 means success, while onSetResult treats 0 as success.
        // On success the list is hidden and 20000 is passed as the toast length.
        if (result == 1) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.emap_save_success, 20000);
            mView.get().hideWlanList();
        } else {
            mView.get().showToastInfo(AppResourceIds.StringRes2.emap_save_failed, 0);
        }
    }

    @Override
    public void onSetResult(int result) {
        mView.get().hideProgressDialog();
        // The set task reports 0 on success and the SDK's error code otherwise.
        if (result == 0) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.emap_save_success, 20000);
            mView.get().hideWlanList();
        } else {
            mView.get().showToastInfo(AppResourceIds.StringRes2.emap_save_failed, 0);
        }
    }

    @Override
    public void onApResult(int result, NET_OUT_WLAN_ACCESSPOINT netOutWlanAccesspoint, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        // The dialog is hidden and the handle saved whatever the result. A failed query leaves the
        // previously stored access-point array in the config unchanged.
        mView.get().hideProgressDialog();
        DeviceAddManager.getConfig().setSoftApLoginHandle(loginHandle);
        if (result == 0) {
            DeviceAddManager.getConfig().setSoftApSsids(netOutWlanAccesspoint);
            mView.get().setScanning(false);
        } else {
            mView.get().showToastInfo(AppResourceIds.StringRes2.solar_getdata_error);
        }
    }

    @Override
    public void onWlanResult(int result, List<WlanInfo> wlanInfos, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDBySupportResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        mView.get().hideProgressDialog();
        // The same pattern applies to the non-VTO list: a failed scan shows an error toast and
        // keeps the earlier WlanInfo list.
        DeviceAddManager.getConfig().setSoftApLoginHandle(loginHandle);
        if (result == 0) {
            DeviceAddManager.getConfig().setSoftApWlanInfos(wlanInfos);
            mView.get().setScanning(true);
        } else {
            mView.get().showToastInfo(AppResourceIds.StringRes2.solar_getdata_error);
        }
    }

}
