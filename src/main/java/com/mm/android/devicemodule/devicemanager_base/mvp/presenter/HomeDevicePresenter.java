/*
 * Forwards home-screen requests to a model and hands what it returns to the view. A search passes
 * the device list and condition to the model and shows the grouped result, and adding devices
 * turns them into items that are shown. The remaining calls only delegate, either returning the
 * model's value or leaving the view untouched.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.HomeContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeDeviceModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SearchModelImpl;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class HomeDevicePresenter<T extends HomeContract.View2, M extends HomeDeviceModel> extends BasePresenter<T> implements HomeContract.Presenter {
    private M model;
    public HomeDevicePresenter(T view) {
        super(view);
        // The model is always a SearchModelImpl, cast to M whatever type argument is used.
        this.model = (M) new SearchModelImpl();
    }

    @Override
    public void searchDevices(ArrayList<Device> newDeviceList, String condition) {
        List<HomeData> homeGroups = model.getHomeGroups(newDeviceList,  condition);
        mView.get().showList(homeGroups);
    }

    @Override
    public ArrayList<Integer> getChannelIds(int deviceType) {
        // Returns the model's icon list for the given device type as it comes back.
        return model.getDeviceIcons(deviceType);
    }

    @Override
    public void addDevices(Context context, ArrayList<Device> devices) {
        List<HomeItem> homeItems = model.getHomeItems(context,devices);
        mView.get().showItems(homeItems);
    }

    @Override
    public void openItem(Context context, int deviceId, HomeItem homeItemModel) {
        this.model.updateHomeItem(context,deviceId,homeItemModel);
    }

    @Override
    public void init(Context context) {
        model.loadHomeData(context);
    }

    @Override
    public void loadItems(Context context, int deviceId) {
        model.loadHomeDataByType(context,deviceId);
    }

}
