/*
 * Loads the user's device list through a model and pushes it to the view. Each model call replies
 * through a DHBaseHandler, where msg.what of 1 means success and msg.obj holds the device list. A
 * type filter, or a successful cloud refresh, fetches devices into allDevices and topDevices;
 * syncDevices then has the model load them, shows the result sorted and hands a copy to
 * updateXvrDevices, whose reply is shown last. The cloud refresh runs in a DeviceListTask that
 * reports to this presenter, and updateStatus turns its result code into a reload or a toast.
 * topDevices holds the display order and allDevices the full set that selection rebuilds from.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Message;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel3;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DeviceListPresenter <T extends DeviceListContract.View2, M extends DeviceListModel> extends BasePresenter<T> implements DeviceListTask.DeviceListCallBack, DeviceListContract.Presenter {

    private M model;
    /**
     * Display order of the devices; syncDevices replaces it with the model's reply list rather
     * than filling it.
     */
    private List<Device> topDevices = new ArrayList<>();
    /**
     * Full device set; saveDevices swaps in the caller's own list object, so later clear() calls
     * in the handlers empty that list too.
     */
    private List<Device> allDevices = new ArrayList<>();

    public DeviceListPresenter(T view) {
        super(view);
        // The model is always a DeviceListModel3, cast to M whatever type argument is used.
        model = (M) new DeviceListModel3();
    }

    @Override
    public void filterByType(DeviceConstantHelper.DeviceType deviceType) {
        // The view is marked editable while the request runs, and the handler resets this first on
        // every reply.
        mView.get().setEditable(true);
        DHBaseHandler handler = new DHBaseHandler(mView){

            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setEditable(false);
                // Both lists are cleared on every reply, so a failed fetch shows an empty list.
                topDevices.clear();
                allDevices.clear();
                if(msg.what == 1){
                    List<Device> list = (List<Device>) msg.obj;
                    allDevices.addAll(list);
                    topDevices.addAll(list);

                    syncDevices(topDevices);
                }else{
                    mView.get().showDevicesSorted(topDevices,false);
                }
            }
        };
        model.getDevicesByType(deviceType,false,handler);
    }

    public void syncDevices(List<Device> localDevices) {
        mView.get().setEditable(true);
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setEditable(false);
                if(msg.what == 1){
                    List<Device> list = (List<Device>) msg.obj;
                    // From here the field refers to the model's reply list, not the list that was
                    // sent.
                    topDevices = list;
                    mView.get().showDevicesSorted(topDevices,false);

                    // The model's removal step gets its own copy rather than the list just shown.
                    List<Device> newDeviceList = new ArrayList<>();
                    newDeviceList.addAll(topDevices);
                    updateXvrDevices(newDeviceList);
                }else{
                    mView.get().showDevicesSorted(topDevices,false);
                }
            }
        };
        model.loadDevices(localDevices,handler);

    }

    @Override
    public void setDevices(List<Device> modifyDevices) {
        List<Device> devices = new ArrayList<>();
        devices.addAll(modifyDevices);

        updateXvrDevices(devices);
    }

    @Override
    public void loadDevices() {
        String username = ProviderFactory.getAccountCustomProvider().getUsername(3);
        String accessToken = ProviderFactory.getAccountProvider().getToken();
        DeviceListTask deviceListTask = new DeviceListTask(ProviderFactory.getAppProvider().getContext(), username, accessToken, this);
        deviceListTask.setIsManualRefresh(true);
        // Each call builds a new cached thread pool for the task; the presenter is passed as the
        // task's DeviceListCallBack, whose deviceListResult forwards the code to updateStatus as a
        // manual refresh.
        deviceListTask.executeOnExecutor(Executors.newCachedThreadPool(),new String[0]);
    }

    @Override
    public void selectDevice(final Device selected) {
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                // Only a success reply changes anything; any other reply leaves the lists and the
                // view as they were.
                if(msg.what == 1){
                    // Selecting the device that is already pinned unpins it: every device loses
                    // the flag and the full list is shown in its plain order.
                    if(selected.isTopDevice()){
                        for (Device device : allDevices) {
                            device.setTopDevice(false);
                        }

                        topDevices.clear();
                        topDevices.addAll(allDevices);

                        mView.get().showDevicesSorted(topDevices,false);
                        mView.get().setEmptyVisible(true);
                    }else{
                        for (Device device : allDevices) {
                            device.setTopDevice(false);
                        }

                        topDevices.clear();
                        topDevices.addAll(allDevices);

                        // Example: allDevices [A, B, C] with C selected while unpinned gives
                        // topDevices [C, A, B], with only C flagged.
                        selected.setTopDevice(true);
                        mView.get().setDeleteVisible(true);

                        // the selected device is moved to the head of the list
                        topDevices.remove(selected);
                        topDevices.add(0, selected);

                        mView.get().showDevicesSorted(topDevices,false);
                    }
                }
            }
        };
        this.model.getDeviceDetail(selected,handler);
    }

    public void updateXvrDevices(List<Device> deviceList) {
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                if (1 == msg.what) {
                    List<Device> list = (List<Device>) msg.obj;
                    // The view's final list comes from the model's reply, not from deviceList; a
                    // failure is only logged.
                    mView.get().showDevices(list);
                } else {
                    LogUtil.d("jdoe", "updateXvrAndAlarmboxDevice error");
                }
            }
        };
        model.removeDevices(deviceList,handler);
    }

    @Override
    public void renameDevice(String sn, String onlineState) {
        if (sn == null || onlineState == null) {
            return;
        }

        // Only topDevices is searched, matching the cloud SN regardless of case; the first match
        // gets the new online state, the view is given its SN, and the search stops.
        if (this.topDevices != null) {
            for (Device device : this.topDevices) {
                if (device.getCloudDevice() != null && sn.equalsIgnoreCase(device.getCloudDevice().getSN())) {
                    device.getCloudDevice().setIsOnline(onlineState);
                    mView.get().showMessage(sn);
                    break;
                }
            }
        }
    }

    @Override
    public void deviceListResult(int resultCode) {
        updateStatus(resultCode,true);
    }

    @Override
    public void saveDevices(List<Device> localAllDevices) {
        this.allDevices = localAllDevices;
    }

    @Override
    public void updateStatus(int resultCode, boolean isManualRefresh) {
        // A call that falls within the fast-double-click window is dropped before the refresh
        // indicator is touched.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        // The refresh indicator is stopped before the active check, so it stops even when the view
        // is no longer active.
        mView.get().showRefreshing(false);
        if (!mView.get().isViewActive()) {
            return;
        }

        // 20000 means the refresh succeeded
        if (20000 == resultCode) {
            reloadDevices(isManualRefresh);
        } else {
            // Code 1 gets the generic refresh-failure text; any other failing code is mapped to
            // its own tip by BusinessErrorTip.
            if (1 != resultCode) {
                mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(resultCode), 0);
            } else {
                mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.cloud_device_list_refresh_fail_toast, 0);
            }
            if (isManualRefresh) {
                mView.get().setSelectAllVisible(false);
            }
        }
    }

    @Override
    public List<NewMenuItem> getMenuItems(String[] deviceKeys) {
        return model.getMenuItems(deviceKeys);
    }

    private void reloadDevices(boolean isManualRefresh) {
        mView.get().setEditable(true);
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setEditable(false);

                // Unlike filterByType, a failing reply leaves both lists empty without redrawing
                // the view.
                topDevices.clear();
                allDevices.clear();

                if(msg.what == 1){
                    List<Device> list = (List<Device>) msg.obj;
                    allDevices.addAll(list);
                    topDevices.addAll(list);

                    syncDevices(topDevices);
                }
            }
        };
        model.getDevicesByType(DeviceConstantHelper.DeviceType.all,false,handler);
    }

}
