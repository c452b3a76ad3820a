/*
 * Declares a hard-disk screen for one Device. The presenter refreshes and formats with a String
 * value. The view shows an index, a List<Long> of disk sizes and, per disk type, a NetSDK
 * SDK_HARDDISK_STATE.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface HardDiskContract {
    interface View2 extends IBaseView {
        void showIndex(int channel);
        void showDiskSizes(List<Long> diskSizes);
        void showDiskState(int diskType, SDK_HARDDISK_STATE info);
    }

    interface Presenter extends IBasePresenter {
        void refresh();
        Device getDevice();
        void formatDisk(String value);
    }
}
