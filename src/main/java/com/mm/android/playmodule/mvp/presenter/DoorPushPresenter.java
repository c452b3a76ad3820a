/*
 * Handles an incoming door-station call: the constructor enters the calling state and starts the
 * ringtone and the one-second heartbeat right away. dispatchBundleData splits the bundle's "msg"
 * on "::" and resolves field 3 to a cloud device (ids of 1000000 or more, with the offset removed)
 * or to a local door device. After 10 ms it plays either the video channel or the audio-only door
 * stream. It replaces the base bundle handling without calling it, so the base class's delayed
 * routing does not run here. startChannelTalk turns the ringing call into a talk, and
 * closeIfDeviceMatches stops everything when the call's id is named.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.ExtraContract;
import com.mm.android.playmodule.mvp.preview.PlayWindowModel;

import java.util.Timer;

public class DoorPushPresenter<T extends ExtraContract.View2, M extends PlayWindowModel> extends PlayBasePresenter2<T, M> implements ExtraContract.Presenter {

    /**
     * Taken from message field 3; a value of 1000000 or more is a cloud device id plus 1000000,
     * and a smaller value is a local door device id.
     */
    private int    deviceId;
    private String deviceName;
    private DeviceEntity deviceEntity;

    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    /**
     * Only set on the local-door path; a bundle without "msg" clears it, which also turns
     * reportDoorTime into a no-op.
     */
    DoorDevice doorDevice;
    Bundle bundle;
    /**
     * Message field 0; reportDoorTime does nothing while this is empty.
     */
    String msgHead;
    /**
     * Message field 6, passed unchanged to updateDoorCallTime.
     */
    String dateTime;

    /**
     * The ringing starts before any bundle arrives, using the sound player that the base
     * constructor has already created.
     */
    public DoorPushPresenter(T view) {
        super(view);
        isCalling = true;
        setPlayMode(PlayHelper.PlayMode.calling);
        timer2 = new Timer();
        timerTask2 = new HeartbeatTask();
        startTimer();
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        // Posted for every bundle, including one without "msg", before any parsing.
        new PlayEvent(PlayEvent.sharedLinStopAction).post();
        String msg = data.getString("msg");
        if (msg == null) {
            doorDevice = null;
            mView.get().refreshExtra();
            return;
        }
        bundle = data;
        // Fields 0, 3 and 6 are read, so msg needs at least seven "::"-separated parts; e.g.
        // "H::a::b::1000007::c::d::T" gives msgHead "H", deviceId 1000007 (cloud device 7) and
        // dateTime "T".
        String[] temp = msg.split("::");
        msgHead = temp[0];
        dateTime = temp[6];
        deviceId = Integer.valueOf(temp[3]);
        if (deviceId >= 1000000) {
            deviceEntity = model.getDeviceById2(deviceId-1000000);
            if (deviceEntity != null) {
                deviceName = deviceEntity.getDeviceName();
            }
        } else {
            doorDevice = model.getDoorDevice(deviceId);
            // getDoorDevice returns null when the local door device is no longer stored.
            if (doorDevice != null) {
                deviceName = doorDevice.getDeviceName();
            }
        }


        // Playback is deferred by 10 ms; the run method reads the deviceId and doorDevice fields
        // as they stand when it fires.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deviceId >= 1000000) {
                    playChannel(deviceId);
                } else if (doorDevice != null && doorDevice.getSoundOnly() == 0) {
                    // A sound-only value of 0 means the door has a video channel, so it is played
                    // like any other device.
                    playChannel(deviceId);
                } else {
                    DoorDevice doorDevice = model.getDoorDevice(deviceId);
                    if (doorDevice != null) {
                        playDoorDevice(doorDevice);
                        refreshStreamMode();
                    }
                    // The audio-only branch reloads the door device and puts the window into the
                    // NONE state whether or not that lookup succeeds.
                    windowManager.setWindowState(PlayHelper.WinState.NONE, 0, "");
                }
            }
        }, 10);
        setDeviceType(PlayHelper.PlayDeviceType.door_push);

        // If neither lookup found a device, deviceName keeps its earlier value, which is null at
        // first.
        mView.get().showMessage(deviceName);
    }

    @Override
    public void startChannelTalk() {
        // stopCall comes first so the ringtone and heartbeat stop before the talk opens; the talk
        // uses the call type without sound.
        stopCall();
        resetWindowState();
        talkDispatcher.talk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, false);
    }

    @Override protected void onWindowReset(int windowIndex) {

    }

    public void reportDoorTime() {
        if (!TextUtils.isEmpty(msgHead) && deviceId < 1000000 && doorDevice != null) {
            LogHelper.d("blue", "uid = " + doorDevice.getUid() + ", mStrDateTime = " +dateTime, null);
            // Reported only for a local door call with a header; the unread state is refreshed
            // after the time is stored.
            ProviderFactory.getDMSSMainProvider().updateDoorCallTime(doorDevice.getUid(), dateTime);
            ProviderFactory.getMessageProvider().updateUnreadState();
        }
    }

    public void closeIfDeviceMatches(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        // sn must be a decimal integer, since parseInt throws otherwise; it is compared with the
        // raw deviceId, so a cloud call only matches its offset form.
        if (Integer.parseInt(sn) == deviceId) {
            stopAll();
            mView.get().refreshExtra();
        }
    }

    /**
     * Reached from the heartbeat timeout as well; unlike the base version it only refreshes the
     * view and leaves the calling state and window visibility unchanged.
     */
    @Override
    public void endCall() {
        mView.get().refreshExtra();
    }
}
