/*
 * Declares a doorbell setting in which the view, not the presenter, supplies the DeviceEntity,
 * ChannelEntity and an int timeout. The presenter's load() and save(boolean) take no device or
 * channel argument.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DoorbellSettingContract {
    interface View2 extends IBaseView {
        void setEnabled(boolean isEnabled);
        int getTimeout();
        void setTimeout(int time);
        DeviceEntity getDevice();
        ChannelEntity getChannel();
    }

    interface Presenter extends IBasePresenter {
        void save(boolean isEnabled);
        void load();
    }
}
