/*
 * Loads devices of one type in two model steps and reports them to the device list view. The first
 * step's result fills both lists, then the second step receives the displayed list. Only that
 * displayed list is replaced by the second answer, while allDevices keeps the first result. A
 * failed first step shows two empty lists.
 */
package com.mm.android.base.devicemain.presenter;

import android.os.Message;

import com.mm.android.base.devicemain.contract.DeviceListContract;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel3;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务处理
 */

public class SplashPresenter<T extends DeviceListContract.DeviceListView,M extends DeviceListModel3> extends BasePresenter<T> implements DeviceListContract.DeviceListPresenter{

    private M model;
    private List<Device> devices;
    private List<Device> allDevices;

    public SplashPresenter(T mView) {
        super(mView);
        this.model= (M) new DeviceListModel3();
        this.devices = new ArrayList<Device>();
        this.allDevices = new ArrayList<Device>();
    }

    @Override
    public void loadDevicesByType(DeviceConstantHelper.DeviceType deviceType){
        DHBaseHandler mHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Both lists are cleared on every reply, so a failed load shows empty lists rather
                // than earlier ones.
                devices.clear();
                allDevices.clear();
                if (msg.what == 1) {
                    List<Device> orginDevices = (List<Device>) msg.obj;
                    allDevices.addAll(orginDevices);
                    devices.addAll(orginDevices);
                    LogUtil.d("lmartin", "getDeviceDataByType orginDevices" + allDevices.size()+"--"+devices.size());
                    // The view is not updated here; it hears only from refreshDevices' handler
                    // once the second step answers.
                    refreshDevices(devices);
                } else {
                    SplashPresenter.this.mView.get().showDevices(devices, allDevices);
                }
            }

        };

        model.getDevicesByType(deviceType,false,mHandler);
    }


    public void refreshDevices(final List<Device> list) {
        DHBaseHandler mHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    ArrayList<Device> devices = (ArrayList) msg.obj;
                    // The field now points to the returned list, while allDevices keeps the
                    // unrefreshed first-step result.
                    SplashPresenter.this.devices = devices;
                    SplashPresenter.this.mView.get().showDevices(SplashPresenter.this.devices,SplashPresenter.this.allDevices);
                } else {
                    // On failure the view gets the lists as they stand, which after
                    // loadDevicesByType hold the first step's devices.
                    SplashPresenter.this.mView.get().showDevices(SplashPresenter.this.devices,SplashPresenter.this.allDevices);
                }

            }

        };

        model.loadDevices(list,mHandler);
    }

}
