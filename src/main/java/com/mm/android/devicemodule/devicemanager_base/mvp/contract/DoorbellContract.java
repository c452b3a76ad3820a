/*
 * Declares a doorbell ring list with an edit mode. The presenter loads and returns RingsInfo
 * entries, and deletes one by index or all selected ones. It reports whether rings exist, whether
 * editing is on and whether everything is selected, and takes selected serial numbers and a
 * channel index for one DeviceEntity. The view shows rings, serial numbers and loading.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface DoorbellContract {
    interface View2 extends IBaseView {
        void showSnList(ArrayList<String> snList);
        void showRings(List<RingsInfo> ringsInfoList);
        void showLoading();
    }

    interface Presenter extends IBasePresenter {
        void setSelection(ArrayList<String> snList);
        ArrayList<RingsInfo> getRings();
        void setEditMode(boolean isEditMode);
        void deleteRing(int index);
        void deleteSelected();
        void loadRings();
        boolean hasRings();
        boolean isEditing();
        boolean isAllSelected();
        void selectChannel(int index);
        DeviceEntity getDevice();
        ArrayList<String> getSelectedSns();
    }
}
