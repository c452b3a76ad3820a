/*
 * Declares a setting screen for one Device. The presenter loads and saves, toggles an enabled
 * flag, and sets or returns an int option. The view shows and hides loading, a title resource, a
 * switch, and success or error.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceSettingContract {
    interface View2 extends IBaseView {
        void showLoading();
        void showSuccess();
        void showTitle(int resId);
        void setSwitch(boolean checked);
        void showError();
        void hideLoading();
    }

    interface Presenter extends IBasePresenter {
        Device getDevice();
        void setEnabled(boolean enabled);
        void setOption(int type);
        void load();
        void save();
        int getOption();
    }
}
