/*
 * Backs the device Wi-Fi list screen. scanWifi checks the phone's network, then on a worker thread
 * asks the server whether the device is reachable. If it is, scanWifi reloads curWifiInfo and
 * wifiConfig into fields and posts 1; otherwise it posts 3009. wifiListHandler then filters the
 * configured networks against the current one, refills wifiList and sends a status number to the
 * view. connectWifi sends a connect command for one network and records it in selectedWifi, and
 * connectHandler writes that network into curWifiInfo in place. Fields written on the worker
 * thread are set before the message is posted, so the handler reads the new values.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.DeviceModuleRes.DeviceModuleStrings;
import com.mm.android.devicemodule.devicebase.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiListContract;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.NetWorkUtility;

import java.util.ArrayList;
import java.util.List;

public class WifiListPresenter<T extends WifiListContract.WifiListView> extends BasePresenter<T> implements WifiListContract.WifiListPresenter {

    private DeviceEntity deviceEntity;
    private CurWifiInfo curWifiInfo;
    private WifiConfig wifiConfig;
    private WifiInfo selectedWifi;

    private Handler wifiListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                // A missing or disabled config gives status 2 without touching wifiList, so the
                // old list stays in it.
                if (wifiConfig == null || !wifiConfig.isEnable()) {
                    mView.get().showWifiStatus(2);
                    return;
                }

                // Filtering can also change curWifiInfo's intensity, so it must run before
                // curWifiInfo is shown below.
                List<WifiInfo> infoList = filterWifiList(wifiConfig.getWifiInfos(), curWifiInfo);
                wifiList.clear();
                wifiList.addAll(infoList);
                if (wifiList.isEmpty()) {
                    mView.get().showWifiStatus(2);
                } else {
                    mView.get().showWifiStatus(0);
                    // curWifiInfo must be non-null here; scanWifi reloads it before it posts 1.
                    mView.get().showWifiConnecting(curWifiInfo.getSSID(), true);
                    mView.get().showWifiList(wifiList);

                }
            } else if (msg.what == 3009) {
                mView.get().showWifiStatus(3);
            } else {
                mView.get().showWifiStatus(1);
            }
        }
    };

    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                Boolean result = (Boolean) msg.obj;
                if (result) {
                    // Updates the same object that getCurrentWifi returns, so callers holding it
                    // see the new SSID and intensity.
                    curWifiInfo.setLinkEnable(true);
                    curWifiInfo.setSSID(selectedWifi.getSSID());
                    curWifiInfo.setIntensity(selectedWifi.getIntensity());
                    mView.get().showCurrentWifi(curWifiInfo);
                } else {
                    mView.get().showToastInfo(DeviceModuleStrings.mobile_common_bec_common_timeout);
                }
            } else {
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

    /**
     * Kept as one instance that is cleared and refilled, so the list passed to showWifiList is the
     * same object after every scan.
     */
    private List<WifiInfo> wifiList = new ArrayList<>();

    public WifiListPresenter(T baseView) {
        super(baseView);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            curWifiInfo = (CurWifiInfo) intent.getSerializableExtra("curWifiInfo");
        }
    }

    /**
     * Drops later networks whose SSID matches an earlier kept one, ignoring case. It also drops
     * the current network and copies its intensity into curWifiInfo when that is 0 or less.
     * Example: Home(3), home(4), Lab(2), Office(5) with current Office at intensity 0 gives [Home,
     * Lab] and sets the current intensity to 5.
     */
    public List<WifiInfo> filterWifiList(List<WifiInfo> srcList, CurWifiInfo curWifiInfo) {
        List<WifiInfo> targetList = new ArrayList<>();
        if (srcList == null || srcList.isEmpty()) {
            return targetList;
        }

        for (WifiInfo wifiInfo : srcList) {
            boolean isContained = false;
            for (WifiInfo tarWifiInfo : targetList) {
                // An entry with a null SSID never matches, so every such entry is kept; a kept
                // entry with a null SSID matches nothing either.
                if (wifiInfo.getSSID() != null && wifiInfo.getSSID().equalsIgnoreCase(tarWifiInfo.getSSID())) {
                    isContained = true;
                    break;
                }
            }
            if (!isContained) {
                if (curWifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().equalsIgnoreCase(curWifiInfo.getSSID())) {
                    // The current network is never added to targetList, so a repeat of it is
                    // checked again; the first repeat seen while the intensity is 0 or less sets
                    // it.
                    if (curWifiInfo.getIntensity() <= 0) {
                        curWifiInfo.setIntensity(wifiInfo.getIntensity());
                    }
                } else {
                    targetList.add(wifiInfo);
                }
            }
        }

        return targetList;
    }


    @Override
    public void scanWifi(Context context) {
        if (!(NetWorkUtility.checkNetworkInfo(context))) {
             // Without phone network the scan stops at status 4 before any dialog or request.
             mView.get().showWifiStatus(4);
            return;
        }

        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(wifiListHandler) {
            @Override
            public void doTask() throws BusinessException {
                Handler hander = getHander();
                DeviceAddInfo mDeviceAddInfo = ProviderFactory.getSaasProvider().getDeviceInfoForAdd(deviceEntity.getSN(), "", "", "", "", 15000);
                String status = mDeviceAddInfo.getStatus();
                // An empty status is treated as offline.
                if (TextUtils.isEmpty(status)) {
                    status = DeviceAddInfo.Status.offline.name();
                }
                int errorType;
                // Online, sleep and upgrading count as reachable. Offline counts only if the
                // device is both in the server and P2P, so errorType ends as 0 or 2.
                if (DeviceAddInfo.Status.online.name().equals(status) || DeviceAddInfo.Status.sleep.name().equals(status) || DeviceAddInfo.Status.upgrading.name().equals(status)) {
                    errorType = 0;
                } else if (DeviceAddInfo.Status.offline.name().equals(status) && mDeviceAddInfo.isDeviceInServer() && mDeviceAddInfo.isP2PDev()) {
                    errorType = 0;
                } else {
                    errorType = 2;
                }
                if (errorType != 0) {
                    if (hander != null) {
                        hander.obtainMessage(3009).sendToTarget();
                    }
                } else {
                    // get cur wifi info again
                    curWifiInfo = ProviderFactory.getSaasProvider().getCurWifiInfo(deviceEntity.getSN(), 45000);
                    LogHelper.d("blue", "get cur wifi info again = " + curWifiInfo.getSSID(), null);
                    // Both fields are assigned before 1 is posted, so wifiListHandler reads this
                    // scan's data.
                    wifiConfig = ProviderFactory.getSaasProvider().getWifiConfig(deviceEntity.getSN(), 45000);
                    if (hander != null) {
                        hander.obtainMessage(1).sendToTarget();
                    }
                }
            }
        };

        new RxThread().createThread(rxTask);
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    @Override
    public void connectWifi(final WifiInfo wifiInfo) {
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(connectHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().controlDeviceWifi(deviceEntity.getSN(),
                        wifiInfo.getSSID(),
                        wifiInfo.getBSSID(),
                        InterfaceConstant.DeviceWifiLink.connect.name(),
                        "", 45000);
                Handler hander = getHander();
                if (hander != null) {
                    // selectedWifi is set just before posting, so connectHandler copies this
                    // call's network; without a handler the result is dropped and the dialog stays
                    // open.
                    selectedWifi = wifiInfo;
                    hander.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(rxTask);
    }

    @Override
    public CurWifiInfo getCurrentWifi() {
        return curWifiInfo;
    }
}
