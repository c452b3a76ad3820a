/*
 * Declares the home screen. The presenter is initialised with a Context, loads HomeItem entries
 * for an int scene mode, opens an item by position and returns channel ids per position. It also
 * adds devices and searches a device list by a string. The view shows HomeData lists and HomeItem
 * lists.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface HomeContract {
    interface View2 extends IBaseView {
        void showList(List<HomeData> list);
        void showItems(List<HomeItem> itemList);
    }

    interface Presenter extends IBasePresenter {
        void init(Context context);
        void loadItems(Context context, int sceneMode);
        void openItem(Context context, int position, HomeItem item);
        ArrayList<Integer> getChannelIds(int position);
        void addDevices(Context context,ArrayList<Device> devices);
        void searchDevices(ArrayList<Device> devices,String search);
    }

}
