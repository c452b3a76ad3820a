/*
 * Plays one of three bundled sounds on request and loads the device's current list from the model
 * for display. The single MediaPlayer created in the constructor is reset and prepared again on
 * every playRingtone call. clearRings stops the player if needed and releases it.
 * dispatchIntentData supplies the device whose serial loadRings sends, plus a string list kept in
 * ringList.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.resources.AppResourceIds.StringRes2;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.RingsContract;
import com.mm.android.deviceaddbase.service.DeviceAddApi;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RingtonePlayPresenter<T extends RingsContract.View2, F extends DeviceAddApi> extends BasePresenter<T>
        implements RingsContract.Presenter {

    private F model;
    private MediaPlayer player;
    private DeviceEntity deviceEntity;
    private ArrayList<String> ringList;

    public RingtonePlayPresenter(T view) {
        super(view);
        player = new MediaPlayer();
        model = (F) new DeviceAddManager();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            ringList = intent.getStringArrayListExtra("aboutedRingList");
        }
    }

    @Override
    public void loadRings() {
        // Result 20000 carries the list in obj for the view; any other code shows the load-failure
        // toast.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 20000) {
                    List rings = (List) msg.obj;
                    mView.get().showRings(rings);
                } else {
                    mView.get().showToastInfo(StringRes2.common_msg_get_cfg_failed, 0);
                }
            }
        };
        // The dialog opens before the model call, and the handler closes it whichever result
        // arrives.
        mView.get().showProgressDialog(StringRes2.common_msg_wait, false);
        model.getDoorbellRings(this.deviceEntity.getSN(), handler);
    }

    public void playRingtone(int index) {

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, path:" + index, null);
            // reset returns the player to its idle state, so setDataSource can be called again
            // after an earlier playback.
            player.reset();
            // Indexes 0 to 2 pick a raw resource; any other index keeps the identifier at 0.
            int ringtoneIndex = 0;
            if (index == 0) {
                ringtoneIndex = AppResourceIds.RawRes.call_phone_ring_1;
            } else if (1 == index) {
                ringtoneIndex = AppResourceIds.RawRes.call_smartphone_ringtone_2;
            } else if (2 == index) {
                ringtoneIndex = AppResourceIds.RawRes.call_dingdong_3;
            }

            // The resource is addressed by its numeric id in an android.resource URI built from
            // the view's package name.
            Uri uri = Uri.parse("android.resource://" + mView.get().getContextInfo().getPackageName() + "/raw/" +
                    ringtoneIndex);
            player.setDataSource(mView.get().getContextInfo(), uri);
            // prepare is synchronous, so the data source is ready when start runs; any exception
            // here is logged and nothing plays.
            player.prepare();
        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, exception...", null);
            e.printStackTrace();
            return;
        }

        // Start runs only after preparation succeeded; a failed preparation returns above without
        // starting.
        player.start();

    }

    @Override
    public void clearRings() {
        // Stops playback only if it is running, then frees the player's resources.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }

}
