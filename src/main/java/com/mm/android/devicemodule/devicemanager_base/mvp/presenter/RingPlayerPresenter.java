/*
 * Previews built-in ringtones and saves the chosen one. playRing maps an index to a raw resource
 * and plays it through the one MediaPlayer created with the presenter. saveRingSetting sends the
 * index, the ring list and the device serial, taken from the intent or the bundle, to the model.
 * execute stops and releases the player without replacing it, so it belongs after the last
 * preview.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ActionContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelDataModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class RingPlayerPresenter<T extends ActionContract.View2,F extends ChannelDataModel> extends BasePresenter<T> implements ActionContract.Presenter {

    /**
     * One player serves every preview; playRing resets it before loading a new source.
     */
    private MediaPlayer mediaPlayer;
    private String devSN;
    /**
     * Filled from "aboutedRingList"; when null or empty, saveRingSetting does nothing.
     */
    private ArrayList<String> ringList;
    private F model = (F) new DoorbellModel();
    public RingPlayerPresenter(T mView) {

        super(mView);
        mediaPlayer = new MediaPlayer();

    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            devSN = intent.getStringExtra("devSN");
            ringList = intent.getStringArrayListExtra("aboutedRingList");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if(bundle != null){
            // Sets the same fields as dispatchIntentData, so whichever dispatch runs last wins.
            devSN = bundle.getString("devSN");
            ringList = bundle.getStringArrayList("aboutedRingList");
        }
    }

    public void playRing(int index){
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, path:" + index, (StackTraceElement)null);
            // reset returns the player to its idle state so setDataSource can be called again
            // after an earlier preview.
            mediaPlayer.reset();
            // Only indexes 0, 1 and 2 map to a resource; any other index keeps 0, giving a URI
            // ending in "/0".
            int ringId = 0;
            if(index == 0){
                ringId = ResourceIds.RawResources.call_phone_ring_1;
            }else if(1 == index){
                ringId = ResourceIds.RawResources.call_smartphone_ringtone_2;
            } else if(2 == index){
                ringId = ResourceIds.RawResources.call_dingdong_3;
            }
            // The resource id goes right after the package: a "raw/" segment before it made the id
            // read as a resource name, so no ring played.
            Uri uri = Uri.parse("android.resource://" + mView.get().getContextInfo().getPackageName() + "/" + ringId);

            mediaPlayer.setDataSource(mView.get().getContextInfo(), uri);
            // prepare is synchronous; any failure here is logged and returns before start.
            mediaPlayer.prepare();
        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, exception...", (StackTraceElement)null);
            e.printStackTrace();
            return;
        }

        mediaPlayer.start();
    }

    @Override
    public void execute() {
        if (this.mediaPlayer != null) {
            // stop runs only while playing, but release runs either way.
            if (mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }

            this.mediaPlayer.release();
        }
    }

    public void saveRingSetting(int index){
        if(ringList != null && ringList.size() > 0){
            mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait,false);
            // Built with no Looper, so it binds to the calling thread's Looper and the call must
            // come from such a thread.
            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    mView.get().hideProgressDialog();
                    // Only what == 20000 counts as success; success just hides the dialog, and any
                    // other value shows the save-failed toast.
                    if(msg.what != 20000){
                        mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_failed,0);
                    }
                }
            };
            // The full ring list is sent along with the chosen index.
            model.setChannelNames(devSN,index,ringList,handler);
        }
    }
}
