/*
 * Reads one on/off setting for a device channel and writes it back, mirroring both results in a
 * switch view. dispatchIntentData takes the serial and channel number from the intent and starts a
 * query at once, and the view's toggle later calls setEnabled. Both paths show a wait dialog and
 * hand the model a fresh LCBusinessHandler. That handler hides the dialog and updates the view
 * when the reply arrives. Each call replaces the earlier handler of its kind, so at most one query
 * handler and one save handler are held.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SwitchContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RemoteDeviceModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RemoteDeviceModelImpl;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ChannelConfigPresenter<T extends SwitchContract.View2, F extends RemoteDeviceModel> extends BasePresenter<T> implements SwitchContract.Presenter {

    /**
     * The cast is unchecked: F is erased, so a mismatch would only show where the model is used as
     * its concrete F type.
     */
    protected F model = (F)new RemoteDeviceModelImpl();


    private String deviceSN;

    private String channelNum;

    private LCBusinessHandler queryHandler;
    private LCBusinessHandler saveHandler;


    private Context context;

    public ChannelConfigPresenter(T t, Context context) {
        super(t);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null) {
            // Missing extras leave these null, and they are passed to the model unchanged.
            deviceSN = intent.getStringExtra("deviceSN");
            channelNum = intent.getStringExtra("channelNum");
            queryConfig();
        }

    }

    public void queryConfig() {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);

        // The earlier handler is cancelled and its queued messages are removed before a new one is
        // made, so replies already queued on the discarded handler are dropped.
        if (queryHandler != null) {
            queryHandler.cancle();
            queryHandler.removeCallbacksAndMessages(null);
            queryHandler = null;
        }


        queryHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog is hidden before the isViewActive check, so it is dismissed even when
                // the rest of the reply is ignored.
                mView.get().hideProgressDialog();
                if(!mView.get().isViewActive()) {
                    return;
                }
                // A what of 1 carries a Boolean in obj, which the cast unboxes. Any other what
                // shows the read-failure toast.
                if (msg.what == 1) {
                    boolean checked = (boolean)msg.obj;
                    mView.get().setChecked(checked);
                } else {
                    mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_get_cfg_failed, 0);
                }
            }
        };


        model.verifyDevice(deviceSN,channelNum, queryHandler);

    }

    @Override
    public void setEnabled(final boolean enabled) {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        if (saveHandler != null) {
            saveHandler.cancle();
            saveHandler = null;
        }
        saveHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(!mView.get().isViewActive()) {
                    return;
                }
                // A what of 1 with obj false leaves the switch as it is. Any other what sets the
                // switch to the opposite of the requested value and shows a failure toast.
                // Example: turning on (enabled true) and getting a failure sets the switch back to
                // off.
                if (msg.what == 1) {
                    boolean success = (boolean)msg.obj;
                    if(success){
                        mView.get().setChecked(enabled);
                    }
                } else{
                    mView.get().setChecked(!enabled);
                    mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.mobile_common_bec_operate_fail);
                }

            }
        };

        model.setDeviceEnabled(deviceSN,channelNum,enabled,saveHandler);
    }
}
