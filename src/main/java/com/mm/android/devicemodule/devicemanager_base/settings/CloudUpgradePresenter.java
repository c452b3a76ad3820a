/*
 * Drives the cloud upgrade, sharing notice and Wi-Fi name on a device settings screen, and holds
 * the view only weakly. queryUpgradeState starts a status query through UpgradeManager with this
 * presenter as listener. onUpgradeStatus stores the status, percent and DeviceVersion, clears the
 * upgrading flag and counts down stateLatch. startUpgrade reads those fields to open either the
 * upgrade page or the already-latest page; when a query is still pending it first waits on the
 * latch in a background thread. requestUpgradeInfo and onSuccess report whether the device has
 * shared accounts, and queryWifiInfo fetches the current Wi-Fi info on an RxThread and shows its
 * SSID.
 */
package com.mm.android.devicemodule.devicemanager_base.settings;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSettingContract2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DataCallback;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SharedAccountModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceManagerPresenterImpl;
import com.mm.android.devicemodule.devicemanager_base.upgrade.UpgradeManager;
import com.mm.android.devicemodule.devicemanager_base.upgrade.UpgradeStatusTask;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CloudUpgradePresenter<T extends DeviceSettingContract2.DeviceSettingView> implements UpgradeStatusTask.UpgradeStatusListener, DataCallback<List<SharedAccountEntity>> {

    /**
     * Held weakly so the presenter does not keep the screen alive; the wait thread and the Wi-Fi
     * handler check view.get() for null before using it.
     */
    protected WeakReference<T> view;
    private Handler handler;
    private DeviceManagerPresenterImpl model;

    /**
     * These hold the last results from onUpgradeStatus, which startUpgrade copies into the upgrade
     * page's intent; all three stay null until the first callback.
     */
    private String upgradeStatus;
    private String upgradePercent;
    private DeviceVersion deviceVersion;
    /**
     * True from the moment queryUpgradeState starts a status query until onUpgradeStatus arrives;
     * startUpgrade waits on stateLatch only while it is true.
     */
    private boolean upgrading = false;
    /**
     * Counted down on the upgrade-status callback. A new latch is made when a query starts while
     * none is pending.
     */
    private CountDownLatch stateLatch = new CountDownLatch(1);

    /**
     * Created on each requestUpgradeInfo lookup and kept so that release can stop it.
     */
    private SharedAccountModel upgradeModel;
    private CurWifiInfo wifiInfo;

    public CloudUpgradePresenter(T view, DeviceManagerPresenterImpl base, Handler handler) {
        this.view = new WeakReference(view);
        this.model = base;
        this.handler = handler;
    }

    /**
     * A shared device gets the be-shared message at once. Otherwise a device with id 1000000 or
     * above, except device type 7, starts a shared-account lookup whose answer comes back through
     * onSuccess or onFailure. Ids below 1000000 and type 7 leave the view untouched.
     */
    public void requestUpgradeInfo(Device device) {
        if (device.getCloudDevice() != null && device.getCloudDevice().getIsShared() == 1) {
            view.get().showError(view.get().getContextInfo().getString(DeviceModuleStrings.device_function_share_be_shared));
        } else if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDeviceType() == 7) {
                return;
            }
            upgradeModel = new SharedAccountModel(device.getIp(), view.get().getContextInfo());
            upgradeModel.setListener(this);
            upgradeModel.fetchFromNet();
        }
    }

    public void queryUpgradeState(Device device) {
        if (device.getId() >= 1000000) {
            //判断设备是否支持云升级
            String capacitySunscription = device.getCloudDevice().getCapacity();
            // The upgrade state is queried when the platform is 2, or when the capacity string
            // contains "CloudUpdate". For example, platform 1 with a null capacity is only logged,
            // while platform 2 with a null capacity still queries.
            if ((device.getCloudDevice().getDevPlatform() != 2)
                    && ((capacitySunscription == null) || (!capacitySunscription.contains("CloudUpdate")))) {
                LogHelper.d("blue", "device not contains upgrade condition", null);
            } else {
                LogHelper.d("blue", "device go get upgrade state", null);
                // A fresh latch is made only when no query is pending, so a thread already blocked
                // in startUpgrade keeps the same latch that the coming callback counts down.
                // Replacing it mid-query would leave that thread waiting on a latch nothing
                // releases.
                if (!upgrading) {
                    stateLatch = new CountDownLatch(1);
                }
                upgrading = true;
                UpgradeManager.getInstance().startUpgradeStatusQuery(device.getCloudDevice(), this);
            }
        }
    }

    /**
     * Opens CloudUpgradeActivity when the stored version can be upgraded, else
     * CloudUpgradeLatestActivity when it has a non-empty software version, else nothing. If a
     * status query is still pending, the choice is made only after its result arrives.
     */
    public void startUpgrade(final Device device) {
        if (upgrading) {
            view.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Returns once onUpgradeStatus counts down; if the thread is interrupted
                        // it goes on with whatever the fields hold at that moment.
                        stateLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The view may have been collected during the wait; then nothing opens and the
                    // dialog is not hidden here.
                    final T v = view.get();
                    if (v == null) {
                        return;
                    }
                    v.hideProgressDialog();

                    if ((deviceVersion != null) && (deviceVersion.isCanBeUpgrade())) {
                        Intent intent = new Intent();
                        intent.putExtra("devSN", device.getCloudDevice().getSN());
                        intent.putExtra("upgradeStatus", upgradeStatus);
                        intent.putExtra("upgradePercent", upgradePercent);
                        intent.putExtra("deviecVersion", deviceVersion);
                        v.startActivity2(intent, CloudUpgradeActivity.class);
                    } else if ((deviceVersion != null) && (!TextUtils.isEmpty(deviceVersion.getSWVersion()))) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("currentVersion", deviceVersion.getSWVersion());
                        v.startActivity2(intent1, CloudUpgradeLatestActivity.class);
                    }
                }
            }).start();
        } else {
            // With no query pending, the choice uses the fields from the last callback, so before
            // any callback deviceVersion is null and no page opens.
            if ((deviceVersion != null) && (deviceVersion.isCanBeUpgrade())) {
                Intent intent = new Intent();
                intent.putExtra("devSN", device.getCloudDevice().getSN());
                intent.putExtra("upgradeStatus", upgradeStatus);
                intent.putExtra("upgradePercent", upgradePercent);
                intent.putExtra("deviecVersion", deviceVersion);
                view.get().startActivity2(intent, CloudUpgradeActivity.class);
            } else if ((deviceVersion != null) && (!TextUtils.isEmpty(deviceVersion.getSWVersion()))) {
                Intent intent1 = new Intent();
                intent1.putExtra("currentVersion", deviceVersion.getSWVersion());
                view.get().startActivity2(intent1, CloudUpgradeLatestActivity.class);

            }
        }
    }

    /**
     * Only a device with id 1000000 or above that is not shared and has the "WLAN" ability fetches
     * Wi-Fi info; the result arrives later through the local handler.
     */
    public void queryWifiInfo(final Device device) {
        if (device.getId() < 1000000) {
            return;
        }
        if (device.getCloudDevice().getIsShared() == 1) {
            return;
        }
        if (device.getCloudDevice().hasAbility("WLAN")) {
            LogHelper.d("blue", "start get cur wifi info", null);
            // Built with the default constructor, so it is bound to the calling thread's Looper
            // and handleMessage runs there, not on the worker thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LogHelper.d("blue", "over get cur wifi info", null);
                    // The fetch can outlast the screen, so a gone or inactive view drops the
                    // result and wifiInfo is not updated.
                    if (view.get() == null || !view.get().isViewActive()) {
                        return;
                    }

                    // Only messages with what 1 carry a CurWifiInfo. The SSID is shown only when
                    // its link is enabled, but wifiInfo is stored either way.
                    if (msg.what == 1) {
                        wifiInfo = (CurWifiInfo) msg.obj;
                        if (wifiInfo.isLinkEnable()) {
                            view.get().showWifiName(wifiInfo.getSSID());
                        } else {
                            LogHelper.d("blue", "isLinkEnable false", null);
                        }
                    }
                }
            };
            BaseRxOnSubscribe getWifiTask = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    // This blocking call runs on the RxThread worker; a BusinessException from it
                    // leaves doTask before any message is posted.
                    CurWifiInfo info = ProviderFactory.getSaasProvider().getCurWifiInfo(device.getCloudDevice().getSN(), 45000);
                    Handler handler1 = getHander();
                    if (handler1 != null)
                        handler1.obtainMessage(1, info).sendToTarget();
                }
            };
            new RxThread().createThread(getWifiTask);
        } else {
            return;
        }
    }

    /**
     * Null until a what-1 message has reached an active view.
     */
    public CurWifiInfo getWifiInfo() {
        return wifiInfo;
    }

    @Override
    public void onSuccess(List<SharedAccountEntity> data) {
        if (data.size() > 0) {
            view.get().showError(view.get().getContextInfo().getString(DeviceModuleStrings.device_function_share_has_share));
        } else {
            view.get().showError("");
        }
    }

    @Override
    public void onFailure(String erroInfo) {

    }

    /**
     * Stops the lookup started by requestUpgradeInfo, calling refresh before cancel; if no lookup
     * was started there is nothing to stop.
     */
    public void release() {
        if (upgradeModel != null) {
            upgradeModel.refresh();
            upgradeModel.cancel();
        }
    }

    /**
     * Called back by the status query started in queryUpgradeState. The fields are stored and the
     * latch released even when deviceVersion is null, so a waiting startUpgrade is not held after
     * a failed query and simply opens no page.
     */
    @Override
    public void onUpgradeStatus(int callbackResult, String status, String percent, DeviceVersion deviceVersion) {
        LogHelper.d("blue", "get cloud upgrade state result = " + callbackResult, null);
        // Counted down once the fields are set, so that a thread waiting in startUpgrade reads them.
        upgrading = false;
        upgradeStatus = status;
        upgradePercent = percent;
        this.deviceVersion = deviceVersion;
        stateLatch.countDown();

        // Only a non-null version is shown on the view; a null one is logged as a failed state
        // query.
        if (deviceVersion != null) {
            if ((view != null) && (view.get() != null)) {
                view.get().showVersionInfo(status, percent, deviceVersion);
            }

        } else {
            LogHelper.d("blue", "cloud upgrade state get failed", null);
        }
    }
}
