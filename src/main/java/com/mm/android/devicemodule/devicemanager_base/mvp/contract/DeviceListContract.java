/*
 * Declares the device list screen's view and presenter. The presenter loads, filters by
 * DeviceConstantHelper.DeviceType, selects, renames and saves devices, and builds NewMenuItem
 * entries from given names. The view shows devices, optionally sorted with a refresh flag, and
 * toggles the empty state, select-all, delete and edit mode.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class DeviceListContract {

    public interface View2 extends IBaseView {
        void showMessage(String contents);
        void setEmptyVisible(boolean visible);
        void showDevices(List<Device> numList);
        void setSelectAllVisible(boolean visible);
        void setDeleteVisible(boolean visible);
        void setEditable(boolean editable);
        void showDevicesSorted(List<Device> numList, boolean refresh);
        /**
         * refreshing says whether the pull-to-refresh indicator is shown.
         */
        void showRefreshing(boolean refreshing);
    }

    public interface Presenter extends IBasePresenter {
        void loadDevices();
        /**
         * Replaces the presenter's in-memory list. Persisting it is a separate step through
         * saveDevices.
         */
        void setDevices(List<Device> dataList);
        /**
         * saveDevices takes its list as an argument, so the caller chooses which list is
         * persisted.
         */
        void saveDevices(List<Device> dataList);
        /**
         * Takes both a result code and a flag telling whether the refresh was manual.
         */
        void updateStatus(int resultCode, boolean isManualRefresh);
        List<NewMenuItem> getMenuItems(String[] names);//菜单
        void filterByType(DeviceConstantHelper.DeviceType deviceType);
        /**
         * Identifies the device by a cloud token string rather than by a Device object.
         */
        void renameDevice(String cloudToken, String name);
        void selectDevice(Device device);
    }
}
