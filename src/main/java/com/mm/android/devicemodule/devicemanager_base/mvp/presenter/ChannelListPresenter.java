/*
 * Shows the channels of one device in a view. dispatchIntentData stores the device and a display
 * mode from the intent and then calls loadChannels, which asks the model for that device's
 * channels and passes them on. When the mode equals showModeCcr, only channels whose entity
 * reports the "CCR" ability are kept.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelListContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelListModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelModel;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ChannelListPresenter<T extends ChannelListContract.View2,F extends ChannelListModel> extends BasePresenter<T> implements ChannelListContract.Presenter{

    private Device device;

    private F model = (F) new ChannelModel();
    private int showMode;
    /**
     * Static and given no value here, so it holds Java's default 0: an intent with showMode 0 gets
     * the filtered list, while a missing extra (-1) gets the full list.
     */
    private static int showModeCcr;

    public ChannelListPresenter(T mView) {
        super(mView);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            device = (Device) intent.getSerializableExtra("device");
            showMode = intent.getIntExtra("showMode",-1);
            loadChannels();
        }
    }

    @Override
    public Device getDevice() {
        return device;
    }

    /**
     * Reads device with no null check, so dispatchIntentData must have stored one first; a device
     * id of -1 skips the model and shows an empty list.
     */
    public void loadChannels(){
        List<Channel> result = new ArrayList<>();
        if(device.getId() != -1){
            result = model.getChannels(device.getId());
        }
        if(showMode == showModeCcr){
            List<Channel> temp = new ArrayList<>();
            for(Channel channel:result){
                if(channel.getChannelEntity().hasAbility("CCR")){
                   temp.add(channel);
                }
            }
            mView.get().showChannels(temp);
        }else{
           mView.get().showChannels(result);
        }
    }
}
