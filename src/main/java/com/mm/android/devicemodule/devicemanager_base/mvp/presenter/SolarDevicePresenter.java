/*
 * Presenter that loads the status list of a solar system device through a SolarListModel and hands
 * it to the view. dispatchIntentData stores the Device from the "getsolarsystem" extra in the
 * model, and getDevice() reads it back, so that call must come before load(). dispatchBundleData
 * does nothing.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceDetailContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceStatusModel2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarListModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class SolarDevicePresenter extends BasePresenter<DeviceDetailContract.View2> implements  DeviceDetailContract.Presenter
{
    public SolarDevicePresenter(DeviceDetailContract.View2 view) {
        super(view);
    }
    private DeviceStatusModel2 deviceModel=new SolarListModel();
    @Override
    public void load() {
        // A new handler is created for each call. Only what 3149800 reaches showList(), with obj
        // as the list (null allowed) and arg1 passed through unchanged; other codes are ignored.
        DHBaseHandler handler=new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if(msg.what==3149800){
                    ArrayList items=msg.obj==null?null:(ArrayList)msg.obj;
                    mView.get().showList(items,msg.arg1);
                }
            }
        };
        deviceModel.queryStatus(handler);
    }

    @Override
    public Device getDevice() {
        return deviceModel.getDevice();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // The intent must be non-null because it is dereferenced without a check; a missing extra
        // stores null in the model.
        Device device=(Device)intent.getSerializableExtra("getsolarsystem");
        deviceModel.setDevice(device);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {

    }
}
