/*
 * Backs a device list screen: it loads devices from a model into one shared list, filters the list
 * by name, and deletes devices. Cloud devices are told apart from local ones by the id threshold
 * 1000000. A manual refresh runs a DeviceListTask whose callback goes through deviceListResult to
 * onPageChanged, and on success that reloads every device. deleteDevice stores its target and then
 * opens a confirm dialog or an unshare dialog. The later unbind or unshare result calls
 * notifyDeviceDeleted, which publishes a DEVICE_DELETED event and asks the view to refresh the
 * stored device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListContract2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel4;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.buss.commonmodule.push.MobilePushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DeviceListPresenter2<T extends DeviceListContract2.DeviceListView, M extends DeviceListModel4>
        extends BasePresenter<T> implements DeviceListTask.DeviceListCallBack, UnShareConfigTask.OnShareConfigResultListener, DeviceListContract2.DeviceListPresenter {
    /**
     * Only setEditMode writes this flag and only isSelectAll reads it, so the two methods share
     * one value.
     */
    private boolean manualRefresh= false;
    private M model;
    /**
     * Shared by every load and filter: each successful result clears it and refills it, so the
     * view always receives this same list instance.
     */
    private List<Device> deviceList = new ArrayList<>();
    /**
     * Set only by deleteDevice. onShareConfigResult and notifyDeviceDeleted read it, so after a
     * selectDevice deletion refreshDevice gets whichever device deleteDevice stored last.
     */
    private Device device;

    public DeviceListPresenter2(T view){
        super(view);
        model = (M) new DeviceListModel2();
     }

    @Override
    public void refreshDevices() {

    }

    @Override
    public void loadDevicesByType(DeviceConstantHelper.DeviceType type) {
        mView.get().setRefreshing(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setRefreshing(false);
                // A failed request leaves the list, which the view's adapter shares, as it was.
                if(msg.what==1) {
                    deviceList.clear();
                    List<Device> devices = (List<Device>) msg.obj;
                    deviceList.addAll(devices);
                    mView.get().showDevices(deviceList,false);
                }
            }
        };

        // The result goes to the handler above, which replaces the shared list on msg.what 1 and
        // otherwise only stops the refresh indicator.
        model.requestDevices(type,false,false,"",handler);
    }

    /**
     * Called only from onPageChanged after a successful cloud refresh. checkAll adds a success
     * refresh tip on top of the normal reload.
     */
    private void loadAllDevices(final boolean checkAll) {
        mView.get().setRefreshing(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setRefreshing(false);
                if(msg.what==1) {
                    deviceList.clear();
                    List<Device> devices = (List<Device>) msg.obj;
                    deviceList.addAll(devices);
                    mView.get().showDevices(deviceList,false);
                    // resetSelectAll runs right after showDevices on every success, so a reloaded
                    // list never keeps a select-all state.
                    mView.get().resetSelectAll();
                    if(checkAll){
                        mView.get().showRefreshTip(true);
                    }
                }
            }
        };

        model.requestDevices(DeviceConstantHelper.DeviceType.all,false,false,"",handler);
    }
    @Override
    public void loadDevices() {
        // The username is read with the argument 3 and sent with the session token. The task
        // reports back through deviceListResult.
        String phoneNum = ProviderFactory.getAccountCustomProvider().getUsername(3);
        String sessionId = ProviderFactory.getAccountProvider().getToken();
        DeviceListTask task = new DeviceListTask(ProviderFactory.getAppProvider().getContext(), phoneNum, sessionId, this);
        task.setIsManualRefresh(true);
        // Each call creates a new cached thread pool for this one task.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    /**
     * Sets the online flag of the first device whose cloud serial matches deviceSN, ignoring case.
     * It changes the shared list in place and does not call the view. A null argument returns
     * before any work. Devices without a cloud device are skipped, and with no match nothing
     * changes.
     */
    @Override
    public void searchDevices(String deviceSN, String isOnline) {
        if (deviceSN == null || isOnline == null)
            return;
        LogUtil.d("jdoe", "updateDeviceOnlineOfflineState sn:" + deviceSN + "--isOnlineStr:" + isOnline);
        if (deviceList != null) {
            for (int index = 0; index < deviceList.size(); ++index) {
                if (deviceList.get(index).getCloudDevice() != null
                        && deviceSN.equalsIgnoreCase(deviceList.get(index).getCloudDevice().getSN())) {
                    deviceList.get(index).getCloudDevice().setIsOnline(isOnline);
                    break;
                }
            }
        }
    }

    @Override
    public boolean isSelectAll() {
        return manualRefresh;
    }

    @Override
    public void setEditMode(boolean manualRefresh) {
        this.manualRefresh = manualRefresh;
    }

    /**
     * The list is cleared first. So for a null or blank name, for example "  " which trims to "",
     * the view gets an empty list with the flag true rather than the full list.
     */
    @Override
    public void filterByName(String deviceName) {
        deviceList.clear();
        if(deviceName==null || "".equals(deviceName.trim())){
            mView.get().showDevices(deviceList,true);
            return;
        }
        // Runs synchronously on the calling thread, with type all and the given name.
        List<Device> devices = model.getDevices(DeviceConstantHelper.DeviceType.all,false,true,deviceName);
        deviceList.addAll(devices);
        mView.get().showDevices(deviceList,true);
    }

    public void reloadView() {
        mView.get().showSynchronizeDialog();
    }

    /**
     * Writes two flags into the caller's bundle, changing it in place, before starting playback
     * with that bundle and count.
     */
    @Override
    public void restoreState(Bundle bundle, int count) {
        bundle.putBoolean("play_show_settings", false);
        bundle.putBoolean("play_show_none", true);
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, count);
    }

    @Override
    public int getDeviceCount() {
        return model.getDeviceCount();
    }

    /**
     * Deletes a device. Ids of 1000000 and above go through an async unbind by cloud serial, and
     * lower ids, for example 999999, go through model.updateDevice. In the cloud case a result of
     * 20000 is success, and local cleanup runs only while an account token exists. The dialog is
     * closed and notifyDeviceDeleted is called on every success, with or without a token.
     */
    @Override
    public void selectDevice(final Device target) {
        // ids from 1000000 up belong to cloud devices
        if (target.getId() >= 1000000) {
            mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
            new UnBindDeviceTask(target.getCloudDevice().getSN(), new UnBindDeviceTask.OnUnBindDeviceResultListener() {

                @Override
                public void onUnBindDeviceResult(int result) {
                    if (result != 20000) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(DeviceModuleStrings.cloud_delete_device_error,Toast.LENGTH_SHORT);
                    } else {
                        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                            DeviceListPresenter2.this.model.removeDeviceById(target.getCloudDevice().getId());
                            DeviceListPresenter2.this.model.deleteDeviceByName(target.getCloudDevice().getSN());
                            ProviderFactory.getDMSSLocalDataProvider().deleteDeviceData(target.getId(), 0);
                            // The push subscription is deleted locally right away. Stopping the
                            // alarm on the device and logging out run on a new thread.
                            if (PushManager.instance().isDeviceSubscribed(target.getId())) {
                                PushManager.instance().delPushByDeviceId(target.getId());
                                new Thread() {

                                    @Override
                                    public void run() {
                                        String registerId = ProviderFactory.getDMSSMainProvider().getPushRegisterId();
                                        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(target);

                                        IN_PushAlarmStop inPushAlarmStop = new IN_PushAlarmStop();
                                        inPushAlarmStop.strRegisterID = registerId;

                                        // Uses the login handle looked up for this device. logOut
                                        // runs after this call, which needs that handle.
                                        MobilePushManager.getInstance().stopPushAlarm(loginHandle.handle, inPushAlarmStop);

                                        LoginModule.instance().logOut(target.getId());
                                    }
                                }.start();
                            }
                        }
                        mView.get().hideProgressDialog();
                        notifyDeviceDeleted();
                    }
                }
            }).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        } else {
            // For local devices only what 1 (deleted) and 2 (failed) are acted on. Any other value
            // just closes the dialog.
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if(msg.what == 1) {
                        notifyDeviceDeleted();
                    } else if(msg.what == 2) {
                        mView.get().showToastInfo(DeviceModuleStrings.play_module_delete_failed, Toast.LENGTH_SHORT);
                    }
                }
            };
            model.updateDevice(target,handler);
        }
    }

    /**
     * Stores target for the result callbacks. Only a cloud device whose getIsShared() is 1 takes
     * the unshare path, and all others get the normal delete dialog.
     */
    @Override
    public void deleteDevice(Device target, Context context) {
        device = target;
        if (target.getId() >= 1000000) {
            if (target.getCloudDevice().getIsShared() == 1) {
                showUnshareDialog(target, context);
            } else {
                mView.get().showDeleteDialog(target);
            }
        } else {
            mView.get().showDeleteDialog(target);
        }
    }

    protected void showUnshareDialog(final Device target, Context context) {
        // The dialog cannot be dismissed by back or an outside tap. Cancel has no listener and
        // only closes it, while the delete button starts the unshare request.
        new CommonAlertDialog.Builder(context).setMessage(DeviceModuleStrings.dev_msg_delete).setCancelable(false).setNegativeButton(DeviceModuleStrings.common_cancel, null).setPositiveButton(DeviceModuleStrings.common_title_del, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
                List list = new ArrayList<>();
                list.add(target.getCloudDevice());
                // The task gets the account user id as a string and a one-item list holding the
                // cloud device. Its result comes back in onShareConfigResult.
                new UnShareConfigTask(String.valueOf(ProviderFactory.getAccountProvider().getUserId()),
                        list, DeviceListPresenter2.this).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);

            }
        }).show();
    }

    @Override
    public void onPageChanged(int errorCode, boolean allFlag) {
        // A quick second call is dropped before anything else happens, so the loading state stays
        // in that case.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        mView.get().showLoading(false);
        // showLoading(false) has already run when the view is inactive and the method returns.
        if (!mView.get().isViewActive()) {
            return;
        }
        // 20000 is success: the search text is cleared so the full reloaded list is not filtered.
        if (errorCode == 20000) {
            mView.get().clearSearchText();
            loadAllDevices(allFlag);
            return;
        }

        // 40004 and 40005 fail quietly, and every other failure code shows a toast. For example,
        // 40004 with allFlag true shows no toast but still shows the failure refresh tip.
        if (errorCode != 40004 && errorCode != 40005) {
            mView.get().showToastInfo(DeviceModuleStrings.cloud_device_list_refresh_fail_toast, Toast.LENGTH_SHORT);
        }

        if (allFlag) {
            mView.get().showRefreshTip(false);
        }
    }

    @Override
    public void deviceListResult(int errorCode) {
        // Always passes true, so a DeviceListTask result also shows the refresh tip, marked as
        // success or failure.
        onPageChanged(errorCode, true);
    }

    @Override
    public void onShareConfigResult(int code) {
        mView.get().hideProgressDialog();
        if (code == 20000){
            // Removes the device from the model by its cloud id only. Unlike the unbind path, it
            // does not call deleteDeviceByName.
            model.removeDeviceById(device.getCloudDevice().getId());
            notifyDeviceDeleted();
        } else {
            mView.get().showToastInfo(DeviceModuleStrings.play_module_delete_failed, Toast.LENGTH_SHORT);
        }
    }

    private void notifyDeviceDeleted(){
        // The event is published before the view refreshes the device stored in the device field.
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_DELETED);
        mView.get().refreshDevice(device);
    }
}
