/*
 * Pairs a presenter that saves a device setting from two strings and reports through a
 * ResetSecurityCodeTask reset callback with a view contract that declares no methods.
 */
package com.mm.android.base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.buss.commonmodule.device.ResetSecurityCodeTask;

public interface DeviceSettingContract {

    interface DeviceSettingPresenter extends IBasePresenter {
        void saveDeviceSetting(ResetSecurityCodeTask.ResetCallback resetCallback, String first, String second);
    }

    interface DeviceSettingView extends IBaseView {
    }
}
