/*
 * Lets the view read and change how devices are added. getIndex reads the add type from the shared
 * config, while setIndex writes the add way there and posts addModeAction so listeners can react.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;

import com.mm.android.deviceaddbase.contract.IndexContract;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceModePresenter <T extends IndexContract.View2> extends BasePresenter<T> implements IndexContract.Presenter {

    private Context context;
    public DeviceModePresenter(T rootView, Context context) {
        super(rootView);
        this.context = context;
    }

    @Override
    public int getIndex() {
        return DeviceAddManager.getConfig().getAddType();
    }

    @Override
    public void setIndex(int index) {
        DeviceAddManager.getConfig().setAddWay(index);
        new DeviceAddEvent(DeviceAddEvent.addModeAction).post();
    }
}
