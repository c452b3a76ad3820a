/*
 * Declares the form for adding one device. The presenter collects device type, username, password
 * and channel, then adds the device and exposes its entity, name and serial. The view fills
 * initial values, checks input, toggles the add button and hides the keyboard.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 设备添加协议
 */
public interface DeviceAddContract {

    interface Presenter extends IBasePresenter {

        void setDeviceType(int deviceType);

        void setCredentials(String username, String password);

        void setChannel(int channel);

        DeviceEntity getDeviceEntity();

        void addDevice();

        String getDeviceName();

        String getSerial();
    }

    interface View2 extends IBaseView {

        void showSerial(String serial);

        void showUsername(String initialUser);

        void showPassword(String initialPassword);

        void showDeviceName(String initalName);

        boolean isInputValid();

        void setAddEnabled(boolean enabled);

        void hideKeyboard();

        void showAddDevice();
    }
}
