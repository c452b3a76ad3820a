/*
 * Declares a screen for the NetSDK disable-linkage time section. The presenter loads it for a
 * Device and saves a NET_CFG_DISABLE_LINKAGE_TIME_SECTION back with an isSave flag. The view shows
 * the section, a switch state and progress.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DisableLinkageContract {
    interface View2 extends IBaseView {
        void setSwitch(boolean isChecked);
        void showTimeSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION timeSection);
        void showProgress();
        void hideProgress();
    }

    interface Presenter extends IBasePresenter {
        void loadSection(Device device);
        void saveSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION timeSection, Device device,boolean isSave);
    }
}
