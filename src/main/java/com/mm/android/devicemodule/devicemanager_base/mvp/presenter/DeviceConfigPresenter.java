/*
 * Loads and saves a channel setting for one device, identified by the serial number that the host
 * screen passes in. The serial number is read from an Intent or a Bundle before any request is
 * made. Each request shows a wait dialog and hands one of two Handlers to the model, and that
 * Handler hides the dialog and reports the result to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelSettingContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceInfoModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceStatusModel3;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceConfigPresenter<T extends ChannelSettingContract.ChannelSettingView,F extends DeviceInfoModel>
    extends BasePresenter<T> implements ChannelSettingContract.ChannelSettingPresenter {

    private String deviceSN;

    private F model;

    /**
     * Uses the default Handler constructor, so it is tied to the Looper of the thread that builds
     * the presenter. A what of -1 gives the generic read-failure toast, and any other value is
     * passed to showChannelError unchanged.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what==-1) {
                mView.get().showToastInfo(DeviceModuleStrings.common_msg_get_cfg_failed,0);
            }else {
                mView.get().showChannelError(msg.what);
            }

        }
    };

    /**
     * Only a what of 20000 counts as success, which shows a toast and then showChannelSaved. Every
     * other code gives the save-failed toast.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what==20000) {
                mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_success, 20000);
                mView.get().showChannelSaved();
            }else {
                mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_failed, 0);
            }
        }
    };

    public DeviceConfigPresenter(T view){
        super(view);
        // The cast is unchecked, so the instance is always a DeviceStatusModel3 whatever F is
        // bound to.
        model = (F) new DeviceStatusModel3();
    }

    @Override
    public void dispatchIntentData(Intent intent){
        super.dispatchIntentData(intent);
        if(intent!=null){
            // When the extra is absent, deviceSN becomes null. Whichever dispatch method runs last
            // sets the value.
            deviceSN = intent.getStringExtra("devSN");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle){
        super.dispatchBundleData(bundle);
        if(bundle!=null){
            deviceSN = bundle.getString("devSN");
        }
    }

    @Override
    public void saveChannel() {
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
        // The reply arrives in loadHandler, which also closes the dialog opened just above.
        model.getDeviceDetail(deviceSN, loadHandler);
    }

    @Override
    public void setChannel(int channel) {
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
        // The reply arrives in saveHandler, so success or failure is reported as a save.
        model.getDeviceInfo(deviceSN, channel, saveHandler);
    }
}
