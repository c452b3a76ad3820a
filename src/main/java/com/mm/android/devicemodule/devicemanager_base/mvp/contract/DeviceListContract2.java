/*
 * Pairs a device-list view with a device-list presenter. The view shows devices, loading and
 * refresh state, delete and synchronize dialogs, and refreshes single devices. The presenter
 * loads, filters, searches, deletes, refreshes and pages through devices. It also restores saved
 * state from a Bundle together with the current page index.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Holds no members of its own; both nested interfaces are implicitly static and reached through
 * this class name.
 */
public class DeviceListContract2 {

    public interface DeviceListView extends IBaseView {

        void showDevices(List<Device> devices, boolean showFailToast);

        void showLoading(boolean loading);

        void showRefreshTip(boolean isManual);

        void showDeleteDialog(Device device);

        void refreshDevice(Device device);

        void resetSelectAll();

        void showSynchronizeDialog();

        void setRefreshing(boolean isShownVisible);

        /** The cloud device list was fetched again; the local list is reloaded next. */
        void clearSearchText();
    }

    public interface DeviceListPresenter extends IBasePresenter {

        void loadDevices();

        void selectDevice(Device device);

        /**
         * Unlike the other presenter methods, deleting needs an Android Context besides the device
         * itself.
         */
        void deleteDevice(Device device, Context context);

        void loadDevicesByType(DeviceConstantHelper.DeviceType deviceType);

        void setEditMode(boolean isEditMode);

        /**
         * @return 是否满足全选条件（通道全部选中）
         */
        boolean isSelectAll();

        void filterByName(String filterName);

        void restoreState(Bundle state, int current);

        void searchDevices(String snSearchStr, String filterName);

        void onPageChanged(int current, boolean isAfterRestore);

        void refreshDevices();

        int getDeviceCount();
    }
}
