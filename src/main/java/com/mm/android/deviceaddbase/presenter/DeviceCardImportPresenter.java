/*
 * Imports devices from a scanned device-card result. The result string arrives through the bundle,
 * and loadTitle hands it, together with the view's title, to DeviceBatchImporter.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Bundle;
import android.widget.Toast;

import com.mm.android.base.res.StringRes2;
import com.mm.android.deviceaddbase.contract.TitleContract;
import com.mm.android.deviceaddbase.helper.DeviceBatchImporter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceCardImportPresenter<T extends TitleContract.View2> extends BasePresenter<T> implements TitleContract.Presenter {
    private String resultString;
    public DeviceCardImportPresenter(T rootView) {
        super(rootView);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);

        if (bundle != null) {
            resultString = bundle.getString("resultString");
        }
    }

    @Override
    public void loadTitle() {
        // A -66 key in the returned map stops with a password toast. Any other map counts as
        // success, which posts both events, shows a toast and calls hideTitle. resultString is
        // null if no bundle was dispatched.
        if (DeviceBatchImporter.getInstance().importDevicesVerified(resultString, mView.get().getTitle()).containsKey(-66)) {//设备password入账错误
            mView.get().showToastInfo(StringRes2.login_psw_error, Toast.LENGTH_SHORT);
        } else {//导入成功，跳转到我的设备
            new DeviceManagerCommonEvent("import_device_card_action").notifyEvent();
            new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
            mView.get().showToastInfo(StringRes2.import_device_card_success, 20000);
            mView.get().hideTitle();
        }
    }
}
