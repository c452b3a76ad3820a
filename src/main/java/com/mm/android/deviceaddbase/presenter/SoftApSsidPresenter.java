/*
 * Fetches the Wi-Fi networks a device can see, over the device's soft-AP link, and stores them in
 * the shared add-device config. startTask sets the config IP to the phone's DHCP gateway. It then
 * starts a WlanApQueryTask for VTO devices or a WlanScanTask for others, each given the stored
 * username and password. The task calls back into onApResult or onWlanResult. Both keep the login
 * handle, and on result 0 they store the list and move the view to waiting; any other result goes
 * to the view as a progress value.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.ProgressContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.WlanApQueryTask;
import com.mm.buss.commonmodule.device.WlanInfo;
import com.mm.buss.commonmodule.device.WlanScanTask;

import java.util.List;

public class SoftApSsidPresenter<T extends ProgressContract.View2> extends BasePresenter<T> implements ProgressContract.Presenter, WlanScanTask.WlanScanCallback, WlanApQueryTask.WlanApCallback {
    private Context context;

    public SoftApSsidPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    private String getGatewayIp() {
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

    @Override
    public void startTask() {
        // The IP is written first because both tasks below read it back from the config when they
        // are built.
        DeviceAddManager.getConfig().setIp(getGatewayIp());
        LogHelper.d("blue", "current ip = " + DeviceAddManager.getConfig().getIp(), null);
        if (DeviceAddManager.getConfig().isVtoDevice()) {
            WlanApQueryTask apQueryTask = new WlanApQueryTask(this, DeviceAddManager.getConfig().getIp(),
                    DeviceAddManager.getConfig().getUserName(), DeviceAddManager.getConfig().getPwd());
            apQueryTask.execute();
        } else {

            // The last argument is always true here, since this branch runs only when
            // isVtoDevice() is false.
            WlanScanTask wlanScanTask = new WlanScanTask(this, DeviceAddManager.getConfig().getIp(), DeviceAddManager.getConfig().getUserName(), DeviceAddManager.getConfig().getPwd(), !DeviceAddManager.getConfig().isVtoDevice());
            wlanScanTask.execute();
        }
    }

    @Override
    public boolean isTaskRunning() {
        // Reports the scanning flag held in the shared config, not the state of the task started
        // above.
        return DeviceAddManager.getConfig().isScanning();
    }

    @Override
    public void onApResult(int result, NET_OUT_WLAN_ACCESSPOINT netOutWlanAccesspoint, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        // The login handle is stored even when the query fails. WlanListPresenter later passes
        // this stored handle to WlanConfigTask.
        DeviceAddManager.getConfig().setSoftApLoginHandle(loginHandle);
        if (result == 0) {
            DeviceAddManager.getConfig().setSoftApSsids(netOutWlanAccesspoint);
            mView.get().showWaiting();
        } else {
            // Any non-zero result is handed unchanged to showProgressValue.
            mView.get().showProgressValue(result);
        }
    }

    @Override
    public void onWlanResult(int result, List<WlanInfo> wlanInfos, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDBySupportResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        // As in onApResult, the handle is saved before the result check. On success, the WlanInfo
        // list is stored; WlanListPresenter reads it through getSoftApWlanInfos.
        DeviceAddManager.getConfig().setSoftApLoginHandle(loginHandle);
        if (result == 0) {
            DeviceAddManager.getConfig().setSoftApWlanInfos(wlanInfos);
            mView.get().showWaiting();
        } else {
            mView.get().showProgressValue(result);
        }
    }
}
