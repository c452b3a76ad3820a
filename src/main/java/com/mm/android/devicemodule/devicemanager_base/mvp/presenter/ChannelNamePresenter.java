/*
 * Shows a channel's stored name in an input view and saves an edited name, choosing one of two
 * paths by device id. dispatchIntentData reads the device and channel number, then fills the input
 * from a local lookup. confirm sends the typed text to the model with a handler that reports the
 * outcome. Devices with an id of 1000000 or more are handled by the serial taken from getIp, both
 * when loading and when saving; all others by their numeric id. A successful save broadcasts a
 * DeviceManagerCommonEvent carrying the new name.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.InputContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelNameModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelNameModelImpl;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ChannelNamePresenter<T extends InputContract.View2, F extends ChannelNameModel> extends BasePresenter<T> implements InputContract.Presenter {
    private Device device;
    private int channelNum;
    private F model;
    private Context context;

    LCBusinessHandler saveHandler;

    public ChannelNamePresenter(T t, Context context) {
        super(t);
        this.context = context;
        model = (F) new ChannelNameModelImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null) {
            device = (Device) intent.getSerializableExtra("device");
            // channelNum falls back to -1 when the extra is missing, and that value is then used
            // as is in lookups and saves.
            channelNum = intent.getIntExtra("channelNum",-1);
            loadChannelName();
        }
    }

    private void loadChannelName() {
        // Ids from 1000000 upward are looked up by serial number
        if(device.getId() >= 1000000) {
            // The channel table is scoped by the current account's username and queried with the
            // device's getIp value as the serial number.
            ChannelEntity channel = ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3))
                    .getChannelBySNAndNum(device.getIp(), channelNum);
            // When no channel is found, the input keeps whatever text it already had.
            if(channel != null) {
                mView.get().setInputText(channel.getName());
            }
        }else {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
            if(channel != null) {
                mView.get().setInputText(channel.getName());
            }
        }
    }

    @Override
    public void confirm() {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        // A new handler is made on each confirm; the earlier one is neither kept nor cancelled
        // here.
        saveHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // A null message only hides the dialog. A what of 1 with obj true is success and
                // with obj false a plain save failure; any other what maps arg1 to an error text
                // through BusinessErrorTip.
                if (msg != null && msg.what == 1) {
                    if((boolean)msg.obj) {

                        mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", device);
                        bundle.putString("deviceId", String.valueOf(device.getId()));
                        bundle.putInt("channelNum", channelNum);
                        // The name is read from the input here, before clearInput below empties
                        // it, so the event carries the input's text as it stands when the reply
                        // arrives.
                        bundle.putString("channelName",mView.get().getInputText());
                        DeviceManagerCommonEvent devicemanageEvent = new DeviceManagerCommonEvent("mofify_channel_name_action", bundle);
                        devicemanageEvent.notifyEvent();

                        mView.get().clearInput();
                    }else {
                        mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_failed);
                    }
                } else if (msg != null) {
                    mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }

            }
        };
        // Same threshold as loadChannelName. The serial path sends getIp as the serial and the
        // other path sends the numeric id as a string; both take channelNum as a string.
        if(device.getId() >= 1000000) {
            model.updateChannelName2(device.getIp(),String.valueOf(channelNum),mView.get().getInputText(),saveHandler);
        }else {
            model.setChannelNameOnDevice(String.valueOf(device.getId()), String.valueOf(channelNum), mView.get().getInputText(), saveHandler);
        }
    }


}
