/*
 * Plays a single cloud record from the bundle's "record_param" in window 0. dispatchBundleData
 * picks the default password: the device serial, or the device's cloud free password for encrypted
 * records. It then calls startPlay after lastCheckTime. startPlay prefers a typed password,
 * applies camera data only when the account provider returns a non-empty account, and sends the
 * record's time range to the view.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.PlaybackSpeedContract;
import com.mm.android.playmodule.mvp.preview.PlaybackRecordModel;
import com.mm.android.playmodule.mvp.preview.PlaybackRecordModelImpl;

import java.util.Date;

public class CloudPlaybackPresenter<T extends PlaybackSpeedContract.View2,M extends PlaybackRecordModel> extends BasePlaybackPresenter<T,M> implements PlaybackSpeedContract.Presenter{

    RecordInfo recordInfo;
    long startTimeSeconds;

    String deviceSn;

    boolean hasInputPassword = false;

    public CloudPlaybackPresenter(T t) {
        super(t);
        setPlayMode(PlayHelper.PlayMode.cloud_playback);
        // Replaces the model set by the superclass with a new PlaybackRecordModelImpl, cast to M
        // without a check.
        this.model = (M) new PlaybackRecordModelImpl();
    }


    @Override
    public void dispatchBundleData(Bundle bundleList) {
        super.dispatchBundleData(bundleList);
        if(bundleList == null) return;
        recordInfo = (RecordInfo) bundleList.getSerializable("record_param");
        // deviceSn also serves as startPlay's default password; a non-null bundle without
        // "record_param" throws here.
        deviceSn = recordInfo.getDeviceSnCode();
        if(recordInfo.getEncryptMode() != 0){
            // Encrypted records look up the device by serial; an empty cloud free password keeps
            // the serial.
            DeviceEntity deviceState = model.getDeviceBySN2(recordInfo.getDeviceSnCode());
            if(!TextUtils.isEmpty(deviceState.getCloudFreePwd())){
                deviceSn = deviceState.getCloudFreePwd();
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlay("");
            }
        }, lastCheckTime);
    }

    /**
     * Returns before the superclass debounce check when the selected window is not opened.
     */
    @Override
    public void togglePlayPause() {
        if (!isWindowOpened(windowManager.getSelectedWindowIndex())) {
            return;
        }
        super.togglePlayPause();
    }

    /**
     * An empty pass keeps deviceSn. A non-empty one is used and recorded in hasInputPassword,
     * which startInputPassword forwards as "hasInputPwd".
     */
    public void startPlay(String pass){
        String pwd = deviceSn;
        if(!TextUtils.isEmpty(pass)){
            pwd = pass;
            hasInputPassword = true;
        }
        if(!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())){
            applyCameraData(0, PlayHelper.getCloudPBPlayParams(recordInfo, pwd, 1));
        }
        // Keeps the quotient of the record start divided by 1000, e.g. 90500 becomes 90.
        startTimeSeconds = (recordInfo.getStartTime()) / 1000;
        mView.get().showSpeedRange(recordInfo.getStartTime(), recordInfo.getEndTime());
    }

    public long getStartTime(){
        return startTimeSeconds;
    }

    public void startInputPassword(int index) {
        Bundle bundle = new Bundle();

        bundle.putString("devSN", recordInfo.getDeviceSnCode());
        bundle.putBoolean("hasInputPwd", hasInputPassword);
        bundle.putBoolean("needDeleteForgetPwd", false);
        bundle.putInt("integer_param", index);
        PlayHelper.startPlayerActivityWithBundle(PlayEvent.showCloudPwdDialogAction, bundle);
    }

    /**
     * Overwrites deviceSn, so the next startPlay("") uses this value as its password.
     */
    @Override
    public void setSpeedLabel(String devSn){
        this.deviceSn = devSn;
    }

    /**
     * Left empty, so per-window date and type are only what updateRecordInfo stores.
     */
    @Override
    protected void setPlaybackWindow(int winIndex, Date date, PBRecordType recordType, boolean isFrist, boolean isSplit) {
    }

    @Override
    protected void onWindowReset(int winIndex) {

    }

    @Override
    protected void onWindowRefresh(int winIndex) {

    }
}
