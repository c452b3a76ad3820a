/*
 * Presenter for a solar system's detail screen. load() fetches realtime parameter values and
 * select() fetches statistics for a chosen index, both through a SolarDataModel.
 * dispatchIntentData must run first: it stores the SolarSystemItem from the "solar_item" extra in
 * the model and shows its name. Each query gets a new handler that reacts to one message code and
 * ignores all others.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParamValues;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeSeriesData;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarDataModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarItemModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SolarSystemPresenter<T extends SolarSystemContract.View2> extends BasePresenter<T> implements SolarSystemContract.Presenter {
    public SolarSystemPresenter(T mView) {
        super(mView);
    }

    private SolarItemModel solarModel=new SolarDataModel();
    @Override
    public void load() {
        DHBaseHandler handler=new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Only 3149890 is handled; obj is cast to DeviceParamValues and passed to
                // showTerm().
                if(msg.what== 3149890){
                    DeviceParamValues values=(DeviceParamValues)msg.obj;
                    mView.get().showTerm(values);
                }
            }
        };
        solarModel.queryRealtime(handler);
    }

    @Override
    public void select(int index) {
        DHBaseHandler handler=new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if(msg.what== 3149891){
                    TimeSeriesData values=(TimeSeriesData)msg.obj;
                    mView.get().showPeriod(values);
                }
            }
        };
        solarModel.queryStatistics(handler,index);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        SolarSystemItem item=(SolarSystemItem)intent.getSerializableExtra("solar_item");
        solarModel.setSolarItem(item);
        // item must be non-null, since getName() is called on it directly; a missing extra fails
        // here rather than later in load().
        mView.get().showMessage(item.getName());
    }

    @Override
    public SolarSystemItem getItem() {
        return solarModel.getSolarItem();
    }
}
