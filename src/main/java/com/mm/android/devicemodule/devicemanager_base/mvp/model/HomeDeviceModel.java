/*
 * Declares how home-screen data is built from devices: turning a device list into items or groups,
 * loading all data or one type of it, producing per-channel icon ids, and replacing one item by
 * index.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeItem;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

public interface HomeDeviceModel {

    List<HomeItem> getHomeItems(Context context, ArrayList<Device> devices);

    List<HomeData> getHomeGroups(ArrayList<Device> devices, String display1X8);

    void loadHomeData(Context context);

    void loadHomeDataByType(Context context, int type);

    ArrayList<Integer> getDeviceIcons(int channelNum);

    void updateHomeItem(Context context, int index, HomeItem item);

}
