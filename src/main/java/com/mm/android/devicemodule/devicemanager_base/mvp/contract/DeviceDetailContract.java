/*
 * Declares a detail screen. Its presenter offers load() and getDevice(), and its view gets an
 * untyped List plus a channel number through showList.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class DeviceDetailContract {
    public interface View2 extends IBaseView {
        void showList(List list,int channel);
    }

    public interface Presenter extends IBasePresenter {
        void load();
        Device getDevice();
    }
}
