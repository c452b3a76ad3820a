package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * MVP contract for the device list screen, including edit mode, select-all, delete and refresh
 * state.
 */
public class DeviceListContract {

    public interface View2 extends IBaseView {
        void showMessage(String contents);
        void showEmptyVisibility(boolean visible);
        void showDevices(List<Device> numList);
        void showSelectAllVisibility(boolean visible);
        void showDeleteVisibility(boolean visible);
        void switchEditMode(boolean isEdit);
        /**
         * refresh says whether the view should reload after applying the sorted list.
         */
        void showDevicesSorted(List<Device> numList, boolean refresh);
        /**
         * updateFailed says whether the last refresh failed.
         */
        void switchRefreshStatus(boolean updateFailed);
    }

    public interface Presenter extends IBasePresenter {
        void loadData();
        /**
         * Replaces the presenter's in-memory list. Persisting it is a separate step through
         * saveDataToDB.
         */
        void setData(List<Device> dataList);
        void saveDataToDB(List<Device> dataList);
        void updateOnlineStatus(int channelCount, boolean isOnline);
        /**
         * names supplies the label for each menu item that is built.
         */
        List<NewMenuItem> getOperation(String[] names);//菜单
        void scanFilter(DeviceConstantHelper.DeviceType deviceType);
        /**
         * The device is identified by its cloud token, not by a list position.
         */
        void renameDevice(String cloudToken, String name);
        void openDeviceDetail(Device device);
    }
}
