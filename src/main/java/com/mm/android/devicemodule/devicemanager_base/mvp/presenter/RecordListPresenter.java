/*
 * Loads the channels of one device for a channel-selection view. The device id arrives as an
 * intent extra, and loadRecords asks the model for that device's channels and passes them to the
 * view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelSelectContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelListModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelModel;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RecordListPresenter<T extends ChannelSelectContract.View2, M extends ChannelListModel> extends BasePresenter<T> implements ChannelSelectContract.Presenter{

    protected M model = (M) new ChannelModel();

    int deviceId;
    public RecordListPresenter(T mView) {
        super(mView);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            deviceId = intent.getIntExtra("deviceId",-1);
            loadRecords();
        }
    }

    /**
     * A missing extra gives -1, which skips the model and shows an empty list. Called before
     * dispatchIntentData, deviceId is still 0, which is not -1, so the model is asked for id 0.
     */
    public void loadRecords(){
        List<Channel> result = new ArrayList<>();
        if(deviceId != -1){
            result = model.getChannels(deviceId);
        }
        mView.get().showChannels(result);
    }
}
