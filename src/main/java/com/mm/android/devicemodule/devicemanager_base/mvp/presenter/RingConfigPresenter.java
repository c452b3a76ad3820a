/*
 * Manages the ringtone setting of one device channel. load fetches the current ring configuration
 * and shows it with the name of the selected ring. setVolume sends a value and reloads on success,
 * and setRingtone sends a chosen ring index and marks the given file path as selected. The device
 * serial, channel number and relate type come from the intent and are shared by all three calls,
 * so dispatchIntentData must run first. Each call shows a wait dialog and gives the model a
 * handler that hides it and treats what == 1 as success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneSelectContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceRelateModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingtoneModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class RingConfigPresenter<T extends RingtoneSelectContract.View2,F extends DeviceRelateModel> extends BasePresenter<T> implements RingtoneSelectContract.Presenter {

    protected F model = (F) new RingtoneModel();
    private String deviceSn;
    private int channelNum;
    private Device.RelateType relateType;
    private Context context;

    public RingConfigPresenter(T mView,Context context) {
        super(mView);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            deviceSn = intent.getStringExtra("deviceSN");
            // A missing extra gives -1; relateType is always set to device, whatever the intent
            // holds.
            channelNum = intent.getIntExtra("channelNum",-1);
            relateType = Device.RelateType.device;
        }
    }

    @Override
    public void load() {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait,false);
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // A success whose obj is not a RingstoneConfig only hides the dialog and shows
                // nothing.
                if(msg.what == 1){
                    if(msg.obj instanceof RingstoneConfig){
                        RingstoneConfig config = (RingstoneConfig) msg.obj;
                        mView.get().showConfig(config);
                        // false is passed with the ring name found by index in the config.
                        mView.get().showSelected(getRingName(config),false);
                    }
                }else{
                    mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.mobile_common_bec_operate_fail);
                }
            }
        };
        model.unrelateDevice(deviceSn,channelNum,relateType,handler);
    }

    @Override
    public void setVolume(int isValid) {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait,false);
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    // Success reloads, which opens a new wait dialog and fetches the config again
                    // so the view shows the stored value.
                    load();
                }else{
                    // Error code 3060 in arg1 gets its own tip from BusinessErrorTip; any other
                    // code gets the generic failure toast.
                    if(msg.arg1 == 3060){
                        mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                    }else{
                        mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.mobile_common_bec_operate_fail);
                    }
                }
            }
        };
        model.relateDevice(relateType,deviceSn,channelNum,isValid,handler);
    }

    @Override
    public void setRingtone(final int index,final String filePath) {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait,false);
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.motion_area_save_succeed);
                    mView.get().showSelected(filePath,true);
                }else{
                    mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.motion_area_save_failed);
                    mView.get().showLoading();
                }
            }
        };
        model.relateDeviceByCode(deviceSn,channelNum,index,relateType,handler);
    }

    /**
     * Linear scan for the first bean whose index equals the config's ring index. For example, ring
     * index 2 over beans indexed 0, 1, 2 returns the name of the third bean; no match returns "".
     */
    private String getRingName(RingstoneConfig config) {
        for (RingstoneConfig.RingBean bean : config.getList()) {
            if (bean.getIndex() == config.getRingIndex()) {
                return bean.getName();
            }
        }
        return "";
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return true;
    }
}
