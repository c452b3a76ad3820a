/*
 * Drives live preview for a set of play windows: it reads launch flags from a Bundle, creates the
 * talk, stream, PTZ and colour dispatchers when a window is bound, and routes user actions on the
 * window selected in windowManager to those dispatchers or to the model. Many actions first
 * resolve the selected window and return early when it is not opened or playing, or when
 * PlayHelper reports direct preview available. Asynchronous results come back through
 * DHBaseHandler callbacks, RainBrushTask's onResult and EncodeConfigView's listener, which update
 * the progress dialog and show toasts on the view. The dispatcher fields are set only in
 * bindWindow, so it must run before any talk, stream, PTZ or colour call. Device and channel
 * metadata is patched in place inside each WindowInfo's params map.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.analytics.aspect.EventBinding;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dipatcher.ColorDispatcher;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.dipatcher.TalkDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayCameraData;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.LiveContract;
import com.mm.android.playmodule.mvp.preview.PlayWindowModel;
import com.mm.android.playmodule.views.EncodeConfigView;
import com.mm.buss.cctv.device.RainBrushTask;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Description:实时预览
 */
public abstract class BasePreviewPresenter<T extends LiveContract.View2, M extends PlayWindowModel> extends PlayPresenter<T, M> implements
        LiveContract.Presenter, RainBrushTask.RainBrushListener {
    /**
     * Created in bindWindow together with the other three dispatchers; each one receives the same
     * view, model, windowManager, playStarter and this presenter.
     */
    protected PreviewStreamPresenter streamDispatcher;
    protected PTZDispatcher ptzDispatcher;
    /**
     * Only field that stopAll releases and nulls, so after stopAll, adjustColor and setRecording
     * need bindWindow to run again before they can reach it.
     */
    protected ColorDispatcher recordDispatcher;
    protected TalkDispatcher talkDispatcher;
    /**
     * When set, it takes precedence over the selected window's device in both pauseWindow and
     * goSettings.
     */
    protected Device currentDevice;
    /**
     * Set through setCustomName; while it is non-empty, pauseWindow returns without touching the
     * view's message.
     */
    String customName;
    /**
     * Forwarded unchanged into the playback Bundle built by openPlayback.
     */
    protected boolean fromPlayActivity;
    /**
     * When true, notifySnapshot opens settings instead of the window list unless it is called
     * withDist.
     */
    protected boolean showSettings = false;

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // A null bundle leaves both flags at their current values; missing keys read as false.
        if (bundle != null) {
            showSettings = bundle.getBoolean("play_show_settings", false);
            fromPlayActivity = bundle.getBoolean("from_playactivity", false);
        }
    }

    public BasePreviewPresenter(T view) {
        super(view);
        // Fixes this presenter to preview mode before any window is bound.
        setPlayMode(PlayHelper.PlayMode.preview);
    }

    @Override
    public void bindWindow(int windowIndex, int previewType, PlayWindow tsWindowInfo) {
        super.bindWindow(windowIndex, previewType, tsWindowInfo);
        // The dispatchers are recreated on every bindWindow, so a talk held by a previous
        // TalkDispatcher is no longer reachable through talkDispatcher afterwards.
        talkDispatcher = new TalkDispatcher<T, M>(mView, model, windowManager, playStarter, this);
        streamDispatcher = new PreviewStreamPresenter<T, M>(mView, model, windowManager, playStarter, this);
        ptzDispatcher = new PTZDispatcher<T, M>(mView, model, windowManager, playStarter, this);
        recordDispatcher = new ColorDispatcher<T, M>(mView, model, windowManager, playStarter, this);
    }

    public void notifySnapshot(String deviceId, boolean withDist) {
        // With settings enabled and no withDist request, the settings page replaces the snapshot
        // window list.
        if (showSettings && !withDist) {
            goSettings();
            return;
        }
        ArrayList<Integer> channelIds = new ArrayList<>();
        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());
        if (windowInfoList != null && windowInfoList.size() > 0) {
            for (WindowInfo windowInfo : windowInfoList) {
                // Channel ids are stored as strings and parsed here; a non-numeric id makes
                // Integer.parseInt throw NumberFormatException.
                channelIds.add(Integer.parseInt(windowInfo.getChannelId()));
            }
        }
        // An empty list is still passed to the view when no window has a channel.
        mView.get().showWindowList(channelIds, deviceId);
    }

    @Override
    protected void onRecordResult(int result) {
        // 2000 shows the cell and the record-start toast; every other result hides the cell, and
        // only 2001 also shows the stop-success toast.
        if (result == 2000) {
            mView.get().setCellVisible(true);
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.record_start, 20000);
        } else {
            mView.get().setCellVisible(false);
            if (result == 2001) {
                mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.record_stop_success, 20000);
            }
        }
    }

    @Override
    public void setLiveWindow(int windowIndex, int channelId) {
        // INVALID_VALUE means the currently selected window.
        if (windowIndex == PlayConstants.INVALID_VALUE) {
            windowIndex = windowManager.getSelectedWindowIndex();
        }
        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(channelId);
        // A null result from getPlayParams means nothing is applied to the window.
        PlayCameraData cameraData = PlayHelper.getPlayParams(context, windowIndex, windowManager, channelIds);
        if (cameraData != null) {
            applyCameraData(windowIndex, cameraData);
        }
    }

    @Override
    public void setChannels(List<Integer> channels) {
        // Parameters are built starting from window 0 and handed to playInfo rather than applied
        // to a single window.
        PlayCameraData cameraData = PlayHelper.getPlayParams(context, 0, windowManager, channels);
        if (cameraData != null) {
            playInfo(cameraData);
        }
    }


    /**
     * Toggles the selected window: a playing window is closed, an idle one is started through
     * selectWindow.
     */
    public void previewCurrentWindow() {
        if (isPlaying()) {
            closeWindow(PlayConstants.INVALID_VALUE);
        } else {
            int windowState = windowManager.getPlayerStatus(windowManager.getSelectedWindowIndex());
            // A window still requesting its stream ignores the toggle, so a second start is not
            // issued while the first is pending.
            if (windowState == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
                return;
            }
            selectWindow(PlayConstants.INVALID_VALUE);
        }
    }

    @Override
    protected void onPlayStop() {
        // talkDispatcher is only set in bindWindow, so this dereference needs a bound window.
        if (talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        }
    }

    public PlayHelper.SpliteMode getSpliteMode() {
        // The split count maps 1, 4, 9 and 16 to the matching mode; any other count falls back to
        // four.
        int winCount = windowManager.getCurrentSplitMode();
        PlayHelper.SpliteMode mode = PlayHelper.SpliteMode.four;
        switch (winCount) {
            case 1:
                mode = PlayHelper.SpliteMode.one;
                break;
            case 4:
                mode = PlayHelper.SpliteMode.four;
                break;
            case 9:
                mode = PlayHelper.SpliteMode.nine;
                break;
            case 16:
                mode = PlayHelper.SpliteMode.sixteen;
                break;
            default:
        }
        return mode;
    }

    public void openPlayback(String fromType) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        // With no opened window, playback is opened empty, tagged with the caller's fromType.
        if (!isWindowOpened(windowIndex)) {
            Bundle bundle = new Bundle();
            bundle.putString("data_form_param", fromType);
            bundle.putBoolean("empty_pb_param", true);
            ProviderFactory.getDMSSMainProvider().startPlayback(bundle);
            return;
        }

        // Windows for which PlayHelper reports direct preview available get no playback
        // navigation.
        if (PlayHelper.isDirectPreviewAvailable(windowManager.getWindowChannelInfo(windowIndex))) {
            return;
        }

        WindowInfo deviceInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        Bundle bundle = new Bundle();
        // Playback opens on the window's channel with type -1 for the whole current day, using
        // TimeUtils' begin and end of now as the range.
        bundle.putInt("channelId", Integer.parseInt(deviceInfo.getChannelId()));
        bundle.putInt("playbackType", -1);
        Date now = new Date();
        bundle.putSerializable("startTime", TimeUtils.getBeginDate(now));
        bundle.putSerializable("endTime", TimeUtils.getEndDate(now));
        bundle.putBoolean("from_playactivity", fromPlayActivity);
        bundle.putString("data_form_param", PlayHelper.PlayDeviceType.preview_nav.name());
        ProviderFactory.getDMSSMainProvider().startPlayback(bundle);
    }



    public void startChannelTalk() {
        // Audio is closed on every window before the talk starts; channel and device talk differ
        // only in the TalkMode passed.
        resetWindowState();
        talkDispatcher.talk(PlayHelper.TalkMode.channel, PlayHelper.TalkType.talk, false, false);
    }

    public void startDeviceTalk() {
        resetWindowState();
        talkDispatcher.talk(PlayHelper.TalkMode.device, PlayHelper.TalkType.talk, false, false);
    }

    @Override
    public void onLiveStarted(int windowIndex) {
        resetWindowState();
        // Talk starts on the window that reported live start, not necessarily the selected one.
        talkDispatcher.startTalk(windowIndex);
    }

    @Override
    public void stopLive() {
        if (talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        }
    }


    @Override
    public void clearAll() {
        super.clearAll();
        // Any running talk is stopped after the base teardown, then fisheye is left and
        // pauseWindow refreshes the title for the current window.
        stopLive();

        exitFisheye(getWindowIndex());

        pauseWindow(getWindowIndex());
    }

    @Override
    public void stopWindow(int windowIndex) {
        super.stopWindow(windowIndex);
        // Clears per-window UI state and resets the waiting_preview and full_screen_guide flags so
        // a restarted window begins clean.
        getWindowView(windowIndex).clearState();
        windowManager.addFlag(windowIndex, "waiting_preview", false);
        windowManager.addFlag(windowIndex, "full_screen_guide", null);

        // -1 means no window holds the talk; the talk is stopped only when the stopped window is
        // the one talking.
        if (talkDispatcher.getTalkWindow() != -1) {
            if (windowIndex == talkDispatcher.getTalkWindow()) {
                stopLive();
            }
        }
    }


    @Override
    public void onLiveStopped(int windowIndex) {
        // The open check and the DP test use the selected window, while the stream switch targets
        // the window that stopped.
        int curWindowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(curWindowIndex)) {
            return;
        }
        boolean isDp = checkFunctionSupported(curWindowIndex, false);
        streamDispatcher.switchStream(isDp, windowIndex);
    }

    /**
     * Reloads the selected window's device with the requested stream type; a closed window is
     * ignored.
     */
    public void setStreamType(int streamType) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        boolean isDp = checkFunctionSupported(windowIndex, false);
        streamDispatcher.loadDeviceForWindow(windowIndex, isDp, streamType);
    }

    public int getStreamType() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            // A closed window reports the main stream type as the default.
            return PreviewStreamPresenter.mainStreamType;
        }
        boolean isDp = checkFunctionSupported(windowIndex, false);
        return streamDispatcher.getStreamType2(windowIndex, isDp);
    }

    @Override
    public List<Integer> getChannelList(String deviceId) {
        List<Integer> channelIds = new ArrayList<>();
        List<ChannelEntity> channelEntityList = model.getChannelListBySN2(deviceId);
        if (channelEntityList != null) {
            for (ChannelEntity channelEntity : channelEntityList) {
                // Each entity id is offset by 1000000, e.g. id 5 becomes 1000005; a null entity
                // list yields an empty list.
                channelIds.add(channelEntity.getId() + 1000000);
            }
        }
        return channelIds;
    }

    public int getTalkWindow() {
        // Returns the talk dispatcher's active channel, not a window index.
        return talkDispatcher.getActiveChannel();
    }

    //功能入口:ptz
    public void openPtzControl() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        boolean isDp = checkFunctionSupported(windowIndex, false);
        Camera cameraParam = windowManager.getWindowChannelInfo(windowIndex).cameraParam;
        // Only DP windows are checked for the PTZ camera ability; a window without it gets a
        // not-supported toast and PTZ is not toggled.
        if (isDp && !PlayHelper.hasCameraAbility(mView.get().getContextInfo(), cameraParam, DeviceEntity.Ability.PTZ.name())) {
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.livepreview_function_paas_not_support, 0);
            return;
        }
        PlayHelper.WindowMode windowMode = getWindowMode();
        // When already in PTZ mode the view is cleared instead of toggling PTZ again.
        if (windowMode == PlayHelper.WindowMode.ptz) {
            mView.get().showEmpty();
        } else {
            ptzDispatcher.togglePtz(windowIndex, isDp, cameraParam);
        }
    }

    public void ptzOperate(PTZDispatcher.PtzOperationType operation, int operationId, boolean active) {
        // No opened or playing check here; the dispatcher receives the selected window as is.
        int windowIndex = windowManager.getSelectedWindowIndex();
        boolean isDp = checkFunctionSupported(windowIndex, false);
        ptzDispatcher.dispatchPtzOperation(windowIndex, operation, isDp, operationId, active);
    }

    //ptz发送接口
    public void ptzMove(int action, byte method, byte step) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        // The command is dropped unless the selected window is playing; action, method and step
        // are sent unchanged.
        if (!isPlaying()) {
            return;
        }
        ptzDispatcher.sendPtzCommand(windowIndex, action, method, step);
    }

    //ptz聚焦配置接口
    public void ptzControl(PTZDispatcher.PtzOperationType type, boolean open, boolean withDp) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isPlaying()) {
            return;
        }

        // Zoom in, zoom out and focus add/dec always pass; any other type is dropped when
        // checkFunctionSupported reports true for the window.
        if (type != PTZDispatcher.PtzOperationType.zoomout && type != PTZDispatcher.PtzOperationType.zoomin && type != PTZDispatcher.PtzOperationType.focus_add
                && type != PTZDispatcher.PtzOperationType.focus_dec && checkFunctionSupported(windowIndex, true)) {
            return;
        }
        ptzDispatcher.updatePtzState(windowIndex, type, open, withDp);
    }

    //颜色调节接口: raises or lowers one colour value (brightness, contrast...) of the selected window
    public void adjustColor(int colorType, boolean increase) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isPlaying()) {
            return;
        }
        // colorType and increase are forwarded unchanged; nothing happens unless a window is
        // playing.
        recordDispatcher.setColorAdjust(windowIndex, colorType, increase);
    }

    public void exitPtzMode() {
        PlayHelper.WindowMode windowMode = getWindowMode();
        // Only acts in PTZ mode: PTZ is disabled for the selected window and the mode returns to
        // common.
        if (windowMode == PlayHelper.WindowMode.ptz) {
            int winIndex = windowManager.getSelectedWindowIndex();
            windowManager.setPTZEnable(winIndex, false);
            setWindowMode(PlayHelper.WindowMode.common);
            // In a multi-window split the selected window is also resumed; a single split skips
            // this.
            if (!singleSplit) {
                windowManager.resumeWindow(winIndex);
            }
        }
    }

    public void handleUnplayedWindow() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        // The config page is opened only after all three guards pass: window opened,
        // checkFunctionSupported false, playing without direct preview.
        if (checkFunctionSupported(windowIndex, true)) {
            return;
        }
        if (!isPlaying() || PlayHelper.isDirectPreviewAvailable(windowManager.getWindowChannelInfo(windowIndex))) {
            return;
        }
        PlayHelper.startPlayerActivity(PlayEvent.configOpenAction);
    }

    public void setRecording(int operation, boolean start) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isPlaying()) {
            return;
        }
        // Forwards to the same ColorDispatcher.setColorAdjust call as adjustColor, with operation
        // as the type and start as the direction flag, only while playing.
        recordDispatcher.setColorAdjust(windowIndex, operation, start);
    }

    public void setVideoMode(int videoMode) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isPlaying()) {
            return;
        }
        // cameraDispatcher comes from the superclass and is asked for the image config of the
        // selected window in the given mode.
        cameraDispatcher.fetchImageConfig(windowIndex, videoMode);
    }

    //功能入口:joinnetadapt
    public void setNetAdapt(final int flowSelected) {
        final int windowIndex = windowManager.getSelectedWindowIndex();
        // The progress dialog stays until the handler receives the model's reply.
        mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.preview_netadapt_setting , false);
        final DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // msg.obj is cast to Long; 0 means success and shows the success toast, any other
                // value the failure toast.
                if ((Long) msg.obj == 0L) {
                    mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.preview_netadapt_setting_succeed, 20000);
                } else {
                    mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.preview_netadapt_setting_failed, 0);
                }
            }
        };
        // The handler is created before the call so the model can post its result to it.
        model.startPreview(windowIndex ,windowManager, flowSelected, handler);
    }

    public void startLocalRecord() {
        int winIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(winIndex)) {
            return;
        }
        if (!isPlaying()) {
            return;
        }
        // After the opened, playing and direct-preview checks, the view is reset to default, a
        // wait dialog is shown and playStarter starts the window.
        if (PlayHelper.isDirectPreviewAvailable(windowManager.getWindowChannelInfo(winIndex))) {
            return;
        }
        PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
        mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);
        playStarter.startPlay(winIndex);
    }

    public void startSnapshotTimer(int peroid, int snapshotScreenPic) {
        int winIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(winIndex)) {
            return;
        }
        // Same guard chain as startRainBrush: opened, checkFunctionSupported false, playing and
        // not direct preview.
        if (checkFunctionSupported(winIndex, true)) {
            return;
        }
        if (!isPlaying() || PlayHelper.isDirectPreviewAvailable(windowManager.getWindowChannelInfo(winIndex))) {
            return;
        }
        mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);

        WindowInfo deviceInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(winIndex));
        Device device = PlayHelper.resolveDevice(deviceInfo);
        // This presenter is the task's listener, so the outcome arrives in onResult, which hides
        // the wait dialog shown above.
        RainBrushTask task = new RainBrushTask(device, peroid, this, deviceInfo.getIndex(), snapshotScreenPic);
        task.execute(new String[0]);
    }

    //功能入口:rainbrush
    public void startRainBrush() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        if (checkFunctionSupported(windowIndex, true)) {
            return;
        }
        if (!isPlaying() || PlayHelper.isDirectPreviewAvailable(windowManager.getWindowChannelInfo(windowIndex))) {
            return;
        }
        // The default view is restored and a wait dialog shown before the model is queried; the
        // handler hides the dialog for every message.
        PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
        mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);
        WindowInfo deviceInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    // what 1 carries a Boolean support flag: true opens the rain brush page, false
                    // shows the unsupported toast.
                    case 1:
                        boolean isSupported = (Boolean) msg.obj;
                        if (isSupported) {
                            PlayHelper.startPlayerActivity(PlayEvent.rainbrushOpenAction);
                        } else {
                            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.rain_brush_unsupport, 0);
                        }
                        break;
                    // what 2 carries an Integer error code that the main provider turns into a
                    // message; a non-Integer payload is ignored.
                    case 2:
                        if (msg.obj instanceof Integer) {
                            int error = (int) msg.obj;
                            mView.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(mView.get().getContextInfo(), error, ""),0 );
                        }
                        break;
                }
            }
        };
        // The model posts the capability or error reply to the handler above.
        model.resumeWindow(deviceInfo, handler);
    }

    @Override
    public void onResult(int result) {
        mView.get().hideProgressDialog();
        // 0 shows the success toast; any other code is turned into an error message by the main
        // provider.
        if (result == 0) {
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.rain_brush_control_success, 20000);
        } else {
            mView.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(mView.get().getContextInfo(), result, ""), 0);
        }
    }

    public void openCompensation() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        if (!isPlaying() || PlayHelper.isDirectPreviewAvailable(windowManager.getWindowChannelInfo(windowIndex))) {
            return;
        }
        WindowInfo deviceInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_get_cfg, false);
        // isDp is computed before the handler so the model call can use it.
        boolean isDp = checkFunctionSupported(windowIndex, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    case 1:
                        int capability = (int) msg.obj;
                        // 6001 opens the PIR page and 6002 shows the not-supported toast; any
                        // other capability only hides the dialog.
                        if (capability == 6001) {
                            PlayHelper.startPlayerActivity(PlayEvent.pirOpenAction);
                        } else if (capability == 6002) {
                            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.livepreview_function_paas_not_support, 0);
                        }
                        break;
                    case 2:
                        if (msg.obj instanceof Integer) {
                            int error = (int) msg.obj;
                            // Uses the presenter's context for the error message, unlike
                            // startRainBrush which asks the view.
                            mView.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(context, error, ""), 0);
                        }
                        break;
                }
            }
        };
        model.setWindowSound(deviceInfo, isDp, handler);
    }

    public void setAudio(int channelId, boolean enable) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        boolean isDp = checkFunctionSupported(windowIndex, false);
        mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);
        // Shows a wait dialog, then lets playStarter switch the stream with the channel's audio
        // enabled or disabled.
        playStarter.switchStream(windowIndex, isDp, channelId, enable);
    }

    public void setAudioWithConfirm(int channelId, boolean isChecked) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        // Checking only updates the view's channel state; unchecking goes straight to setAudio and
        // switches the stream.
        if (isChecked) {
            mView.get().setChannelEnabled(channelId, isChecked);
        } else {
            setAudio(channelId, isChecked);
        }
    }

    public PlayHelper.SpliteMode getNextSpliteMode() {
        // Cycles 4 to 9 to 16 and back to 4; any other count, including 1, returns four.
        int winCount = windowManager.getCurrentSplitMode();
        if (winCount == 4) {
            return PlayHelper.SpliteMode.nine;
        } else if (winCount == 9) {
            return PlayHelper.SpliteMode.sixteen;
        } else if (winCount == 16) {
            return PlayHelper.SpliteMode.four;
        }
        return PlayHelper.SpliteMode.four;
    }

    //功能入口:Save_Config
    public EncodeConfigView showSaveConfigDialog(Context context, Device deviceInfo, int channelId, int channelIndex, View view) {
        // The progress dialog is shown only when the compatible provider asks for it, but onResult
        // hides it either way.
        if (ProviderFactory.getDMSSCompatibleProvider().needShowProgress()) {
            mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);
        }
        EncodeConfigView configView = new EncodeConfigView(context, deviceInfo, channelId, channelIndex, view);
        configView.setListener(new EncodeConfigView.EncodeConfigListener() {

            @Override
            public void onError(int result) {
                // 0 hides the live view and shows the save-success toast; -2147483623 shows the
                // no-permission toast and other codes the save-failed toast.
                if (result == 0) {
                    mView.get().setLiveVisible(false);
                    mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.common_msg_save_cfg_success, 20000);
                } else {
                    if (result == -2147483623) {
                        mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.common_msg_no_permission, 0);
                    } else {
                        mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.common_msg_save_cfg_failed, 0);
                    }
                }
            }

            @Override
            public void onResult(int result) {
                mView.get().hideProgressDialog();
                // 0 makes the live view visible; any error hides it after showing no-permission
                // for -2147483623 or get-config-failed otherwise.
                if (result == 0) {
                    mView.get().setLiveVisible(true);
                } else {
                    if (result == -2147483623) {
                        mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.common_msg_no_permission, 0);
                        mView.get().setLiveVisible(false);
                    } else {
                        mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.common_msg_get_cfg_failed, 0);
                        mView.get().setLiveVisible(false);
                    }
                }
            }
        });
        // Loading starts only after the listener is attached, so no callback is missed.
        configView.loadEncodeInfo();
        return configView;
    }

    @Override
    public void onVkEvent(VKEvent event) {
        LogHelper.d("dmssopt", "LivePreviewManager, receive vkevent: " + event.toString(), null);
        // An empty key or getcapsbutclosed returns before any window is touched.
        if (event.getVk().equals("") || "getcapsbutclosed".equals(event.getVk())) {
            return;
        }
        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());

        for (WindowInfo windowInfo : windowInfoList) {
            int windowIndex = windowInfo.getWindowChannelInfo().getWinIndex();
            // Blocked windows are skipped.
            if (windowManager.isWindowBlocked(windowIndex)) {
                continue;
            }
            boolean isResumed = isWindowInCurrentPage(windowIndex);
            Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
            // Only windows of the event's device whose camera is a DirectRTCamera are updated; the
            // id comparison ignores case.
            if (windowInfo.getDeviceId().equalsIgnoreCase(String.valueOf(event.getDid())) && cameraParam instanceof DirectRTCamera) {
                if ("getcapsbutclosed".equals(event.getVk()) || TextUtils.isEmpty(event.getVk())) {
                    updateWindowInfoFlag(windowInfo, "", isResumed);
                } else {
                    int windowState = windowManager.getPlayerStatus(windowIndex);
                    // The key is applied to the player only when the window is on the current page
                    // and playing; otherwise only the flag is updated.
                    if (isResumed && windowState == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
                        windowManager.setEncryptKey(windowIndex, event.getVk());
                        // If the window is blocked once the key is set, its flag is left
                        // untouched.
                        if (windowManager.isWindowBlocked(windowIndex)) {
                            continue;
                        }
                    }
                    updateWindowInfoFlag(windowInfo, event.getVk(), isResumed);
                }
            }
        }
    }

    public boolean isShowSettings() {
        return showSettings;
    }

    @Override
    public void pauseWindow(int windowIndex) {
        // Order of precedence: a custom name keeps the current message, then currentDevice's name,
        // then the device resolved from the window.
        if (!TextUtils.isEmpty(customName)) {
            return;
        }
        if (currentDevice != null) {
            mView.get().showMessage(currentDevice.getDeviceName());
            return;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        if (windowInfo != null) {
            Device deviceInfo = PlayHelper.resolveDevice(windowInfo);
            if (deviceInfo != null) {
                mView.get().showMessage(deviceInfo.getDeviceName());
                // For ids of at least 1000000 the live control is enabled only when the cloud
                // device is not reported online, so an online value of true disables it.
                if (deviceInfo.getId() >= 1000000) {
                    mView.get().setLiveEnabled(!"true".equalsIgnoreCase(deviceInfo.getCloudDevice().getIsOnline()));
                }
            } else {
                // An unresolved device or window clears the message with an empty string.
                mView.get().showMessage("");
            }
        } else {
            mView.get().showMessage("");
        }
    }

    @Override
    public void onDeviceChanged(String deviceId) {
        super.onDeviceChanged(deviceId);
        // The device id is compared, ignoring case, with the talk dispatcher's active channel as
        // text; a match stops a running talk.
        if (deviceId.equalsIgnoreCase(String.valueOf(talkDispatcher.getActiveChannel()))) {
            if (talkDispatcher.isTalking()) {
                talkDispatcher.stopTalk();
            }
        }
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_preview_setting)
    public void goSettings() {
        // currentDevice is shown with index 0 and bypasses the window lookup.
        if (currentDevice != null) {
            mView.get().showLiveDevice(currentDevice, 0);
            return;
        }
        int selectedIndex = getWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(selectedIndex));
        if (windowInfo != null) {
            Device deviceInfo = PlayHelper.resolveDevice(windowInfo);
            if (deviceInfo != null) {
                // Ids of at least 1000000 show the cloud device converted to a Device; others show
                // the local device, both with the window's channel index.
                if (deviceInfo.getId() >= 1000000) {
                    Device cloudDeviceInfo = deviceInfo.getCloudDevice().toDevice();

                    mView.get().showLiveDevice(cloudDeviceInfo, windowInfo.getIndex());
                } else {
                    mView.get().showLiveDevice(deviceInfo, windowInfo.getIndex());
                }
            }
        }
    }

    /**
     * Woven body of goSettings, run by AdviceClosure when the event collection aspect wraps the
     * setting event.
     */
    static final void showDeviceInfo(BasePreviewPresenter presenter, JoinPoint joinPoint) {
        presenter.goSettings();
    }

    /**
     * startChannelTalk, startDeviceTalk and onLiveStarted run this before handing off to
     * talkDispatcher.
     */
    public void resetWindowState() {
        // -1 means no window has audio; otherwise its audio is closed and the live view refreshed.
        if (audioWindow != -1) {
            windowManager.closeAudio(audioWindow);
            mView.get().refreshLive();
        }

        // Every caller starts a talk on the selected window next, so the windows keep their cameras
        // and only their audio is closed (removing all cameras here left the talk no window).
        windowManager.closeAllAudio();
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    @Override
    public void changeStream(String deviceId, String streamType) {
        String deviceIdInfo = String.valueOf(deviceId);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());
        if (windowInfos != null && windowInfos.size() > 0) {
            for (WindowInfo windowInfo : windowInfos) {
                if (deviceIdInfo.equalsIgnoreCase(windowInfo.getDeviceId())) {

                    Device device = windowInfo.getDevice();
                    if (device != null) {
                        // The streamType argument is written as the device name, on the cloud
                        // device too for ids of at least 1000000.
                        device.setDeviceName(streamType);
                        if (device.getId() >= 1000000) {
                            device.getCloudDevice().setDeviceName(streamType);
                        }
                        // The updated device is stored back under deviceInfo in the params entry
                        // for this window's index.
                        windowInfo.getParams().get(windowInfo.getWindowChannelInfo().winIndex).put("deviceInfo", device);
                    }
                }
            }
        }
    }

    @Override
    public void startLiveWithName(String deviceId, int channelCount, String channelName) {
        String deviceIdInfo = String.valueOf(deviceId);
        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());
        if (windowInfoList != null && windowInfoList.size() > 0) {
            for (WindowInfo windowInfo : windowInfoList) {
                // Matches both the device id (ignoring case) and channelCount against the window's
                // channel index, so only that channel is renamed.
                if (deviceIdInfo.equalsIgnoreCase(windowInfo.getDeviceId()) && channelCount == windowInfo.getIndex()) {
                    Channel channel = windowInfo.getChannel();
                    if (channel != null) {
                        channel.setName(channelName);
                        if (channel.getId() >= 1000000) {
                            channel.getChannelEntity().setName(channelName);
                        }
                        // The renamed channel is stored back under channelInfo in this window's
                        // params entry.
                        windowInfo.getParams().get(windowInfo.getWindowChannelInfo().winIndex).put("channelInfo", channel);
                    }
                }
            }
        }
    }

    @Override
    public void startLive(String recordCallback, int attr, int channelId) {
        // String.valueOf turns a null argument into the text null, so the comparison below never
        // dereferences null.
        String caller = String.valueOf(recordCallback);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());
        if (windowInfos != null && windowInfos.size() > 0) {
            for (WindowInfo windowInfo : windowInfos) {
                Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
                if (cameraParam == null) {
                    continue;
                }
                boolean isDp = cameraParam instanceof DirectRTCamera;
                // Only DirectRTCamera, RTSPRTCamera and HttpRTCamera windows are updated; windows
                // without a camera are skipped.
                if (!isDp && !(cameraParam instanceof RTSPRTCamera) && !(cameraParam instanceof HttpRTCamera)) {
                    continue;
                }
                if (!caller.equalsIgnoreCase(windowInfo.getDeviceId())) {
                    continue;
                }
                // DP windows for which direct preview is available are skipped.
                if (isDp && PlayHelper.isDirectPreviewAvailable(windowInfo.getWindowChannelInfo())) {
                    continue;
                }
                Device device = windowInfo.getDevice();
                if (device != null) {
                    // The local device stores attr minus 2, while the cloud device stores attr
                    // unchanged; e.g. attr 3 gives preview type 1 locally and 3 in the cloud.
                    device.setPreviewType(attr - 2);
                    device.setPlaybackType(channelId);
                    if (device.getId() >= 1000000) {
                        device.getCloudDevice().setPreviewType(attr);
                        device.getCloudDevice().setPlaybackType(channelId);
                    }
                    windowInfo.getParams().get(windowInfo.getWindowChannelInfo().winIndex).put("deviceInfo", device);
                }
                // The stream type is applied to every matching window, including those whose
                // device is null.
                streamDispatcher.applyStreamType(windowInfo.getWindowChannelInfo().getWinIndex(), attr, false);
            }
        }
    }


    @Override
    protected void onWindowReady(int windowIndex) {

    }

    public void setSpliteMode(int mode) {
        // Passes the mode straight to windowManager; getSpliteMode reads the resulting window
        // count back.
        windowManager.setSplitMode(mode);
    }

    @Override
    protected void onPlayStart() {

    }


    @Override
    public void stopAll() {
        super.stopAll();
        // The null check allows stopAll to run before bindWindow or twice in a row.
        if (recordDispatcher != null) {
            recordDispatcher.release();
            recordDispatcher = null;
        }
    }
}
