/*
 * Presenter for the live preview screen, built on BasePreviewPresenter. It reads the launch Bundle
 * to pick the device type and the channel ids to open. It then hands those ids to the inherited
 * setChannels or setLiveWindow on the shared handler, after a delay of lastCheckTime. The split
 * count, the memory switch state and the remembered maximised channel live in the model, which is
 * cast to PlayWindowModel; onStateChanged, applyStoredChannel and the accessors read and write
 * them. Replies from asynchronous model calls arrive in DHBaseHandler callbacks that act only when
 * msg.what is 1.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.ChannelListContract;
import com.mm.android.playmodule.mvp.preview.PlayWindowModel;
import com.mm.android.playmodule.mvp.preview.PreviewModel;
import com.mm.db.ChannelGroup;

import java.util.ArrayList;
import java.util.List;

public class PlayPresenter2<T extends ChannelListContract.View2, M extends PlayWindowModel> extends BasePreviewPresenter<T, M> implements ChannelListContract.Presenter{

    /**
     * Empty hook, so an idle window triggers no action in this presenter.
     */
    protected void onWindowIdle(int index) {}

    @Override
    protected void onWindowReset(int index) {
        // A talk window of -1 is skipped, so resetting a window stops talk only when that exact
        // window owns the talk session.
        if (talkDispatcher.isTalking() && talkDispatcher.getTalkWindow() != -1) {
            if (index == talkDispatcher.getTalkWindow()) talkDispatcher.stopTalk();
        }

        // The window's view goes back to its idle state; its camera stays (a page turn comes back to it).
        BaseCustomView view = getWindowView(index);
        // With no view for the index, the reset does nothing beyond the talk check; the window
        // state is only changed together with the view.
        if (view != null) {
            view.resetAll();
            windowManager.setWindowState(PlayHelper.WinState.NORMAL, index, "");
        }
    }

    /**
     * Empty public hook; stopping a window needs no extra handling here.
     */
    public void onWindowStopped(int index) {}

    @Override
    protected void onWindowRefresh(int index) {
        // Same talk check as onWindowReset, but a refresh leaves the window's view and state
        // untouched.
        if (talkDispatcher.isTalking() && talkDispatcher.getTalkWindow() != -1) {
            if (index == talkDispatcher.getTalkWindow()) talkDispatcher.stopTalk();
        }
    }

    public PlayPresenter2(T view){
        super(view);
        // The model is always a PreviewModel cast to M; the rest of the class casts model to
        // PlayWindowModel before calling it.
        this.model = (M) new PreviewModel();
    }

    @Override
    public void dispatchBundleData(final Bundle bundle){
        // The base class sees the bundle first, even when it is null. The three handlers then run
        // in order, and each may call setDeviceType, so the last one wins. For example, a push
        // bundle that also has previewType "cloud" becomes common_push and then ends as
        // common_cloud.
        super.dispatchBundleData(bundle);
        if (bundle == null){
            return;
        }

        handlePushEvent(bundle);
        handleAlarmBoxPush(bundle);
        handlePreviewType(bundle);
    }

    private void handlePushEvent(final Bundle bundle) {
        // pushType defaults to 2, and only the value 3 switches the type to door_push; every other
        // value keeps common_push.
        if (bundle.getBoolean("isPushEvent", false)){
            super.setDeviceType(PlayHelper.PlayDeviceType.common_push);
            final int[] channelLinkMap = bundle.getIntArray("linkChannelNums");
            final String pushMsg = bundle.getString("msg");
            int pushType = bundle.getInt("pushType", 2);
            if (pushType == 3) {
                super.setDeviceType(PlayHelper.PlayDeviceType.door_push);
            }
            // playPushChannels needs a non-null msg holding at least four "::"-separated fields.
            playPushChannels(pushMsg, channelLinkMap);
        }
    }

    private void handleAlarmBoxPush(final Bundle bundle) {
        final boolean isAlarmBoxEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        final boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
        // If both flags are set, isAlarmBoxEvent wins and the channel is read from "ChannelID"
        // rather than "channel_id"; a missing key yields 0 from getInt.
        if (isAlarmBoxEvent || isPushAlarmBox) {
            int channelId = 0;
            if (isAlarmBoxEvent) {
                super.setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                channelId = bundle.getInt("ChannelID");
            } else {
                super.setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                channelId = bundle.getInt("channel_id");
            }
            final int finalChannelId = channelId;
            // The selected window index is read when the runnable runs, not when it is posted, so
            // a selection change during the delay moves the target window.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The alarm box channel id is passed as setLiveWindow's second argument.
                    setLiveWindow(windowManager.getSelectedWindowIndex(), finalChannelId);
                }
            }, lastCheckTime);
        }
    }

    private void handlePreviewType(Bundle bundle) {
        // customName is overwritten for every bundle and becomes null when the key is absent.
        customName = bundle.getString("fav_group_name");
        boolean isPushWireAlarm = bundle.getBoolean("isPushWireAlarm", false);
        String previewType = bundle.getString("previewType");
        // Any previewType other than "cloud", including null, takes the local path driven by the
        // "gIds" list.
        if (previewType == null || !previewType.equals("cloud")) {
            ArrayList<Integer> ids = bundle.getIntegerArrayList("gIds");
            if (isPushWireAlarm){
                super.setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                // For a wire alarm the device comes from the bundle, and the alarmbox type is kept
                // below because the switch to common is skipped.
                currentDevice = (Device) bundle.getSerializable("play_device_alarm");
            }

            if (ids != null && !ids.isEmpty()) {
                final ArrayList<Integer> channels = ids;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setChannels(channels);
                        // A one-channel list still goes through setChannels, but onChannelsLoaded
                        // is only called when more than one channel was given.
                        if (channels.size() > 1) {
                            mView.get().onChannelsLoaded();
                        }
                    }
                }, lastCheckTime);
                if (!isPushWireAlarm){
                    super.setDeviceType(PlayHelper.PlayDeviceType.common);
                }
            } else {
                // Without gIds nothing is scheduled, and the device type stays as earlier handlers
                // left it, or alarmbox for a wire alarm.
                return;
            }
        } else {
            String sn = bundle.getString("deviceSN");
            // If no cloud device matches the serial number, no channels are scheduled, yet the
            // type below still becomes common_cloud.
            DeviceEntity device = ((PlayWindowModel) model).getDeviceBySN2(sn);
            if (device != null) {
                List<ChannelEntity> channels = ((PlayWindowModel) model).getChannelListBySN2(sn);
                final ArrayList<Integer> channelList = new ArrayList<>();
                if (channels != null) {
                    for(ChannelEntity channel : channels) {
                        // Each cloud channel entity is converted to a Channel only to obtain the
                        // id that setChannels expects.
                        channelList.add(channel.toChannel().getId());
                    }
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setChannels(channelList);
                        if (channelList.size() > 1) {
                            mView.get().onChannelsLoaded();
                        }
                    }
                }, lastCheckTime);
            }
            super.setDeviceType(PlayHelper.PlayDeviceType.common_cloud);
        }
    }

    private void playPushChannels(String pushMsg, int[] linkChannels) {
        // Index 0 of the split is not read; 1 is the device id, 2 the channel number and 3 the
        // push type. For example, "x::5::2::AlarmLocal" gives device 5, channel 2, type
        // AlarmLocal.
        String[] channelInfos = pushMsg.split("::");

        String devGuidStr = channelInfos[1];
        String channelNum = channelInfos[2];
        String pushType = channelInfos[3];
        // For local alarms the channel number is clamped to the last channel. A device with 4
        // channels and channel 7 gives "3".
        if (pushType.equals("AlarmLocal")) {
            Device dev = DeviceManager.instance().getDeviceByID(Integer.parseInt(devGuidStr));
            if (dev.getChannelCount() - 1 < Integer.valueOf(channelNum)) {
                channelNum = "" + (dev.getChannelCount() - 1);
            }
        }

        // Device ids from 1000000 up are cloud devices, offset by 1000000
        Channel targetChannel = null;
        if (Integer.parseInt(devGuidStr) >= 1000000) {
            // For example, id 1000012 looks up cloud device 12, then its channel by that device's
            // SN and the channel number.
            DeviceEntity device = ((PlayWindowModel) model).getDeviceById2(Integer.parseInt(devGuidStr) - 1000000);
            ChannelEntity channel = device == null ? null : ((PlayWindowModel) model).getChannelBySNAndNum2(device.getSN(), Integer.parseInt(channelNum));
            if (channel != null) {
                targetChannel = channel.toChannel();
            }
        } else {
            targetChannel = ((PlayWindowModel) model).getChannelByDIDAndNum2(Integer.parseInt(devGuidStr), Integer.parseInt(channelNum));
        }

        // When the channel cannot be resolved, the text is shown on the selected window and
        // nothing is played.
        if (targetChannel == null) {
            String text = mView.get().getContextInfo().getString(PlayModuleResources.PlaybackStrings.push_chn_not_exist);
            mView.get().showWindowText(windowManager.getSelectedWindowIndex(), 1001, text);
            return;
        }

        // With no linked channels only the target channel is opened, in the selected window, after
        // the usual delay.
        if (linkChannels == null || linkChannels.length < 1) {
            int index = targetChannel.getId();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLiveWindow(windowManager.getSelectedWindowIndex(), index);
                }
            }, lastCheckTime);
            return;
        }

        // Linked channel numbers are resolved on the same device as the target, and unresolved
        // ones are dropped. The target channel is included only if it is among the links, and
        // setChannels is still called when the list ends up empty.
        List<Integer> channels = new ArrayList<>();
        for (int k = 0; k < linkChannels.length; ++k) {
            Channel channel = null;
            if (Integer.parseInt(devGuidStr) >= 1000000) {
                DeviceEntity device = ((PlayWindowModel) model).getDeviceById2(Integer.parseInt(devGuidStr) - 1000000);
                ChannelEntity channelEntity = ((PlayWindowModel) model).getChannelBySNAndNum2(device.getSN(), linkChannels[k]);
                if (channelEntity != null) {
                    channel = channelEntity.toChannel();
                }
            } else {
                channel = ((PlayWindowModel) model).getChannelByDIDAndNum2(Integer.parseInt(devGuidStr), linkChannels[k]);
            }
            if (null != channel) {
                channels.add(Integer.valueOf(channel.getId()));
            }
        }

        final List<Integer> finalChannels = channels;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setChannels(finalChannels);
                if (finalChannels.size() > 1) {
                    mView.get().onChannelsLoaded();
                }
            }
        }, lastCheckTime);
    }

    @Override
    public void selectWindow(int windowIndex) {
        // Each of these three overrides lets the base class act first and then re-enables the
        // channel list.
        super.selectWindow(windowIndex);
        mView.get().setChannelListEnabled(true);
    }

    @Override
    public void setLiveWindow(int winIndex, int windowCount) {
        super.setLiveWindow(winIndex, windowCount);
        mView.get().setChannelListEnabled(true);
    }

    @Override
    public void setChannels(List<Integer> channels) {
        super.setChannels(channels);
        mView.get().setChannelListEnabled(true);
    }

    public void capture(){
        // capture only refreshes the view; alarm box devices reload their channel list, and all
        // other types refresh the whole view.
        if (super.deviceType == PlayHelper.PlayDeviceType.alarmbox) {
            mView.get().refreshChannels();
        }else {
            mView.get().refreshView();
        }
    }

    @Override
    public List<Group> getGroups() {
        // Returns the model's group list for the argument 0.
        return ((PlayWindowModel) (model)).getGroupList(0);
    }

    public void onFavoriteClicked(int groupId){
        // Adds only the selected window's channel, parsed from its window info, to the group. The
        // success toast is shown only when the group id resolves.
        int windowIndex = windowManager.getSelectedWindowIndex();
        List<Integer> channels = new ArrayList<Integer>();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        channels.add(Integer.parseInt(windowInfo.getChannelId()));

        Group group = ((PlayWindowModel) model).getGroupById(groupId);
        if (group != null) {
            GroupManager.instance().addChannelsToGroup(group, channels, mView.get().getContextInfo(), group.getDevType(), com.mm.android.cloud2.ProviderFactory.getAccountCustomProvider().getUsername(3));
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.fav_channel_success, 20000);
        }
    }

    public void showCurrentChannel() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        // The channel id of the selected window is parsed from its window info and passed to the
        // view as the count to show.
        int channelIndex = Integer.parseInt(PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex)).getChannelId());
        mView.get().showChannelCount(channelIndex);
    }

    public void openFavoritePage() {
        int windowId = windowManager.getSelectedWindowIndex();

        // The favourite page opens only for a window that is playing; otherwise a tip is shown
        // instead.
        if(isWindowOpened(windowId)) {
            PlayHelper.startPlayerActivity(PlayEvent.controlFavAction);
        } else {
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.no_camera_fav_tip, 0);
        }
    }

    public void requestConfig() {
        int windowId = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowId)){
            return;
        }

        // When checkFunctionSupported returns false, a progress dialog is shown and the channel
        // list is made visible. The value named channel is the window's device id, paired with
        // whether the screen is in portrait mode. Otherwise the list is hidden.
        if (!checkFunctionSupported(windowId, true)) {
            mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_get_cfg, false);
            int channel = Integer.parseInt(PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowId)).getDeviceId());
            mView.get().setChannelState(channel, getScreenMode() == PlayHelper.ScreenMode.port);
            mView.get().setChannelListVisible(true);
        } else {
            mView.get().setChannelListVisible(false);
        }
    }

    @Override
    public void onStateChanged(final boolean isMaxState, final boolean needRefreshViews) {
        // In the max state the remembered channel group is loaded through checkWindowStatus, and
        // the split and maximised window are restored in the callback. Outside it, cached state is
        // either dropped or reloaded, depending on needRefreshViews.
        if (isMaxState) {
            mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);

            DHBaseHandler permissionHandler = new DHBaseHandler(mView) {
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        ChannelGroup group = (ChannelGroup) msg.obj;
                        List<Integer> channels = group.getChannels();
                        LogUtil.d("marlow", "memorySwitchAction channelIds:" + channels + "--getIsMax" + isMaxMode() + "--MaxChannel:" + getMaxChannel());
                        if (channels != null && channels.size() > 0) {
                            int mode = getSplitMode();
                            if (mode == 1) {
                                // A saved split of 1 is widened to 4, so restoring a group always
                                // opens a multi-window layout. A saved 9 or 16 passes through
                                // unchanged.
                                mode = 4;
                            }

                            setSplitMode(PlayHelper.toSpliteMode(mode));
                            if (needRefreshViews) {
                                setChannels(channels);
                            }

                            if (isMaxMode()) {
                                // The remembered channel is matched against the group's ids, and
                                // its position becomes the maximised window. If it is not in the
                                // group, no window is maximised. A negative value, such as the
                                // -1000 stored by applyStoredChannel, maximises window 0.
                                int channelIndex = getMaxChannel();
                                if (channelIndex >= 0) {
                                    for (int i = 0; i < channels.size(); ++i) {
                                        if (channelIndex == channels.get(i)) {
                                            setSpliteMode(i);
                                            break;
                                        }
                                    }
                                } else {
                                    setSpliteMode(0);
                                }

                            }

                            mView.get().onChannelsLoaded();
                            if (isMaxState) {
                                mView.get().setChannelSelected(true);
                            }
                        } else {
                            // An empty group stops live play and applies the saved split; in max
                            // mode the first window is maximised.
                            stopLive();
                            setSplitMode(PlayHelper.toSpliteMode(getSplitMode()));
                            if (isMaxMode()) {
                                setSpliteMode(0);
                            }
                        }
                    }

                }
            };
            ((PlayWindowModel) model).checkWindowStatus(false, permissionHandler);
        } else {
            // Without cached files (hasCachedFiles(false)) nothing happens in the non-max state.
            if (!hasCachedFiles(false)) {
                return;
            }

            // When views must be refreshed, play is reset only if some window holds a channel, and
            // the channel list is disabled. Otherwise the group is reloaded asynchronously, and
            // the list is re-enabled once the reply arrives.
            if (needRefreshViews) {
                List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());
                if (windowInfos != null && windowInfos.size() > 0) {
                    resetPlay();
                }
                mView.get().setChannelListEnabled(false);
            } else {
                mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);
                DHBaseHandler channelHandler = new DHBaseHandler(mView) {
                    @Override
                    protected void handleBussiness(Message msg) {
                        mView.get().hideProgressDialog();
                        if (msg.what == 1) {
                            ChannelGroup group = (ChannelGroup) msg.obj;
                            List<Integer> channels = group.getChannels();
                            if (channels != null && channels.size() > 0) {
                                setChannels(channels);
                                mView.get().onChannelsLoaded();
                            } else {
                                stopLive();
                            }

                            mView.get().setChannelListEnabled(true);
                        }

                    }
                };

                ((PlayWindowModel) model).checkWindowStatus(false, channelHandler);
            }
        }

    }

    @Override
    public void onPlayChanged(boolean isMaxState) {
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());
        // Because && binds tighter than ||, this returns either when in max state with no windows
        // or whenever the device type is alarmbox_push, common_push or alarmbox.
        if (isMaxState && windowInfos.size() == 0  ||
                getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push ||
                    getDeviceType2() == PlayHelper.PlayDeviceType.common_push ||
                        getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox) {
            return;
        }
        // The callback is empty, so the result of startWindowsPlay is not acted on here.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
            }
        };
        ((PlayWindowModel) model).startWindowsPlay(false, windowManager.getSplitMode(), windowInfos, handler);
    }

    public void restoreMaxState() {
        // The memory switch state is passed as needRefreshViews, so channels are pushed into the
        // windows only when the switch is on.
        onStateChanged(true, isMaxShown());
    }

    @Override
    public void pauseWindow(int index) {
        // Live is enabled only when the window has info, supports the function and its camera has
        // light ability; any missing condition disables it. The light status query below uses
        // getWindowIndex, not the index argument.
        super.pauseWindow(index);
        WindowInfo info = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(index));
        boolean needLightFunc = isFunctionSupported(index);
        if (info != null && needLightFunc && PlayHelper.hasLightAbility(context, info.getWindowChannelInfo().getCameraParam())) {
            mView.get().setLiveEnabled(true);
        } else {
            mView.get().setLiveEnabled(false);
        }
        queryLightStatus();
        mView.get().onChannelsHidden();
    }

    public void queryLightStatus() {
        // Asks the model for the selected window's camera status. On success the callback shows
        // the light state and a remaining countdown.
        int windowId = getWindowIndex();
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowId));
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    SoundCameraStatusInfo cameraLightStateInfo = (SoundCameraStatusInfo) msg.obj;
                    if (cameraLightStateInfo == null) {
                        return;
                    }
                    boolean state = true;
                    // Cameras with the "SearchLight" ability report the search light flag; all
                    // others report the white light flag.
                    if (PlayHelper.hasCameraAbility(context, windowInfo.getWindowChannelInfo().getCameraParam(), "SearchLight")) {
                        state = cameraLightStateInfo.isSearchLightOn();
                    } else {
                        state = cameraLightStateInfo.isWhiteLightOn();
                    }

                    mView.get().showChannelName("", state);
                    long timeDur = System.currentTimeMillis() - cameraLightStateInfo.getClientLocalTime();
                    int interval = 2;
                    // The cast applies to timeDur before the divisions, and all division is
                    // integer. With a countdown of 30 and 9000 ms elapsed: 9000 / 1000 = 9, 9 / 2
                    // = 4, so the countdown is 26.
                    int countdown = cameraLightStateInfo.getCountDownTime() - (int) timeDur / 1000 / interval;
                    mView.get().isTouchThrottled(countdown);
                }
            }
        };
        // The timestamp is built from a date-time pattern in year, month, day, "T", hour, minute,
        // second order.
        String time = TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d");
        ((PlayWindowModel)model).startWindowPlay(windowInfo, time, handler);
    }

    public void onAlarmMessage(String msgType, String sn) {
        int windowId = getWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowId));
        // Alarms are matched to the selected window by serial number, ignoring case; messages for
        // other devices are ignored.
        if (windowInfo != null && windowInfo.getDeviceSn().equalsIgnoreCase(sn)) {
            if (UniAlarmMessageType.sirenOn.name().equals(msgType)) {
                queryLightStatus();
            } else if (UniAlarmMessageType.sirenOff.name().equals(msgType)) {
                 // A siren-off message passes -1, while siren-on re-queries the camera to get the
                 // real countdown.
                 mView.get().isTouchThrottled(-1);
            } else if (UniAlarmMessageType.whiteLightOn.name().equals(msgType) || UniAlarmMessageType.searchLightOn.name().equals(msgType)) {
                mView.get().showChannelName("", true);
            } else if (UniAlarmMessageType.whiteLightOff.name().equals(msgType) || UniAlarmMessageType.searchLightOff.name().equals(msgType)) {
                mView.get().showChannelName("", false);
            }
        }
    }

    public void updateAlarmChannel(int windowCount) {
        // The count is handed straight to the play starter's openStreamByDevice.
        playStarter.openStreamByDevice(windowCount);
    }

    public int getSplitMode() {
        // These accessors read and write the preference state the model keeps: the saved split,
        // the memory switch and the maximised window.
        return ((PlayWindowModel) model).getPreSplit();
    }

    public boolean isMaxShown() {
        return ((PlayWindowModel) model).getMemorySwitchState();
    }

    public void setMaxMode(boolean isMax) {
        ((PlayWindowModel) model).setMemorySwitchState(isMax);
    }

    public void setSplitMode2(PlayHelper.SpliteMode windowCount) {
        // Does nothing when no window holds a channel. Enum values outside one, four, nine and
        // sixteen leave the saved split unchanged.
        if (windowManager.getAllWindowChannelInfos().size() <= 0) {
            return;
        }
        switch (windowCount) {
            case one:
                ((PlayWindowModel) model).setPreSplit(1);
                break;
            case four:
                ((PlayWindowModel) model).setPreSplit(4);
                break;
            case nine:
                ((PlayWindowModel) model).setPreSplit(9);
                break;
            case sixteen:
                ((PlayWindowModel) model).setPreSplit(16);
                break;
        }
    }

    public void saveMaxChannel(boolean isMax, int channelIndex) {
        // Stores both whether a window is maximised and which channel id it shows; onStateChanged
        // later matches that id against the group.
        LogUtil.d("marlow", "saveIsMax isMax:" + isMax + "--channel:" + channelIndex);
        ((PlayWindowModel) model).setPreviewMaxWindow(isMax, channelIndex);
    }

    public boolean isMaxMode(){
        LogUtil.d("marlow", "saveIsMax getIsMax:" + ((PlayWindowModel) model).isPreviewMaxWindow());
        return ((PlayWindowModel) model).isPreviewMaxWindow();
    }

    public  int getMaxChannel() {
        return ((PlayWindowModel) model).getPreviewMaxWindowChannel();
    }

    /**
     * True while any window holds a channel, so the memory switch acts as "close all"; false when
     * every window is empty and the switch reloads the remembered channels.
     */
    public boolean isAllClosed() {
        return !windowManager.getAllWindowChannelInfos().isEmpty();
    }

    public void setFullScreenState(boolean isMaxState) {
        mView.get().setChannelSelected(isMaxState);
    }

    @Override
    protected void onPlayStart() {
        super.onPlayStart();
        onPlayChanged(false);
        setMaxMode(true);
        int windowId = getWindowIndex();
        pauseWindow(windowId);
        applyStoredChannel();
    }

    public void applyStoredChannel() {
        WindowInfo info = getWindowInfo(getWindowIndex());
        // Only a maximised window is recorded. Cloud devices (id from 1000000) store the window's
        // channel id directly, while local ones store the resolved Channel's id. An unresolvable
        // local channel leaves the stored value unchanged.
        if (info != null && isWindowFull(getWindowIndex())) {
            int channelIndex;
            if (Integer.parseInt(info.getDeviceId()) >= 1000000) {
                channelIndex = Integer.parseInt(info.getChannelId());
            } else {
                Channel channel = PlayHelper.resolveChannel(info);
                if (channel == null) {
                    return;
                }

                channelIndex = channel.getId();
            }

            saveMaxChannel(true, channelIndex);
        } else if(isWindowFull(getWindowIndex())) {
            // A full window without info stores -1000, which onStateChanged treats as negative and
            // maps to window 0.
            saveMaxChannel(true, -1000);
        }
    }
}
