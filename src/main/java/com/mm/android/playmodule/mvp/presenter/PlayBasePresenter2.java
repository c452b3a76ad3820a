/*
 * Drives live preview windows and also the ringing and talk flow of a door call.
 * dispatchBundleData waits lastCheckTime, then passes the bundle to three handlers in turn:
 * preview requests (message SN, cloud SN or channel-group ids), alarm-box pushes, and door
 * messages. Each of them may call playChannel. That method turns a device id into the device's
 * channel 0 and shows it in window 0, with ids of 1000000 or more read as offset cloud ids.
 * Ringing uses shared state: startTimer runs HeartbeatTask every second with a looping sound, the
 * timer ends the call after about 31 ticks, and stopCall or cancelTimer stop it. needRefresh
 * defers a startCall until onWindowReady. mediaIndex or a model reply sets isAlternate, which
 * controls touch throttling and resumePlay2.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.helper.PlayCameraData;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.WindowContract;
import com.mm.android.playmodule.mvp.preview.PlayWindowModel;
import com.mm.android.playmodule.mvp.preview.PreviewModel;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.db.ChannelGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayBasePresenter2<T extends WindowContract.View2, M extends PlayWindowModel> extends BasePreviewPresenter<T, M> implements
        WindowContract.Presenter {

    /**
     * Written only by refreshStreamMode; resumePlay2 uses it to choose between refreshing the
     * window and showing slot 0.
     */
    private boolean isAlternate = false;

    com.velvara.mobile.utility.sound.SoundPlayer talkHelper;
    /**
     * Seconds counted by HeartbeatTask since the last cancelTimer, the only place that resets it.
     */
    int heartbeatCount = 0;
    /**
     * A cancelled Timer cannot be scheduled again, and a TimerTask cannot be scheduled twice, so
     * every restart creates a new timer2 and timerTask2 before startTimer.
     */
    Timer timer2;
    TimerTask timerTask2;
    /**
     * Stays -1 until a door message with at least 12 fields arrives; while it is -1,
     * refreshStreamMode asks the model instead.
     */
    int mediaIndex = -1;
    int mediaSubIndex = -1;


    public PlayBasePresenter2(T view) {
        super(view);
        // Whatever model the parent set is replaced here by a PreviewModel, cast unchecked to the
        // model type.
        model = (M) new PreviewModel();
        talkHelper = new com.velvara.mobile.utility.sound.SoundPlayer(ProviderFactory
                .getAppProvider().getContext(), true,
                PlayModuleResources.PlaybackRaws.ring);
    }

    @Override
    public void dispatchBundleData(final Bundle args) {
        // super runs before the null check, so the parent also receives a null bundle.
        super.dispatchBundleData(args);

        if (args == null) {
            return;
        }

        // The three handlers run on timerHandler's thread in this order; each may call playChannel
        // on window 0, so the last one that plays decides the shown channel.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFromIntentBundle(args);
                handlePushBundle(args);
                handleDoorMsg(args);
            }
        }, lastCheckTime);

    }

    /**
     * Changed through setCalling, which also shows or hides the window view.
     */
    protected boolean isCalling = false;
    private void handlePushBundle(Bundle bundle) {
        if (bundle != null) {
            // Both flags may be set; the alarm box is then played second and its device type is
            // the one kept. The two branches read different id keys ("DeviceID" and "deviceId").
            if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                // 点击消息过来的直接在第一个窗口进行播放
                playChannel(bundle.getInt("DeviceID"));

            }

            if (bundle.getBoolean("isPushAlarmBox", false)) {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                // 点击消息过来的直接在第一个窗口进行播放
                playChannel(bundle.getInt("deviceId", -1));
            }
        }
    }

    private void playFromIntentBundle(Bundle bundle) {
        // A message push resolves the device by its serial and plays it; an unknown serial plays
        // nothing, but the device type stays common_push.
        if (bundle.getBoolean("isMsgIntentPush", false)) {
            // 点击消息过来的直接在第一个窗口进行播放
            setDeviceType(PlayHelper.PlayDeviceType.common_push);

            String msgSnstr = bundle.getString("deviceSN");
            DeviceEntity entity = model.getDeviceBySN2(msgSnstr);
            if (entity != null) {
                playChannel(entity.toDevice().getId());
            }

        } else {
            String type = bundle.getString("previewType");
            if (type != null && type.equals("cloud")) {
                String deviceSn = bundle.getString("deviceSN");
                DeviceEntity entity = model.getDeviceBySN2(deviceSn);
                if (entity != null) {
                    playChannel(entity.toDevice().getId());
                }
            } else {
                // An integer-list value stored under "gIds" is not an int, so Bundle.getInt
                // returns the default -1 and the list branch below reads it instead.
                int gIds = bundle.getInt("gIds", -1);
                // 看下有没有传 gIds 参数
                if (gIds != -1) {
                    playChannel(gIds);
                } else {
                    // 看下能否看能否用不同类型的方式为预览组件传需要请求的 channel
                    List<Integer> gIdList = bundle.getIntegerArrayList("gIds");
                    if (null != gIdList) {
                        // Only the first list entry is used, as a channel id whose device is then
                        // played.
                        Device device = DeviceManager.instance().getDeviceByChannelID(gIdList.get(0));
                        if (null != device) {
                            playChannel(device.getId());
                        }
                    }
                }
            }
        }
    }

    private void handleDoorMsg(Bundle bundle) {
        String msg = bundle.getString("msg");

        if (msg == null) {
            return;
        }
        // Absent flags read as false.
        boolean vto_push_flag = bundle.getBoolean("vto_push_flag");
        boolean status_background = bundle.getBoolean("status_background");
        boolean door_msg = bundle.getBoolean("door_msg");

        // Ringing restarts only for a foreground VTO push with ring enabled that is not a
        // door_msg; a fresh Timer and task are needed because the old ones are cancelled.
        if (!status_background && vto_push_flag && ProviderFactory.getDMSSCompatibleProvider().isRingEnabled()&& !door_msg) {
            setCalling(true);
            cancelTimer();
            timer2 = new Timer();
            timerTask2 = new HeartbeatTask();
            startTimer();
        }
        String devicestring = msg;
        int deviceID = 0;
        // A door_msg carries the id in field 1; other messages carry it in field 3, the same field
        // DoorPushPresenter reads.
        if (door_msg) {
            deviceID = Integer.valueOf(devicestring.split("::")[1]);
        } else {
            deviceID = Integer.valueOf(devicestring.split("::")[3]);
        }

        String devSN = devicestring.split("::")[4];
        String[] temp = devicestring.split("::");
        // The extra media fields are read only when the message has at least 12 fields.
        if(temp.length > 11){
            // e.g. fields 10 and 11 of "2" and "0" give mediaIndex 2, which refreshStreamMode
            // turns into alternate mode with throttle 2.
            mediaIndex = Integer.parseInt(temp[10]);
            mediaSubIndex = Integer.parseInt(temp[11]);
        }

        if (deviceID >= 1000000) {
            LogHelper.i("blue", "door cloud msg", null);
            if (bundle.get("CloudEncrypt") != null && bundle.get("CloudEncrypt") instanceof Boolean) {
                boolean cloudEncrypt = (Boolean)bundle.get("CloudEncrypt");
                String cloudPSK = (String)bundle.get("CloudPsk");
            }
            // e.g. 1000005 looks up cloud device 5; an unknown cloud device ends the handler
            // without starting a call.
            DeviceEntity entity = model.getDeviceById2(deviceID - 1000000);
            if (entity != null) {
                playChannel(entity.toDevice().getId());
                if (!vto_push_flag) {
                    // needRefresh is set after playChannel because setLiveWindow clears it;
                    // onWindowReady then calls startCall once more and clears the flag.
                    needRefresh = true;
                    startCall(true);
                }
            }
        } else {
            DoorDevice doorDevice = model.getDoorDevice(deviceID);
            if (doorDevice == null) {
                return;
            }
            boolean isback = bundle.getBoolean("status_background", false);

            // A sound-only value of 0 plays the video channel, and any other value builds the door
            // stream directly in the current window.
            if (doorDevice.getSoundOnly() == 0) {
                LogHelper.i("blue_door_play", "onViewCreated", null);
                playChannel(deviceID);
            } else {
                playDoorDevice(doorDevice);
                refreshStreamMode();
                if (isback) {
                    LogHelper.i("door_blue_", " isback", null);
                    windowManager.setWindowState(PlayHelper.WinState.NONE, 0, "");
                } else {
                    windowManager.setWindowState(PlayHelper.WinState.NONE, 0, "");
                }
            }
            if (!vto_push_flag) {
                needRefresh = true;
                startCall(true);
            }
        }

    }



    /**
     * Uses channel 0 of the door device in the selected window. If the channel, play data or
     * camera list is missing, no camera is added, though a non-empty name is still shown. Only the
     * first camera is added.
     */
    protected void playDoorDevice(DoorDevice device) {
        int showIndex = getWindowIndex();

        String name = device.getDeviceName();

        Channel channel = model.getChannelByDIDAndNum2(device.getId(), 0);

        if (channel != null) {
            List<Integer> cameras = new ArrayList<Integer>();
            cameras.add(channel.getId());

            PlayCameraData cameraData = PlayHelper.getPlayParams(context, 
                    (showIndex), windowManager, cameras);
            if (cameraData != null) {
                List<Camera> channelCameraEntities = cameraData.getCameras();
                if (channelCameraEntities != null
                        && channelCameraEntities.size() > 0) {
                    windowManager.addCamera(showIndex, channelCameraEntities.get(0));

                    if (cameraData.getWindowInfoMap() != null) {
                        windowManager.addExtendAttributeInfo(cameraData.getWindowInfoMap());
                    }

                }
            }
        }

        if (!TextUtils.isEmpty(name)) {
            mView.get().showMessage(name);
        }
    }

    /**
     * Set when a call should start once the window is ready; cleared by setLiveWindow, setChannels
     * and onWindowReady.
     */
    private boolean needRefresh = false;
    @Override
    public void setLiveWindow(int currentIndex, int channelGroupId) {
        // Cleared before the new window is set, so a call pending for an earlier channel does not
        // start when this window becomes ready.
        needRefresh = false;
        super.setLiveWindow(currentIndex, channelGroupId);
        refreshStreamMode();
    }

    @Override
    public List<Group> getGroups() {
        return model.getGroupList(1);

    }

    @Override
    public void setChannels(List<Integer> moCamareID) {
        needRefresh = false;
        super.setChannels(moCamareID);
        refreshStreamMode();
    }

    /**
     * The argument is a channel id: a cloud one is looked up by id minus 1000000 and its device by
     * serial, a local one by channel. Window 0 then gets the unmodified id, and false means the
     * channel or local device was not found.
     */
    public boolean snapshot(int deviceId) {
        boolean bRet = false;
        String deviceName = "";
        if (deviceId >= 1000000) {
            ChannelEntity channel = model.getChannelEntityById2(deviceId-1000000);
            if (channel == null) {
                return bRet;
            }
            DeviceEntity deviceEntity = model.getDeviceBySN2(channel.getDeviceSN());
            deviceName = deviceEntity.getDeviceName();
        } else {
            Device device = model.getDeviceByChannelId(deviceId);
            if (device == null) {
                return bRet;
            }
            deviceName = device.getDeviceName();
        }

        setLiveWindow(0, deviceId);

        mView.get().showMessage(deviceName);

        mView.get().setWindowLoading(getStreamType() == PreviewStreamPresenter.subStreamType);
        refreshPlayStatus();

        bRet = true;
        return bRet;
    }

    /**
     * Returns false only when the device is missing. A missing channel still resets window 0 with
     * -1; e.g. 1000003 resolves cloud device 3, then channel 0 under that device's serial.
     */
    public boolean playChannel(int id) {
        boolean bRet = false;
        String deviceName = "";
        Channel channel = null;
        // ids from 1000000 up refer to cloud devices
        if (id >= 1000000) {
            DeviceEntity deviceEntity = model.getDeviceById2(id-1000000);
            if (deviceEntity == null) {
                return bRet;
            }
            deviceName = deviceEntity.getDeviceName();
            ChannelEntity channelEntity = model.getChannelBySNAndNum2(deviceEntity.getSN(), 0);
            if (channelEntity != null) {
                channel = channelEntity.toChannel();
            }
        } else {
            Device device = model.getLocalDeviceById(id);
            if (device == null) {
                return bRet;
            }
            deviceName = device.getDeviceName();
            channel = model.getChannelByDIDAndNum2(id,0);
        }


        setLiveWindow(0, channel != null ? channel.getId() : -1);

        mView.get().showMessage(deviceName);

        // The loading indicator is on only when the current stream type is the sub stream.
        mView.get().setWindowLoading(getStreamType() == PreviewStreamPresenter.subStreamType);
        refreshPlayStatus();

        bRet = true;
        return bRet;
    }


    /**
     * A known mediaIndex is used directly: 2 gives alternate mode with throttle 2, any other value
     * gives throttle 1. Without it the mode comes back later from the model through the handler.
     */
    public void refreshStreamMode() {
        if (this.mediaIndex != -1) {
            if (this.mediaIndex == 2) {
                this.isAlternate = true;
                this.mView.get().isTouchThrottled(2);
            } else {
                this.isAlternate = false;
                this.mView.get().isTouchThrottled(1);
            }
        } else {
            int index = windowManager.getSelectedWindowIndex();
            WindowInfo window = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(index));
            DHBaseHandler handler = new DHBaseHandler(this.mView) {
                protected void handleBussiness(Message msgX) {
                    if (msgX.what == 1) {
                        // Only a success reply whose value is 9001 selects alternate mode; any
                        // other value or a failed reply selects throttle 1.
                        if (((Integer)msgX.obj).intValue() == 9001) {
                            PlayBasePresenter2.this.isAlternate = true;
                            ((WindowContract.View2)PlayBasePresenter2.this.mView.get()).isTouchThrottled(2);
                        } else {
                            PlayBasePresenter2.this.isAlternate = false;
                            ((WindowContract.View2)PlayBasePresenter2.this.mView.get()).isTouchThrottled(1);
                        }
                    } else {
                        PlayBasePresenter2.this.isAlternate = false;
                        ((WindowContract.View2)PlayBasePresenter2.this.mView.get()).isTouchThrottled(1);
                    }

                }
            };
            ((PlayWindowModel) this.model).closeWindow(window, handler);
        }
    }

    public void openPlayActivity() {

        Intent intent = new Intent(this.context, ProviderFactory.getDMSSDeviceFunProvider().getDeviceFunActivityClass());

        int index = windowManager.getSelectedWindowIndex();
        WindowInfo window = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(index));
        // Extras are added only when the selected window has a device; the channel id string must
        // be numeric or Integer.valueOf throws.
        if (window != null && window.getDevice() != null) {
            intent.putExtra("channelId", Integer.valueOf(window.getChannelId()).intValue());
            intent.putExtra("deviceId", window.getDevice().getId());

        }

        // Intent.FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }


    /**
     * Returns without action when the selected window is not open or when checkFunctionSupported
     * reports true.
     */
    public void resumePlay2() {
        int index = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }
        boolean temp = this.checkFunctionSupported(index, true);
        if (temp) {
            return;
        }
        if (isAlternate) {
            this.mView.get().refreshWindow();
        } else {
            this.mView.get().showWindowSlot(0);
        }

    }

    public void openDoor(int groupId) {
        int index = windowManager.getSelectedWindowIndex();
        this.mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);
        // The progress dialog is hidden on every reply; what 1 shows the success toast with 20000,
        // any other value shows the failure toast with 0.
        DHBaseHandler handler = new DHBaseHandler(this.mView) {
            protected void handleBussiness(Message msg) {
                ((WindowContract.View2)PlayBasePresenter2.this.mView.get()).hideProgressDialog();

                if (msg.what == 1) {
                    ((WindowContract.View2)PlayBasePresenter2.this.mView.get()).showToastInfo(PlayModuleResources.PlaybackStrings.open_door_success, 20000);
                } else {
                    ((WindowContract.View2)PlayBasePresenter2.this.mView.get()).showToastInfo(PlayModuleResources.PlaybackStrings.open_door_failed, 0);
                }
            }
        };
        WindowInfo window = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(index));
        ((PlayWindowModel) this.model).openWindowStream(window, groupId, handler);
    }


    public void stopTalk() {
        this.talkDispatcher.stopTalk();
    }


    /**
     * Skipped when the selected window has no channel info; a reply with what 1 carries a Boolean
     * that sets the window's active state.
     */
    public void refreshPlayStatus() {
        int index = windowManager.getSelectedWindowIndex();
        WindowInfo window = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(index));
        if (window == null) {
            return;
        }
        DHBaseHandler handler = new DHBaseHandler(this.mView) {
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    ((WindowContract.View2)PlayBasePresenter2.this.mView.get()).setWindowActive((Boolean)msg.obj);
                }
            }
        };
        ((PlayWindowModel) this.model).pauseWindow(window, handler);
    }


    /**
     * Opens a plain talk (talk type, no sound), unlike startCall, which first stops the ringing
     * and uses the call type.
     */
    @Override
    public void startChannelTalk() {
        resetWindowState();
        talkDispatcher.talk(PlayHelper.TalkMode.device, PlayHelper.TalkType.talk, false, false);
    }

    /**
     * stopCall goes first so the ringtone and heartbeat stop before the call talk opens; sound is
     * passed on unchanged.
     */
    public void startCall(boolean sound) {
        stopCall();
        resetWindowState();
        talkDispatcher.talk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, sound);
    }


    /**
     * An unopened selected window gets a tip toast instead of the favorite state 1.
     */
    public void showFavoriteTip() {
        int groupId = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(groupId)) {
            this.mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.no_camera_fav_tip, 0);
        } else {
            this.mView.get().showWindowState(1);
        }
    }


    @Override
    public void stopAll() {
        super.stopAll();
        cancelTimer();

        if (talkHelper != null) {
            talkHelper.release();
            talkHelper = null;
        }
    }

    /**
     * Created with the no-argument Handler, so it runs on the looper of the thread that built the
     * presenter. Message 0 moves the timeout from the Timer thread to that thread before endCall
     * runs.
     */
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (timer2 != null) {
                        timer2.cancel();
                        endCall();
                    }
                    break;
            }
        }
    };

    // Ends the call once more than 30 one-second ticks have passed.
    public class HeartbeatTask extends TimerTask {
        public void run() {
            // The first tick runs at 0 ms and each tick below the limit adds one; after 31 ticks
            // the count is 31, so the tick at about 31 s sends message 0.
            if (heartbeatCount > 30) {
                Message message = timerHandler.obtainMessage(0);
                timerHandler.sendMessage(message);
            } else {
                heartbeatCount++;
            }
        }

    }

    /**
     * The count is reset only when a timer exists; after cancel, timer2 cannot be scheduled again.
     */
    private void cancelTimer() {
        if (timer2 != null) {
            timer2.cancel();
            heartbeatCount = 0;
        }
    }

    /**
     * Needs an uncancelled timer2 and an unscheduled timerTask2. The first tick runs at once, and
     * the looping sound is started now and asked again after 200 ms.
     */
    public void startTimer() {
        timer2.scheduleAtFixedRate(timerTask2, 0, 1000);
        timerHandler.postDelayed(new Runnable() {
            public void run() {
                if (talkHelper != null) {
                    talkHelper.play(true);
                }
            }
        }, 200);
        if (talkHelper != null) {
            talkHelper.play(true);

        }
    }

    public void stopCall() {
        cancelTimer();
        if (talkHelper != null) {
            talkHelper.stop();
        }

    }

    public void showChannelId() {
        int groupId = windowManager.getSelectedWindowIndex();
        // The selected window's channel id string is parsed as an int, so a non-numeric id throws.
        int channelId = Integer.parseInt(PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(groupId)).getChannelId());
        mView.get().showWindowState(channelId);
    }

    /**
     * favoriteSet is a group id. The selected window's channel is added to that group, and the
     * success toast appears only when the group exists.
     */
    public void addToFavorite(int favoriteSet) {

        int groupId = windowManager.getSelectedWindowIndex();
        List<Integer> channelList = new ArrayList<Integer>();
        channelList.add(Integer.parseInt(PlayHelper
                .toWindowInfo(windowManager.getWindowChannelInfo(groupId)).getChannelId()));
        Group mCurrentFavGroup = model.getGroupById(favoriteSet);
        if (mCurrentFavGroup != null) {
            GroupManager.instance().addChannelsToGroup(mCurrentFavGroup,
                    channelList,
                    mView.get()
                            .getContextInfo(),
                    mCurrentFavGroup.getDevType(),
                    ProviderFactory.getAccountCustomProvider().getUsername(3));
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.fav_channel_success, 20000);
        }
    }

    public void endCall() {
        // Stops ringing and the heartbeat, then hides the window view through setCalling.
        stopCall();
        setCalling(false);
    }

    public void setCalling(boolean isCalling) {
        this.isCalling = isCalling;
        mView.get().setWindowVisible(this.isCalling);
    }

    @Override
    protected void onWindowReady(int groupId) {
        // Starts the deferred call once, then clears the flag so later ready events do not start
        // another call.
        super.onWindowReady(groupId);

        if (needRefresh) {
            startCall(true);
            needRefresh = false;
        }
    }

    @Override
    protected void onWindowStopped(int winIndex) {

    }

    @Override
    protected void onWindowRefresh(int index) {

    }

    @Override
    public void onStateChanged(boolean isPlay, boolean isFocusGroup) {
        super.onStateChanged(isPlay, isFocusGroup);

        // When the windows already hold channel info, play resumes. Otherwise the model is asked
        // for a channel group, and the device of its first channel is played.
        List<WindowInfo> groups = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());

        if (groups != null
                && groups.size() > 0) {

            resumePlay();
        } else {
            mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(this.mView) {
                protected void handleBussiness(Message msg) {
                    ((WindowContract.View2)PlayBasePresenter2.this.mView.get()).hideProgressDialog();
                    if (msg.what == 1) {
                        ChannelGroup group = (ChannelGroup)msg.obj;
                        List<Integer> gids = group.getChannels();
                        if (gids != null && gids.size() > 0) {
                            LogHelper.i("playgroup", "channid:" + gids.get(0), (StackTraceElement)null);
                            Device device = null;
                            int id = gids.get(0);
                            // e.g. channel 1000012 looks up cloud channel 12 and then its device
                            // by serial; smaller ids are looked up as local channels.
                            if (id >= 1000000) {
                                // A cloud device that is not found for the channel makes this
                                // line throw.
                                ChannelEntity channel = PlayBasePresenter2.this.model.getChannelEntityById2(id - 1000000);
                                if (channel != null) {
                                    device = PlayBasePresenter2.this.model.getDeviceBySN2(channel.getDeviceSN()).toDevice();
                                }
                            } else {
                                device = DeviceManager.instance().getDeviceByChannelID(id);
                            }

                            if (device != null) {
                                PlayBasePresenter2.this.playChannel(device.getId());
                            }
                        } else {
                            LogHelper.i("playgroup", "channid null", (StackTraceElement)null);
                        }
                    }

                }
            };
            model.checkWindowStatus(true, handler);
        }

    }

    @Override
    public void onPlayChanged(boolean isPlay) {
        super.onPlayChanged(isPlay);

        List<WindowInfo> groups = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());

        // Returns when playing with no windows, and for every push or alarm-box device type, so
        // the model does not start play for all windows in those cases.
        if (isPlay && groups.size() == 0) {
            return;
        }
        if (getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push
                || getDeviceType2() == PlayHelper.PlayDeviceType.common_push
                || getDeviceType2() == PlayHelper.PlayDeviceType.door_push
                || getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox) {
            return;
        }

        DHBaseHandler handler = new DHBaseHandler(this.mView) {
            protected void handleBussiness(Message msg) {

            }
        };
        model.startWindowsPlay(true, windowManager.getSplitMode(),groups, handler);
    }

    @Override
    protected void onPlayStart() {
        super.onPlayStart();
        // false is passed, so the empty-window check above does not stop the start.
        onPlayChanged(false);
    }

    @Override
    protected void onWindowReset(int index) {
    }

    /** The mute button: turns the talk's microphone off or on again (the talk goes on). */
    public void toggleMute() {
        this.talkDispatcher.toggleSampleAudio();
    }

}
