/*
 * Declares a selection over one DeviceEntity. The presenter returns the selected strings as an
 * ArrayList, replaces them with setSelected and empties them with clearSelection. The view shows a
 * List<String> of selections.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface DeviceSelectContract {
    interface View2 extends IBaseView {
        void showSelected(List<String> list);
    }

    interface Presenter extends IBasePresenter {
        ArrayList<String> getSelected();
        DeviceEntity getDevice();
        void setSelected(List<String> list);
        void clearSelection();
    }
}
