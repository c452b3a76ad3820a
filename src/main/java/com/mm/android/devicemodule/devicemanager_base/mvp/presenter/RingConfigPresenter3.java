/*
 * Loads a device's ring list and saves a ring choice for one device. The serial number and a list
 * of ring names come from the launching Intent or Bundle. Each of the three requests shows a wait
 * dialog and passes the model its own Handler, which closes the dialog and reports the outcome.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DoorbellRingContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelDataModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RingConfigPresenter3<T extends DoorbellRingContract.DoorbellRingView, F extends ChannelDataModel>
        extends BasePresenter<T> implements DoorbellRingContract.DoorbellRingPresenter {

    private String deviceSN;
    private ArrayList<String> ringList;

    private F model;

    /**
     * Tied to the Looper of the thread that creates the presenter. On 20000 the payload is passed
     * to showRings as a raw List, and any other code shows the read-failure toast.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what==20000) {
                List rings = (List) msg.obj;
                mView.get().showRings(rings);
            }else {
                mView.get().showToastInfo(DeviceModuleStrings.common_msg_get_cfg_failed,0);
            }
        }
    };

    /**
     * On 20000 it confirms the save and closes the ring list. Otherwise it shows the save-failed
     * toast.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what==20000) {
                mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_success, 20000);
                mView.get().hideRingList();
            }else {
                mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_failed,0);
            }
        }
    };

    /**
     * Success shows nothing beyond closing the dialog. Only a code other than 20000 gives the
     * failure toast.
     */
    Handler saveFailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what!=20000) {
                mView.get().showToastInfo(DeviceModuleStrings.common_msg_save_cfg_failed,0);
            }
        }
    };

    public RingConfigPresenter3(T view){
        super(view);
        // Unchecked cast: the model is always a DoorbellModel whatever F is bound to.
        model = (F)new DoorbellModel();
    }

    @Override
    public void dispatchIntentData(Intent intent){
        super.dispatchIntentData(intent);
        if(intent!=null){
            deviceSN = intent.getStringExtra("devSN");
            // A missing extra leaves ringList null, and saveRingConfig then passes that null to
            // the model.
            ringList = intent.getStringArrayListExtra("aboutedRingList");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle){
        super.dispatchBundleData(bundle);
        if(bundle!=null){
            deviceSN = bundle.getString("devSN");
            ringList = bundle.getStringArrayList("aboutedRingList");
        }
    }

    @Override
    public void loadRings() {
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
        // The reply goes to loadHandler, which shows the rings or reports a read failure.
        model.getChannelList(deviceSN, loadHandler);
    }

    @Override
    public void selectRing(int channelId) {
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
        // Although it reads channel info, the reply goes to saveHandler, so success closes the
        // ring list.
        model.getChannelInfo(deviceSN, channelId, saveHandler);
    }

    public void saveRingConfig(int channelId) {
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait,false);
        // Sends the stored ringList with the chosen channel. Only a failure is reported to the
        // user.
        model.setChannelNames(deviceSN, channelId, ringList, saveFailHandler);
    }
}
