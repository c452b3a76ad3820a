/*
 * Declares a device-name view with loading, saved and error states, and a presenter that renames a
 * device, taking a channel id alongside the name, and saves it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceNameContract {

    interface DeviceNameView extends IBaseView{

        void showName(String name);

        void showNameLoading();

        void hideNameLoading();

        void showNameSaved();

        void showNameError(String error);
    }

    interface DeviceNamePresenter extends IBasePresenter{
        void renameDevice(String deviceName, String channelId);

        void saveName();
    }
}
