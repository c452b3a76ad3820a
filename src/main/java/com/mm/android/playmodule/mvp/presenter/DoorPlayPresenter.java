/*
 * Drives a door-station live view. dispatchBundleData waits lastCheckTime, then passes the Bundle
 * through message-intent, alarm-box and door-message handling, and each of these resolves a device
 * or channel and opens it through playDevice or playSoundOnlyDevice. A VTO push can start a
 * ringtone with a one-second Timer, and CountdownTask reports the timeout through timeoutHandler,
 * which cancels the timer and stops ringing. The pendingCall flag links handleDoorMessage to
 * onWindowReady; setLiveWindow and setChannels clear it. Access state comes from sessionType while
 * a session type or ring is known, otherwise from an asynchronous model query, and access config
 * is read on a worker thread through INetSDK.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.company.NetSDK.CFG_ACCESS_EVENT_INFO;
import com.company.NetSDK.INetSDK;
import com.velvara.mobile.utility.sound.SoundPlayer;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.helper.PlayCameraData;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.DeviceSettingContract;
import com.mm.android.playmodule.mvp.preview.PlayWindowModel;
import com.mm.android.playmodule.mvp.preview.PreviewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DoorPlayPresenter<T extends DeviceSettingContract.View2, M extends PlayWindowModel> extends BasePreviewPresenter<T, M> implements DeviceSettingContract.Presenter{
    /**
     * timer and timerTask are replaced as a pair in handleDoorMessage before startTimer, because a
     * cancelled java.util.Timer cannot be scheduled again.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Written only by queryAccessState: true for device status 9001 or sessionType 2, false in
     * every other case.
     */
    private boolean accessOpen = false;
    /**
     * Number of one-second ticks since startTimer; stopTimer resets it to 0.
     */
    int timeoutCounter = 0;
    /**
     * Stays -1 until a door message with more than 11 "::" fields sets it from field 10. While it
     * is not -1, queryAccessState uses it instead of asking the device.
     */
    int sessionType = -1;
    int sessionSubType = -1;
    /**
     * Set by setRinging; while true, queryAccessState takes the state from sessionType rather than
     * querying the device.
     */
    protected boolean ringing = false;
    private boolean pendingCall = false;
    // ticks once a second; after more than 30 ticks the ringing times out
    public class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // The check comes before the increment, so with the first tick at delay 0 the counter
            // reaches 31 at t = 30 s and the message is first posted on the tick at t = 31 s.
            // Later ticks keep posting until the handler cancels the timer.
            if (timeoutCounter > 30) {
                Message msg = timeoutHandler.obtainMessage(0);
                timeoutHandler.sendMessage(msg);
            } else {
                timeoutCounter++;
            }
        }
    }
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the presenter. It also runs the delayed bundle handling and the delayed ringtone
     * start.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && timer != null) {
                timer.cancel();
                onTimeout();
            }
        }
    };

    SoundPlayer audioPlayer;

    public DoorPlayPresenter(T view) {
        super(view);
        model = (M) new PreviewModel();
        // The ringtone player is created once per presenter. stopAll releases it and sets the
        // field to null, after which every play and stop call is skipped by the null checks.
        audioPlayer = new SoundPlayer(ProviderFactory.getAppProvider().getContext(), true, PlayModuleResources.raw.ringtone);
    }

    @Override
    public List<Group> getGroups() {
        return null;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        // The base class still sees a null bundle; only the door-specific handling is skipped.
        if (bundle == null) {
            return;
        }
        // The three handlers run in this order on timeoutHandler's thread after lastCheckTime
        // milliseconds. Each reads its own keys, so one bundle can trigger more than one
        // playDevice call.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                handleMsgIntent(bundle);
                handleAlarmBoxPush(bundle);
                handleDoorMessage(bundle);
            }
        }, lastCheckTime);
    }

    private void handleAlarmBoxPush(Bundle bundle) {
        if (bundle != null) {
            // The two flags are checked independently. The push variant reads "DeviceID" with
            // Bundle's default of 0, and the other reads "deviceId" with a default of -1.
            if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                playDevice(bundle.getInt("DeviceID"));
            }
            if (bundle.getBoolean("isPushAlarmBox", false)) {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                playDevice(bundle.getInt("deviceId", -1));
            }
        }
    }

    private void handleMsgIntent(Bundle bundle) {
        // The order of the checks decides the path: a message-intent push wins over a cloud
        // preview, which wins over the gIds key. The first two return even when no device matches
        // the SN.
        if (bundle.getBoolean("isMsgIntentPush", false)) {
            setDeviceType(PlayHelper.PlayDeviceType.common_push);
            String deviceSN = bundle.getString("deviceSN");
            DeviceEntity deviceEntity = ((PlayWindowModel) model).getDeviceBySN2(deviceSN);
            if (deviceEntity != null) {
                playDevice(deviceEntity.toDevice().getId());
            }
            return;
        }
        String previewType = bundle.getString("previewType");
        if (previewType != null && previewType.equals("cloud")) {
            String deviceSN = bundle.getString("deviceSN");
            DeviceEntity deviceEntity = ((PlayWindowModel) model).getDeviceBySN2(deviceSN);
            if (deviceEntity != null) {
                playDevice(deviceEntity.toDevice().getId());
            }
            return;
        }
        // gIds may hold either one int device id or a list of channel ids. Bundle.getInt returns
        // the default -1 when the key holds another type, so the list path is tried then.
        int deviceId = bundle.getInt("gIds", -1);
        if (deviceId != -1) {
            playDevice(deviceId);
        } else {
            List<Integer> list = bundle.getIntegerArrayList("gIds");
            if (list != null) {
                // Only the first channel id of the list is used to find the device.
                Integer channelId = list.get(0);
                Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
                if (device != null) {
                    playDevice(device.getId());
                    queryAccessConfig(device, false);
                }
            }
        }
    }

    private void handleDoorMessage(Bundle bundle) {
        String msgStr = bundle.getString("msg");
        if (msgStr == null) {
            return;
        }
        boolean vtoPushFlag = bundle.getBoolean("vto_push_flag");
        boolean statusBackground = bundle.getBoolean("status_background");
        boolean doorMsg = bundle.getBoolean("door_msg");
        // Ringing starts only for a VTO push that arrives while not in the background, with
        // ringing enabled by the provider, and never for a door_msg bundle. Any running timer is
        // cancelled, and a fresh Timer and CountdownTask pair is built before scheduling.
        if (!statusBackground && vtoPushFlag && ProviderFactory.getDMSSCompatibleProvider().isRingEnabled() && !doorMsg) {
            setRinging(true);
            stopTimer();
            timer = new Timer();
            timerTask = new CountdownTask();
            startTimer();
        }
        // The message is "::"-separated. A door_msg bundle takes the channel id from field 1 and
        // any other from field 3, and field 4 is the event type. With fewer than 5 fields,
        // handling ends after any ringing has already started.
        String[] msgArray = msgStr.split("::");
        if (msgArray.length < 5) {
            return;
        }
        int channelId;
        if (doorMsg) {
            channelId = Integer.valueOf(msgArray[1]).intValue();
        } else {
            channelId = Integer.valueOf(msgArray[3]).intValue();
        }
        String eventType = msgArray[4];
        // parse session type
        if (msgArray.length > 11) {
            // Only messages with at least 12 fields set the session state; otherwise the values
            // from an earlier message remain in place.
            sessionType = Integer.parseInt(msgArray[10]);
            sessionSubType = Integer.parseInt(msgArray[11]);
        }
        // ids from 1000000 up refer to cloud devices
        if (channelId >= 1000000) {
            LogHelper.i("blue", "door cloud msg", null);

            if (bundle.get("CloudEncrypt") != null
                    && bundle.get("CloudEncrypt") instanceof Boolean) {
                boolean cloudEncrypt = ((Boolean) bundle.get("CloudEncrypt")).booleanValue();
                String cloudPsk = (String) bundle.get("CloudPsk");
            }
            // The cloud device id is the channel id minus 1000000; for example, 1000042 gives
            // device 42.
            DeviceEntity deviceEntity = ((PlayWindowModel) model).getDeviceById2(channelId - 1000000);
            if (deviceEntity != null) {
                playDevice(deviceEntity.toDevice().getId());
                // Without a VTO push flag the call starts at once, and pendingCall repeats it in
                // onWindowReady. Any later setLiveWindow clears the flag, and playDevice calls
                // setLiveWindow.
                if (!vtoPushFlag) {
                    pendingCall = true;
                    startCall(true);
                }
            }
        } else {
            DoorDevice doorDevice = ((PlayWindowModel) model).getDoorDevice(channelId);
            if (doorDevice == null) {
                return;
            }
            boolean ISBACK = bundle.getBoolean("status_background", false);
            if (doorDevice.getSoundOnly() == 0) {
                LogHelper.i("blue_door_play", "onViewCreated", null);
                playDevice(channelId);
            } else {
                // Sound-only devices get their camera without setLiveWindow, so access state is
                // queried here explicitly and the window is put in state NONE.
                playSoundOnlyDevice(doorDevice);
                queryAccessState();
                if (ISBACK) {
                    LogHelper.i("door_blue_", " isback", null);

                    windowManager.setWindowState(PlayHelper.WinState.NONE, 0, "");
                } else
                    windowManager.setWindowState(PlayHelper.WinState.NONE, 0, "");
            }
            // pendingCall is set after playDevice or playSoundOnlyDevice has run, so their window
            // setup cannot clear it; only a later setLiveWindow or setChannels does.
            if (!vtoPushFlag) {
                pendingCall = true;
                startCall(true);
            }
        }
    }

    private void playSoundOnlyDevice(DoorDevice doorDevice) {
        // Adds the first camera that PlayHelper builds for channel 0 of the door device to the
        // current window, and leaves pendingCall untouched. Without that channel no camera is
        // added, but the title is still shown.
        int windowIndex = getWindowIndex();

        String deviceName = doorDevice.getDeviceName();
        Channel channel = ((PlayWindowModel) model).getChannelByDIDAndNum2(doorDevice.getId(), 0);
        if (channel != null) {
            List<Integer> channelList = new ArrayList<>();
            channelList.add(channel.getId());
            PlayCameraData cameraData = PlayHelper.getPlayParams(context, windowIndex, windowManager, channelList);

            if (cameraData != null) {
                List<Camera> list = cameraData.getCameras();
                if (list != null && list.size() > 0) {
                    windowManager.addCamera(windowIndex, list.get(0));
                    if (cameraData.getWindowInfoMap() != null) {
                        windowManager.addExtendAttributeInfo(cameraData.getWindowInfoMap());
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(deviceName)) {
            mView.get().showTitle(deviceName);
        }
    }

    /**
     * Opening any channel cancels a pending call, so onWindowReady starts no call for it.
     */
    @Override
    public void setLiveWindow(int index, int channelId) {
        pendingCall = false;
        super.setLiveWindow(index, channelId);
        // Access state is refreshed after every window change, so the value passed to the view's
        // setChannel matches the newly opened channel.
        queryAccessState();
    }

    @Override
    public void setChannels(List<Integer> channelIds) {
        pendingCall = false;
        super.setChannels(channelIds);
        queryAccessState();
    }

    public boolean playChannel(int id) {
        String title;
        // Cloud channel ids are offset by 1000000, and the title comes from the device with the
        // channel's SN. Unlike playDevice, this opens the given channel id directly in window 0
        // and never queries access config.
        if (id >= 1000000) {
            ChannelEntity ch = ((PlayWindowModel) model).getChannelEntityById2(id - 1000000);
            if (ch == null) {
                return false;
            }
            title = ((PlayWindowModel) model).getDeviceBySN2(ch.getDeviceSN()).getDeviceName();
        } else {
            Device device = ((PlayWindowModel) model).getDeviceByChannelId(id);
            if (device == null) {
                return false;
            }
            title = device.getDeviceName();
        }
        setLiveWindow(0, id);
        mView.get().showTitle(title);
        // The view is enabled only while the sub stream is the current stream type.
        mView.get().setEnabled(getStreamType() == PreviewStreamPresenter.subStreamType);
        return true;
    }

    /**
     * Always opens window 0 on channel 0 of the device. If that channel is missing, -1 is passed
     * to setLiveWindow. Access config is queried only for local devices.
     */
    public boolean playDevice(int id) {
        String title;
        Channel channel = null;
        // A cloud id such as 1000007 looks up cloud device 7, then its channel number 0 by the
        // device SN.
        if (id >= 1000000) {
            DeviceEntity deviceEntity = ((PlayWindowModel) model).getDeviceById2(id - 1000000);
            if (deviceEntity == null) {
                return false;
            }
            title = deviceEntity.getDeviceName();
            ChannelEntity channelEntity = ((PlayWindowModel) model).getChannelBySNAndNum2(deviceEntity.getSN(), 0);
            if (channelEntity != null) {
                channel = channelEntity.toChannel();
            }
        } else {
            Device device = ((PlayWindowModel) model).getLocalDeviceById(id);
            if (device == null) {
                return false;
            }
            title = device.getDeviceName();
            channel = ((PlayWindowModel) model).getChannelByDIDAndNum2(id, 0);

            queryAccessConfig(device, false);
        }
        setLiveWindow(0, channel != null ? channel.getId() : -1);
        mView.get().showTitle(title);
        mView.get().setEnabled(getStreamType() == PreviewStreamPresenter.subStreamType);
        return true;
    }

    public void queryAccessState() {
        // The device is asked only when no session type is known and no ring is in progress.
        // Otherwise a session type of 2 gives accessOpen true and setChannel(2), and any other
        // value gives false and setChannel(1).
        if (sessionType == -1 && !ringing) {
            final int screen = windowManager.getSelectedWindowIndex();
            WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(screen));

            // In the reply, what == 1 with status 9001 gives accessOpen true and setChannel(2).
            // Any other status, or what != 1, gives false and setChannel(1).
            DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {

                @Override
                protected void handleBussiness(Message msg) {
                    if (msg.what == 1) {
                        if (((Integer) msg.obj) == 9001) {
                            accessOpen = true;
                            DoorPlayPresenter.this.mView.get().setChannel(2);
                        } else {
                            accessOpen = false;
                            DoorPlayPresenter.this.mView.get().setChannel(1);
                        }
                    } else {
                        accessOpen = false;
                        DoorPlayPresenter.this.mView.get().setChannel(1);
                    }
                }
            };
            ((PlayWindowModel) model).closeWindow(windowInfo, dhBaseHandler);
        } else {
            if (sessionType == 2) {
                accessOpen = true;
                mView.get().setChannel(2);
            } else {
                accessOpen = false;
                mView.get().setChannel(1);
            }
        }
    }

    /**
     * Does nothing unless the selected window is playing. The model's stopWindowStream sends 0xfe
     * (254) as the control command with the door-open structure, which opens the door.
     */
    public void openDoor() {
        final int screen = windowManager.getSelectedWindowIndex();
        if (!isWindowPlaying(screen)) {
            return;
        }
        // The wait dialog stays up until the handler runs; both outcomes hide it before showing a
        // toast.
        mView.get().showProgressDialog(PlayModuleResources.string.common_msg_wait, false);
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                DoorPlayPresenter.this.mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    DoorPlayPresenter.this.mView.get().showToastInfo(PlayModuleResources.string.open_access_success, 20000);
                    DoorPlayPresenter.this.mView.get().setVisible(true);

                } else {
                    DoorPlayPresenter.this.mView.get().showToastInfo(PlayModuleResources.string.open_access_failed, 0);
                    DoorPlayPresenter.this.mView.get().setVisible(false);
                }

            }
        };
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(screen));
        ((PlayWindowModel) model).stopWindowStream(windowInfo, 0xfe, dhBaseHandler);
    }

    public void hangUp() {
        // Only the talk session stops; the ringing flag and the ringtone are left to stopAudio and
        // onTimeout.
        talkDispatcher.stopTalk();
    }

    @Override
    public void startChannelTalk() {
        // Differs from startCall in using talk type "talk", passing false for both trailing flags,
        // and leaving the ringtone playing.
        resetWindowState();
        talkDispatcher.talk(PlayHelper.TalkMode.device, PlayHelper.TalkType.talk, false, false);
    }

    public void startCall(boolean showEndButton) {
        // stopAudio ends the ringtone and countdown but does not clear ringing, so
        // queryAccessState keeps using sessionType until onTimeout or setRinging(false).
        stopAudio();
        resetWindowState();
        talkDispatcher.talk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, showEndButton);
    }

    public void queryAccessConfig(final Device device, final boolean refresh) {
        // what == 1 carries emState in arg1 and nUnlockHoldInterval in arg2 for showDevice. what
        // == 2 carries INetSDK's last error as obj, and isTouchThrottled gets that error, or -1
        // when obj is not an Integer.
        DHBaseHandler mHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    DoorPlayPresenter.this.mView.get().showDevice(device, msg.arg1, msg.arg2);
                } else {
                    DoorPlayPresenter.this.mView.get().hideProgressDialog();
                    if (msg.obj instanceof Integer) {
                        DoorPlayPresenter.this.mView.get().isTouchThrottled(((Integer) msg.obj).intValue());
                    } else {
                        DoorPlayPresenter.this.mView.get().isTouchThrottled(-1);
                    }
                }
            }
        };
        RxThread thread = new RxThread();
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(mHandler) {
            @Override
            public void doTask() throws BusinessException {
                long handle = LoginModule.instance().getLoginHandle(device).handle;
                // A login handle of 0 is reported as a failure with the SDK's last error, and no
                // query is made.
                if (handle == 0) {
                    if (mHandler != null) {
                        mHandler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                CFG_ACCESS_EVENT_INFO accessEventInfo = new CFG_ACCESS_EVENT_INFO();
                // Reads the device's "AccessControl" config for channel 0 into a 5120-char buffer
                // and parses it into accessEventInfo.
                boolean result = queryDeviceConfig("AccessControl",
                        accessEventInfo, handle, 0, 5120);
                if (result) {
                    mHandler.obtainMessage(1, accessEventInfo.emState, accessEventInfo.nUnlockHoldInterval).sendToTarget();
                } else {
                    if (mHandler != null) {
                        mHandler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                }
            }
        };
        thread.createThread(baseRxOnSubscribe);
    }

    public boolean queryDeviceConfig(String commondName, Object outBuffer,
                                     long mClientHander, int channel, int bufLen) {
        // Because && short-circuits, ParseData runs only after GetNewDevConfig succeeds, and the
        // result is true only when both succeed. retLen is not read after the call.
        Integer retLen = new Integer(0);
        char[] szOut = new char[bufLen];
        boolean ret = INetSDK.GetNewDevConfig(mClientHander, commondName,
                channel, szOut, bufLen, retLen, 10000);
        return ret && INetSDK.ParseData(commondName, szOut, outBuffer, null);
    }

    @Override
    public void stopAll() {
        super.stopAll();
        // This also cancels the ring countdown and releases the ringtone player. Afterwards
        // audioPlayer is null, so startTimer and stopAudio play and stop no sound.
        stopTimer();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    @Override
    protected void onWindowRefresh(int windowIndex) {

    }

    @Override
    protected void onWindowReady(int winIndex) {
        super.onWindowReady(winIndex);
        // The call is started again once the window is ready, then the flag is cleared so later
        // ready events start no further calls.
        if (pendingCall) {
            startCall(true);
            pendingCall = false;
        }
    }

    private void stopTimer() {
        // The counter is reset only when a timer exists. The cancelled Timer stays in the field
        // and cannot be reused, which is why handleDoorMessage builds a new one.
        if (timer != null) {
            timer.cancel();
            timeoutCounter = 0;
        }
    }

    public void startTimer() {
        // Needs a freshly built timer and timerTask; the first tick runs at once. The ringtone
        // starts now and is started again 200 ms later through timeoutHandler.
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
        timeoutHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (audioPlayer != null) {
                    audioPlayer.play(true);
                }
            }
        }, 200);
        if (audioPlayer != null) {
            audioPlayer.play(true);
        }
    }

    public void stopAudio() {
        stopTimer();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }


    public void onTimeout() {
        // Reached through timeoutHandler once the countdown passes 30 ticks. It stops the ringtone
        // and clears ringing, which also calls setLoading2(false).
        stopAudio();
        setRinging(false);
    }

    public void setRinging(boolean ringing) {
        this.ringing = ringing;
        // The view's setLoading2 is kept in step with ringing on every change.
        mView.get().setLoading2(ringing);
    }

    @Override
    protected void onWindowStopped(int winIndex) {}
    @Override
    protected void onWindowReset(int winIndex) {}
}
