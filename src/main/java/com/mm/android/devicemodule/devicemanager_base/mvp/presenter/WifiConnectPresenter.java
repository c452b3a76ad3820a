/*
 * Connects a device to one chosen Wi-Fi network. The intent supplies the chosen WifiInfo and the
 * DeviceEntity. saveWifi sends a connect command with the network's SSID and BSSID and the text
 * the view returns from getWifiName, running it on a worker thread through RxThread. The Boolean
 * result comes back to connectHandler, which closes the wait dialog and either shows the new
 * current network or a toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.DeviceModuleRes.DeviceModuleStrings;
import com.mm.android.devicemodule.devicebase.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiNameContract;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class WifiConnectPresenter<T extends WifiNameContract.WifiNameView> extends BasePresenter<T> implements WifiNameContract.WifiNamePresenter {

    private WifiInfo wifiInfo;
    private DeviceEntity deviceEntity;

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that creates this presenter. The dialog is hidden first for every outcome.
     */
    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                // what 1 always carries a Boolean from doTask; false means the call returned
                // without connecting.
                Boolean result = (Boolean) msg.obj;
                if (result) {
                    // The view gets a new CurWifiInfo built from the chosen network, marked as
                    // linked, rather than a value read back from the device.
                    CurWifiInfo info = new CurWifiInfo();
                    info.setLinkEnable(true);
                    info.setSSID(wifiInfo.getSSID());
                    info.setIntensity(wifiInfo.getIntensity());
                    mView.get().showWifiInfo(info);
                } else {
                    LogHelper.d("blue", "HMC_SUCCESS result false", null);
                    mView.get().showToastInfo("net error");
                }
            } else {
                LogHelper.d("blue", "error code = " + msg.arg1, null);
                // Any message other than what 1 is a failure, and arg1 picks the toast: 3050,
                // 3051, or the generic timeout text for every other value.
                if (msg.arg1 == 3050) {
                    mView.get().showToastInfo(DeviceModuleStrings.login_psw_error);
                } else if (msg.arg1 == 3051) {
                    mView.get().showToastInfo(DeviceModuleStrings.common_msg_connect_timeout);
                } else {
                    mView.get().showToastInfo(DeviceModuleStrings.mobile_common_bec_common_timeout);
                }
            }
        }
    };

    public WifiConnectPresenter(T baseView) {
        super(baseView);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            wifiInfo = (WifiInfo) intent.getSerializableExtra("wifiInfo");
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            // A non-null intent must carry the wifiInfo extra, because its SSID is read at once.
            mView.get().setWifiName(wifiInfo.getSSID());
        }
    }

    @Override
    public void saveWifi() {
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
        mView.get().hideSoftKeyBoard();
        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(connectHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().controlDeviceWifi(deviceEntity.getSN(),
                        wifiInfo.getSSID(),
                        wifiInfo.getBSSID(),
                        InterfaceConstant.DeviceWifiLink.connect.name(),
                        mView.get().getWifiName(),
                        45000);
                // If no handler is available the result is dropped, and nothing closes the dialog
                // opened in saveWifi.
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };

        new RxThread().createThread(rxTask);

    }

}
