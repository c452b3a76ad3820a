/*
 * Declares a device info screen. The view shows a title resource, serial number, name, version,
 * plain or coloured text and an error resource. The presenter saves, resets and returns the
 * current name.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceInfoContract {
    interface View2 extends IBaseView {
        void showTitleRes(int titleId);
        void showSerial(String serialNo);
        void showName(String deviceName);
        void showText(String text);
        void showTextWithColor(String text,int color);
        void showError(int errorId);
        void showVersion(String version);
    }

    interface Presenter extends IBasePresenter {
        void save();
        void reset();
        String getName();
    }
}
