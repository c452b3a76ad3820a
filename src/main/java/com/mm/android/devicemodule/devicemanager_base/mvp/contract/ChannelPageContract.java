/*
 * Declares a view that only shows a loading state. Its presenter returns a count and its
 * DeviceEntity list, and takes a page number and a list of selected strings.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ChannelPageContract {

    interface View2 extends IBaseView {
        void showLoading();
    }

    interface Presenter extends IBasePresenter {
        int getCount();
        void setSelected(List<String> list);
        void selectPage(int page);
        List<DeviceEntity> getDevices();
    }
}
