/*
 * Uploads recorded ringtone audio. upload shows a wait dialog and sends the bytes through the
 * account provider as a custom-ringtone upload. It then parses the JSON reply and passes its
 * download URL, with the ring config from the intent, to the view. appendData and cancel forward
 * data chunks and cancellation to the model, and appendData's handler ignores every reply.
 * getProgress picks a tip string by relate type.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingUploadContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingUploadModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingtonePlayerModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadSuccessInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class RingUploadPresenter<T extends RingUploadContract.View2,F extends RingUploadModel> extends BasePresenter<T> implements RingUploadContract.Presenter{

    protected F model = (F) new RingtonePlayerModel();

    protected String deviceSn;
    /**
     * Held as a String here, as read from the intent.
     */
    protected String channelNum;
    protected Device.RelateType relateType;
    protected RingstoneConfig config;

    public RingUploadPresenter(T mView) {
        super(mView);

    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // The intent is used with no null check and the base dispatchIntentData is not called; the
        // fields are filled only when extras exist, otherwise relateType stays null.
        if(intent.getExtras() != null){
            intent.getExtras();
            deviceSn = intent.getStringExtra("deviceSN");
            channelNum = intent.getStringExtra("channelNum");
            config = (RingstoneConfig) intent.getSerializableExtra("config");
            relateType = Device.RelateType.device;
        }
    }

    @Override
    public int getProgress() {
        int progress = ResourceIds.DeviceModuleStrings.device_manager_record_ring_tip1;
        // dispatchIntentData only ever sets device, so the reply tip appears only if relateType
        // holds reply some other way.
        if(relateType == Device.RelateType.reply){
            progress = ResourceIds.DeviceModuleStrings.device_manager_record_reply_tip1;
        }
        return progress;
    }

    @Override
    public void appendData(byte[] appendData) {
        // The empty callback discards every reply to the chunk upload.
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {

            }
        };
        model.uploadRingData(appendData,handler);
    }

    @Override
    public void cancel() {
        model.cancelUpload();
    }

    @Override
    public void upload(byte[] appendData) {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait,false);
        DHBaseHandler uploadHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A success whose obj is not a String only hides the dialog.
                    if (msg.obj instanceof String) {
                        String json = (String) msg.obj;
                        UploadSuccessInfo uploadInfo = Gsoner.getInstance().fromJson(json, UploadSuccessInfo.class);
                        // A reply that parses to null or has no data falls to the same failure
                        // toast as a failed request.
                        if (uploadInfo != null && uploadInfo.getData() != null) {
                            mView.get().showUploaded(uploadInfo.getData().getDownloadUrl(), config);

                        } else{
                            mView.get().showToastInfo(mView.get().getContextInfo().getString(ResourceIds.DeviceModuleStrings.mobile_common_bec_account_save_icon_fail));
                        }
                    }
                } else {
                    mView.get().showToastInfo(mView.get().getContextInfo().getString(ResourceIds.DeviceModuleStrings.mobile_common_bec_account_save_icon_fail));
                }
            }
        };
        // The upload goes through the account provider, not through model.
        ProviderFactory.getAccountProvider().uploadPicture(UploadInfo.UploadType.customRingtone, appendData, uploadHandler);
    }
}
