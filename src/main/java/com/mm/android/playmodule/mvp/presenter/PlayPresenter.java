/*
 * Drives the play windows of a preview or playback screen. bindWindow builds a PlayController and
 * hands it, with the view and the model, to a starter and three dispatchers, so bindWindow must
 * run before any method that uses windowManager. Most methods turn INVALID_VALUE into the selected
 * window and then work on one window, or loop over the positions of the current page and map each
 * position to a window index. Across calls the class keeps shared state: the window with open
 * audio, fisheye mode with the split it started from, and a one-second snapshot timer guarded by
 * waitingPreview. Results reach subclasses through abstract hooks such as onRecordResult,
 * onWindowReady and onPlayStart, and in preview mode the play calls are posted to the UI thread
 * through the view.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.NetSDKDispatcher;
import com.mm.android.playmodule.dipatcher.PlayDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayCameraData;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.PlaybackContract;
import com.mm.android.playmodule.mvp.preview.PlayModel;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.android.playmodule.presenter.PlayController;

import com.mm.db.ChannelGroup;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Generic over the view contract and the model; the protected fields are shared with subclasses,
 * which supply the abstract hooks declared near the end of the class.
 */
public abstract class PlayPresenter<T extends PlaybackContract.View2, M extends PlayModel> extends BasePresenter<T> implements PlaybackContract.Presenter {
    /**
     * Assigned only in bindWindow and null until then; stopAll is the only method here that checks
     * it for null.
     */
    protected PlayController windowManager;
    protected M model;
    protected WindowOperationDispatcher windowDispatcher;
    protected NetSDKDispatcher cameraDispatcher;
    protected PlayDispatcher playDispatcher;
    /**
     * Chooses whether selectWindow, playInfo and applyCameraData post their work through runOnUi
     * (preview) or run it on the calling thread; release also hides the bitrate view when it is
     * file.
     */
    protected PlayHelper.PlayMode playMode = PlayHelper.PlayMode.preview;
    protected PlayHelper.PlayDeviceType deviceType = PlayHelper.PlayDeviceType.common;
    protected PlayHelper.FunctionMode functionMode = PlayHelper.FunctionMode.camera;
    /**
     * Switched to fisheye by toggleFisheye and back to common by exitFisheye; one value covers all
     * windows, not each window separately.
     */
    protected PlayHelper.WindowMode windowMode = PlayHelper.WindowMode.common;
    /**
     * True while a snapshot timer is meant to run; tryCapturePreview returns early while it is
     * set, and cancelTimers or the task itself clears it.
     */
    private boolean waitingPreview = false;
    /**
     * Written by the SnapshotTimerTask constructor with the window that the timer captures.
     */
    protected int snapshotWindow = 0;
    /**
     * Records whether the layout was already single when fisheye started; exitFisheye calls
     * resumeWindow only when this is false. setSplitMode and setSingleSplit also write it.
     */
    protected boolean singleSplit = false;
    /**
     * Last value passed to notifySnapshot: true after a recording stops, false after a single
     * snapshot; isMultiWindow returns it.
     */
    protected boolean snapshotDone;
    protected PlayHelper.SpliteMode splitMode  = PlayHelper.SpliteMode.one;
    protected PlayHelper.ScreenMode screenMode  = PlayHelper.ScreenMode.port;
    protected com.mm.android.playmodule.presenter.PlayPresenter playStarter;
    protected Context context;
    /**
     * Index of the window whose audio this class opened, or -1 when there is none; startPlayWindow
     * and closeAudio keep it up to date.
     */
    protected int audioWindow = -1;
    protected Handler handler;
    /**
     * timer and timerTask are created together in startSnapshotTimer and cleared together; while
     * timerTask is non-null a second timer cannot start.
     */
    private Timer timer;
    private TimerTask timerTask;
    protected static long lastCheckTime;

    /**
     * The context comes from the app provider, not from the view. new Handler() binds to the
     * looper of the constructing thread, so the presenter has to be built on a thread that has a
     * looper.
     */
    public PlayPresenter(T view) {
        super(view);
        context = ProviderFactory.getAppProvider().getContext();
        handler = new Handler();
    }

    @Override
    public void bindWindow(int windowCount, int splitType, PlayWindow windowView) {
        // Each call builds a new controller, starter and dispatchers, replacing any earlier ones.
        // The model is passed as it is at this moment, so it should be assigned before bindWindow.
        windowManager = new PlayController(ProviderFactory.getAppProvider().getContext(), windowView);
        windowManager.initPlayManager(windowCount, splitType);
        playStarter = new com.mm.android.playmodule.presenter.PlayPresenter<>(mView, this, windowManager, model);
        playDispatcher = new PlayDispatcher<>(mView, model, windowManager, playStarter, this);
        windowDispatcher = new WindowOperationDispatcher<>(mView, model, windowManager, playStarter, this);
        cameraDispatcher = new NetSDKDispatcher<>(mView, model, windowManager, playStarter, this);
    }
    
    public void setSplitMode(PlayHelper.SpliteMode splitMode) {
        // The field takes the controller's split from before the change, while the switch below
        // works on the argument; singleSplit is therefore true when the layout being left was
        // single.
        this.splitMode = PlayHelper.toSpliteMode(windowManager.getSplitMode());
        this.singleSplit = this.splitMode == PlayHelper.SpliteMode.one;
        switch (splitMode) {
            // For one, the selected window is maximized and the model's preSplit stays as it was;
            // for four, nine and sixteen, both the controller and the model get 4, 9 or 16.
            case one:
                windowManager.maximizeWindow(windowManager.getSelectedWindowIndex());
                break;
            case four:
                windowManager.setSplitMode(4);
                model.setPreSplit(4);
                break;
            case nine:
                windowManager.setSplitMode(9);
                model.setPreSplit(9);
                break;
            case sixteen:
                windowManager.setSplitMode(16);
                model.setPreSplit(16);
                break;
            default:
                break;
        }
    }
    
    public void setPlayMode(PlayHelper.PlayMode mode) {
        this.playMode = mode;
    }
    
    @Override
    public PlayHelper.PlayMode getPlayMode() {
        return playMode;
    }
    
    public void setDeviceType(PlayHelper.PlayDeviceType type) {
        deviceType = type;
    }
    
    public PlayHelper.PlayDeviceType getDeviceType2() {
        return deviceType;
    }
    
    @Override
    public PlayHelper.WindowMode getWindowMode() {
        return windowMode;
    }
    
    @Override
    public float getWindowSpeed(int index) {
        return windowManager.getScale(index);
    }
    
    public void setWindowMode(PlayHelper.WindowMode windowMode) {
        this.windowMode = windowMode;
    }
    
    @Override
    public void setScreenMode(PlayHelper.ScreenMode screenMode) {
        this.screenMode = screenMode;
    }
    
    @Override
    public PlayHelper.ScreenMode getScreenMode() {
        return screenMode;
    }
    
    /**
     * A window counts as opened when its channel info converts to a non-null WindowInfo, that is
     * when a camera is bound to it.
     */
    @Override
    public boolean isWindowOpened(int window) {
        if (window == PlayConstants.INVALID_VALUE) {
            window = windowManager.getSelectedWindowIndex();
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(window));
        return windowInfo != null;
    }
    
    @Override
    public boolean isMultiWindow() {
        return snapshotDone;
    }
    
    /**
     * Compares the selected window's status code with the ordinal of STATUS_PLAYING, so the order
     * of the PlayState constants must match the controller's status codes.
     */
    @Override
    public boolean isPlaying() {
        return windowManager.getPlayerStatus(windowManager.getSelectedWindowIndex()) == PlayHelper.PlayState.STATUS_PLAYING.ordinal();
    }
    
    @Override
    public boolean isWindowPlaying(int index) {
        return windowManager.isStreamPlayed(index);
    }
    
    @Override
    public void selectWindow(int window) {
        if (window == PlayConstants.INVALID_VALUE) {
            window = windowManager.getSelectedWindowIndex();
        }
        // A window with no camera gets the no-camera toast and nothing is played.
        if (!isWindowOpened(window)) {
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.no_camera_play_tip, 0);
            return;
        }
        // In preview the index is copied into a final local so the Runnable can use it, and
        // playSingle runs later on the UI thread; in other modes it runs right away.
        if (playMode == PlayHelper.PlayMode.preview) {
            final int windowIndex = window;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    windowManager.playSingle(windowIndex);
                }
            };
            mView.get().runOnUi(r);
            return;
        }
        windowManager.playSingle(window);
    }
    
    /**
     * Same posting rule as selectWindow: in preview the whole apply step runs later on the UI
     * thread.
     */
    public void playInfo(final PlayCameraData playCameraData) {
        if (playMode == PlayHelper.PlayMode.preview) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    applyPlayInfo(playCameraData);
                }
            };
            mView.get().runOnUi(r);
            return;
        }
        applyPlayInfo(playCameraData);
    }
    
    /**
     * Clears the current page, then binds all cameras and their extra attributes. With exactly one
     * camera, only the window at position 0 plays; with two or more, or with a null or empty list,
     * resumePlay plays the whole current page. onPlayStart runs in every case.
     */
    private void applyPlayInfo(PlayCameraData playCameraData) {
        clearWindows();
        List<Camera> cameras = playCameraData.getCameras();
        if (cameras != null && cameras.size() > 0) {
            windowManager.addCameras(cameras);
            if (playCameraData.getWindowInfoMap() != null) {
                windowManager.addExtendAttributeInfo(playCameraData.getWindowInfoMap());
            }
        }
        if (cameras != null && cameras.size() == 1) {
            int windowIndex = windowManager.getWindowIndexByPosition(0);
            windowManager.playSingle(windowIndex);
            
        } else {
            resumePlay();
        }
        onPlayStart();
    }
    
    /**
     * Only in preview does onWindowReady follow, inside the same posted Runnable after the window
     * is applied; in other modes the window is applied without that hook.
     */
    @Override
    public void applyCameraData(final int window, final PlayCameraData playCameraData) {
        if (playMode == PlayHelper.PlayMode.preview) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    applyWindowInfo(window, playCameraData);
                    onWindowReady(window);
                }
            };
            mView.get().runOnUi(r);
            return;
        }
        applyWindowInfo(window, playCameraData);
    }
    
    /**
     * Passes the title to the controller's appendRecordFile for the window and returns the
     * controller's result code.
     */
    @Override
    public int setWindowTitle(int window, String title) {
        if(window == PlayConstants.INVALID_VALUE) {
            window = windowManager.getSelectedWindowIndex();
        }
        return windowManager.appendRecordFile(window, title);
    }
    
    /**
     * closeWindow runs first, so recording, timers and fisheye are cleared and the view shows
     * loading. Only the first camera of the list is bound, and playSingle runs even when the list
     * gave no camera.
     */
    private void applyWindowInfo(int window, PlayCameraData playCameraData) {
        if (window == PlayConstants.INVALID_VALUE) {
            window = windowManager.getSelectedWindowIndex();
        }
        closeWindow(window);
        List<Camera> cameras = playCameraData.getCameras();
        if (cameras != null && cameras.size() > 0) {
            windowManager.addCamera(window, cameras.get(0));
            if (playCameraData.getWindowInfoMap() != null) {
                windowManager.addExtendAttributeInfo(playCameraData.getWindowInfoMap());
            }
        }
        windowManager.playSingle(window);
        onPlayStart();
    }

    /**
     * Returns at once when the info or its camera is null. For Direct cameras an empty password
     * turns encryption off and clears the psk; RTSP, HTTP and cloud cameras always get encryption
     * on with the given password, even an empty one.
     */
    @Override
    public void updateWindowInfoFlag(WindowInfo windowInfo, String password, boolean play) {
        if(windowInfo == null || windowInfo.getWindowChannelInfo().cameraParam == null) {
            return;
        }
        int window = windowInfo.getWindowChannelInfo().getWinIndex();
        Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
        if (camera instanceof DirectRTCamera) {
            if(!TextUtils.isEmpty(password)) {
                ((DirectRTCamera)camera).getCameraParam().setEncrypt(true);
                ((DirectRTCamera)camera).getCameraParam().setPsk(password);
            } else {
                ((DirectRTCamera)camera).getCameraParam().setEncrypt(false);
                ((DirectRTCamera)camera).getCameraParam().setPsk("");
            }
        }
        else if (camera instanceof DirectPBCamera) {
            if(!TextUtils.isEmpty(password)) {
                ((DirectPBCamera)camera).getCameraParam().setEncrypt(true);
                ((DirectPBCamera)camera).getCameraParam().setPsk(password);
            } else {
                ((DirectPBCamera)camera).getCameraParam().setEncrypt(false);
                ((DirectPBCamera)camera).getCameraParam().setPsk("");
            }
        }
        else if(camera instanceof RTSPPBCamera || camera instanceof RTSPRTCamera || camera instanceof CloudPBCamera || (camera instanceof HttpPBCamera) || (camera instanceof HttpRTCamera)) {
            // The RTSP and HTTP types are checked first, so the final else branch is reached only
            // by a CloudPBCamera.
            if(camera instanceof RTSPRTCamera) {
                ((RTSPRTCamera)camera).getCameraParam().setEncrypt(true);
                ((RTSPRTCamera)camera).getCameraParam().setPsk(password);
            } else if(camera instanceof RTSPPBCamera) {
                ((RTSPPBCamera)camera).getCameraParam().setEncrypt(true);
                ((RTSPPBCamera)camera).getCameraParam().setPsk(password);
            } else if(camera instanceof  HttpPBCamera) {
                ((HttpPBCamera)camera).getCameraParam().setEncrypt(true);
                ((HttpPBCamera)camera).getCameraParam().setPsk(password);
            } else if(camera instanceof  HttpRTCamera) {
                ((HttpRTCamera)camera).getCameraParam().setEncrypt(true);
                ((HttpRTCamera)camera).getCameraParam().setPsk(password);
            } else {
                ((CloudPBCamera)camera).getCameraParam().setEncrypt(true);
                ((CloudPBCamera)camera).getCameraParam().setPsk(password);
            }
        }
        // The camera goes back to the same window with the info's params whether or not a branch
        // changed it; it plays again only when play is true.
        windowManager.addCamera(window, camera);
        windowManager.addExtendAttributeInfo(windowInfo.getParams());
        if(play) {
            windowManager.playSingle(window);
        }
    }
    
    /**
     * Works only on the current page. Each window's view is cleared, recording stops under the
     * one-second guard and fisheye ends; then stopAll stops every window in the controller.
     */
    @Override
    public void clearWindows() {
        int windowIndex = 0;
        int currentPage = windowManager.getCurrentPage();
        int splitsPerPage = windowManager.getPageCellNumber();
        // Page range example: page 1 with 4 cells per page covers positions 4 to 7, each mapped to
        // its window index.
        int end = (currentPage+1)*splitsPerPage;
        for (int i = currentPage*splitsPerPage; i < end; i++) {
            windowIndex = windowManager.getWindowIndexByPosition(i);
            if (getWindowView(windowIndex) != null) {
                getWindowView(windowIndex).clearState();
            }
            stopRecording(windowIndex);
            // Called once per position; after the first call it only clears waitingPreview again.
            cancelTimers();
            exitFisheye(windowIndex);
        }
        windowManager.stopAll();
    }
    
    @Override
    public void pauseWindow(int window) {
    }
    
    /**
     * Plays the whole current page, then hides the help overlay of each window view on that page.
     */
    @Override
    public void resumePlay() {
        windowManager.playCurrentPage();
        int windowIndex;
        int currentPage = windowManager.getCurrentPage();
        int pageSize = windowManager.getPageCellNumber();
        int end = (currentPage + 1) * pageSize;
        for (int i = currentPage * pageSize; i < end; i++) {
            windowIndex = windowManager.getWindowIndexByPosition(i);
            if (getWindowView(windowIndex) != null) {
                getWindowView(windowIndex).setHelpVisible(false);
            }
        }
    }
    
    /**
     * Unlike clearWindows, each window is paused rather than stopped, fisheye is left on, and the
     * view is disabled afterwards.
     */
    @Override
    public void destroyWindows() {
        int windowIndex = 0;
        int currentPage = windowManager.getCurrentPage();
        int splitsPerPage = windowManager.getPageCellNumber();
        int end = (currentPage + 1) * splitsPerPage;
        for (int i = currentPage * splitsPerPage; i < end; i++) {
            windowIndex = windowManager.getWindowIndexByPosition(i);
            if (getWindowView(windowIndex) != null) {
                getWindowView(windowIndex).clearState();
            }
            stopRecording(windowIndex);
            cancelTimers();
            windowManager.pause(windowIndex);
        }
        mView.get().setViewEnabled(false);
    }
    
    /**
     * Recording stops before the stream does, and the view is then disabled and left showing
     * loading with the toolbar hidden; applyWindowInfo calls this before binding a new camera.
     */
    @Override
    public void closeWindow(int window) {
        if (window == PlayConstants.INVALID_VALUE) {
            window = windowManager.getSelectedWindowIndex();
        }
        if (getWindowView(window) != null) {
            getWindowView(window).clearState();
        }
        stopRecording(window);
        windowManager.stopSingle(window);
        cancelTimers();
        exitFisheye(window);
        mView.get().setViewEnabled(false);
        mView.get().showLoading();
        mView.get().hideToolbar();
    }
    
    /**
     * Returns early while a timer is already waiting, so two snapshot timers never overlap.
     */
    public void tryCapturePreview(int window) {
        if (window == PlayConstants.INVALID_VALUE) {
            window = windowManager.getSelectedWindowIndex();
        }
        if (waitingPreview) {
            return;
        }
        // A positive default split starts the repeating timer; for example split 1 gives three
        // snapshots one second apart. Zero or less takes one snapshot now.
        int defaultSplit = model.getDefaultSplit();
        if (defaultSplit > 0) {
            startSnapshotTimer(defaultSplit, window);
        } else {
            snapshot(window);
        }
    }
    
    /**
     * Clears waitingPreview and cancels both timer objects. Timer.cancel stops later runs, but a
     * run already in progress on the timer thread can still finish.
     */
    public void cancelTimers() {
        waitingPreview = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    @Override
    public void toggleRecord(int windowIndex) {
        if (windowIndex == PlayConstants.INVALID_VALUE) {
            windowIndex = windowManager.getSelectedWindowIndex();
        }
        // Acts only when the stream has been played and the window is not paused; in any other
        // state the call does nothing.
        int status = windowManager.getPlayerStatus(windowIndex);
        if (windowManager.isStreamPlayed(windowIndex) && status != PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            if (!windowManager.isRecording(windowIndex)) {
                long currentTime = System.currentTimeMillis();
                // The start time kept in the window's flags is what stopRecording's one-second
                // guard reads.
                windowManager.addFlag(windowIndex, "startTime", currentTime);
                WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
                boolean isFishEyeStream = playStarter.isFishEye(windowIndex);
                LogHelper.i("4x8", "fisheye stream ? " + isFishEyeStream, null);
                int result = playStarter.startRecord(windowIndex, windowInfo, deviceType.name(), isFishEyeStream);
                // Results 2002 and 2003 get their own toasts; onRecordResult gets every result
                // code, including those.
                if (result == 2002) {
                    mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.common_msg_no_sdcard, 0);
                } else if (result == 2003) {
                    mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.common_msg_sdcard_full, 0);
                }
                onRecordResult(result);
                if (getWindowView(windowIndex) != null) {
                    getWindowView(windowIndex).showRecordView();
                }
            } else {
                // A second call on a recording window stops it, subject to the one-second guard.
                stopRecording(windowIndex);
            }
        }
    }
    
    @Override
    public boolean isWindowRecording(int index) {
        return windowManager.isRecording(index);
    }
    
    public boolean isCurrentRecording() {
        return windowManager.isRecording(windowManager.getSelectedWindowIndex());
    }
    
    /**
     * Does nothing when the window is not recording. After a stop, onRecordResult gets 2001 and
     * the view is told about the path kept in the recordSnapshotPath flag. Without a startTime
     * flag the recording stops with no age check.
     */
    public void stopRecording(int windowIndex) {
        if (windowManager.isRecording(windowIndex)) {
            // recordings shorter than one second are not stopped
            if (windowManager.getFlag(windowIndex, "startTime") != null) {
                // The flag holds a long boxed by toggleRecord, so the cast to Long matches it.
                long startTime = (Long) windowManager.getFlag(windowIndex, "startTime");
                // Example: started at 10000 ms and called at 10600 ms gives 600, less than 1000,
                // so the method returns and the recording keeps running.
                if (System.currentTimeMillis() - startTime < 1000) {
                    return;
                }
            }
            
            windowManager.stopRecord(windowIndex);
            if (getWindowView(windowIndex) != null) {
                getWindowView(windowIndex).hideRecordView();
            }
            onRecordResult(2001);
            notifySnapshot((String)windowManager.getFlag(windowIndex, "recordSnapshotPath"), true);
        }
    }
    
    /**
     * The view gets the selected cell window, not the window the snapshot or recording came from.
     */
    private void notifySnapshot(String record, boolean isMultiWindow) {
        this.snapshotDone = isMultiWindow;
        mView.get().showCellWindow(windowManager.getSelectedCellWindow(), record, snapshotDone);
    }
    
    /**
     * Toggles audio. With an explicit index, only the reopen case below can open audio; with
     * INVALID_VALUE the selected window's audio is switched on or off.
     */
    @Override
    public void startPlayWindow(int windowIndex) {
        int window;
        if (windowIndex == PlayConstants.INVALID_VALUE) {
            window = windowManager.getSelectedWindowIndex();
        } else {
            window = windowIndex;
        }
        // Example: audioWindow is 2 and the call passes 5; window 2's audio closes and the method
        // returns, with audioWindow still 2. With INVALID_VALUE the method goes on to the selected
        // window.
        if (audioWindow != -1 && audioWindow != window) {
            windowManager.closeAudio(audioWindow);
            if (windowIndex != PlayConstants.INVALID_VALUE) {
                return;
            }
        }
        // Reopens audio on the window that owns it when it is closed; isPlaying checks the
        // selected window, and when it is not playing the owner is reset to -1.
        if (window == audioWindow && !windowManager.isOpenAudio(window)) {
            if (isPlaying()) {
                windowManager.openAudio(window);
                audioWindow = window;
            } else {
                audioWindow = -1;
            }
        } else if (windowIndex == PlayConstants.INVALID_VALUE) {
            if (windowManager.isOpenAudio(window)) {
                windowManager.closeAudio(window);
                audioWindow = -1;
            } else {
                // onPlayStop runs before audio opens on the selected window, which becomes the
                // owner only if it is playing.
                onPlayStop();
                if (isPlaying()) {
                    windowManager.openAudio(window);
                    audioWindow = window;
                } else {
                    audioWindow = -1;
                }
            }
        }
    }
    
    public boolean isCurrentAudioOpen() {
        return windowManager.isOpenAudio(windowManager.getSelectedWindowIndex());
    }
    
    /**
     * INVALID_VALUE means the current audio window. Only the window info's open-audio flag and
     * audioWindow are reset; the controller's closeAudio is not called here.
     */
    public void closeAudio(int windowIndex) {
        if (windowIndex == PlayConstants.INVALID_VALUE) {
            windowIndex = audioWindow;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        if (windowInfo != null) {
            windowInfo.getWindowChannelInfo().setOpenAudio(false);
        }
        audioWindow = -1;
    }
    
    public void stopAudioIfCurrent(int windowIndex) {
        if (audioWindow == windowIndex) {
            windowManager.openAudio(windowIndex);
        }
    }
    
    /**
     * Returns without change when the window has no camera, when direct preview is available for
     * it, or when its stream has not been played.
     */
    public void toggleFisheye(int windowIndex, boolean selected) {
        if (windowIndex == PlayConstants.INVALID_VALUE) {
            windowIndex = windowManager.getSelectedWindowIndex();
        }
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        if (PlayHelper.isDirectPreviewAvailable(windowManager.getWindowChannelInfo(windowIndex)) || !windowManager.isStreamPlayed(windowIndex)) {
            return;
        }
        // Being in fisheye already, or selected being false, ends fisheye with a toast; otherwise
        // fisheye is enabled, and a window that does not support it gets the not-supported toast.
        if (windowMode.equals(PlayHelper.WindowMode.fisheye) || !selected) {
            exitFisheye(windowIndex);
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.fisheye_end, 20000);
        } else {
            boolean bSupport = windowManager.enableFishEye(windowIndex);
            if (!bSupport) {
                mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.livepreview_function_paas_not_support, 0);
                return;
            }
            windowManager.setIdentity(windowIndex);
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.fisheye_start, 20000);
            // In a multi-window split the window is maximized and singleSplit is set false, so
            // exitFisheye later calls resumeWindow; in a single split there is nothing to restore.
            if (windowManager.getCurrentSplitMode() != 1) {
                singleSplit = false;
                windowManager.maximizeWindow(windowIndex);
            } else {
                singleSplit = true;
            }
            windowMode = PlayHelper.WindowMode.fisheye;
            mView.get().setLoading(true);
        }
    }
    
    /**
     * Does nothing unless fisheye mode is on, so callers such as clearWindows can call it for
     * every window. The first call resets the shared mode, so later calls in the same loop do
     * nothing.
     */
    public void exitFisheye(int windowIndex) {
        if (windowIndex == PlayConstants.INVALID_VALUE) {
            windowIndex = windowManager.getSelectedWindowIndex();
        }
        if (windowMode.equals(PlayHelper.WindowMode.fisheye)) {
            windowManager.disableFishEye(windowIndex);
            mView.get().setLoading(false);
            windowMode = PlayHelper.WindowMode.common;
            if(!singleSplit) {
                windowManager.resumeWindow(windowIndex);
            }
        }
    }
    
    @Override
    public int getPageIndex() {
        return windowManager.getCurrentPage();
    }
    
    @Override
    public int getWindowCount() {
        return windowManager.getPageCellNumber();
    }
    
    public int getPageSize() {
        return windowManager.getPageCount();
    }
    
    /**
     * Returns the controller's split mode, not a window index.
     */
    @Override
    public int getCurrentWindow() {
        return windowManager.getSplitMode();
    }
    
    /**
     * Removes every camera, then resets and stops each window of the current page, and finally
     * resets the flags and state of 16 positions in capture.
     */
    public void clearAll() {
        windowManager.removeAllCameras();
        BaseCustomView baseCustomView;
        int windowIndex;
        int currentPage = windowManager.getCurrentPage();
        int pageSize = windowManager.getPageCellNumber();
        int end = (currentPage + 1) * pageSize;
        for (int i = currentPage * pageSize; i < end; i++) {
            windowIndex = windowManager.getWindowIndexByPosition(i);
            baseCustomView = getWindowView(windowIndex);
            if (baseCustomView != null) {
                baseCustomView.resetAll();
            }
            windowManager.stopSingle(windowIndex);
        }
        capture();
    }
    
    private void capture() {
        // Covers 16 positions, the largest split that setSplitMode sets, and resets each window's
        // flags and state to NORMAL with empty text, whatever the page.
        for (int i = 0; i < 16; ++i) {
            int winIndex = windowManager.getWindowIndexByPosition(i);
            windowManager.addFlag(winIndex, "record_current_index",null);
            windowManager.addFlag(winIndex, "waiting_preview", false);
            windowManager.addFlag(winIndex, "full_screen_guide", null);
            windowManager.setWindowState(PlayHelper.WinState.NORMAL, winIndex, "");
        }
    }
    
    public void stopWindow(int window) {
        if (window == PlayConstants.INVALID_VALUE) {
            window = windowManager.getSelectedWindowIndex();
        }
        // Recording stops first under the one-second guard; then the controller resets the window.
        stopRecording(window);
        windowManager.resetWindow(window);
    }

    /**
     * Stops the window's stream only: unlike stopWindow the window keeps its camera, so it can be
     * refreshed, replayed or given the next record file.
     */
    public void stopPlay(int window) {
        stopRecording(window);
        windowManager.stopSingle(window);
    }
    
    /**
     * True only for an opened window whose camera PlayHelper reports as a cloud platform camera;
     * an unopened window gives false.
     */
    public boolean isFunctionSupported(int windowIndex) {
        if (windowIndex == PlayConstants.INVALID_VALUE) {
            windowIndex = windowManager.getSelectedWindowIndex();
        }
        if (!isWindowOpened(windowIndex)) {
            return false;
        }
        return PlayHelper.isCloudPlatformCamera(windowManager.getWindowChannelInfo(windowIndex).cameraParam, context);
    }
    
    /**
     * Same pattern as isFunctionSupported, but the check is whether the window's info is a cloud
     * channel.
     */
    public boolean isDeviceFunctionSupported(int windowIndex) {
        if (windowIndex == PlayConstants.INVALID_VALUE) {
            windowIndex = windowManager.getSelectedWindowIndex();
        }
        if (!isWindowOpened(windowIndex)) {
            return false;
        }
        return PlayHelper.isCloudChannel(PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex)), context);
    }
    
    /**
     * The status is read before the seek, so a window paused beforehand resumes afterwards. Speed
     * goes back to 1.0 and the framePlay flag is cleared before seeking.
     */
    public void seekPlay(int window, long timeStamp) {
        int status = windowManager.getPlayerStatus(window);
        windowManager.setPlaySpeed(window, 1.0F);
        windowManager.addFlag(window, "framePlay", false);
        windowManager.seekByTime(window, timeStamp);
        if (status == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            windowManager.resume(window);
        }
    }
    
    /**
     * Prepares each window view of the current page: a missing view is created and attached, and
     * an existing view on an unopened window is reset.
     */
    @Override
    public void release() {
        BaseCustomView baseCustomView = null;
        int windowIndex;
        int currentPage = windowManager.getCurrentPage();
        int splitsPerPage = windowManager.getPageCellNumber();
        int end = (currentPage + 1) * splitsPerPage;
        for (int i = currentPage * splitsPerPage; i < end; i++) {
            windowIndex = windowManager.getWindowIndexByPosition(i);
            baseCustomView = windowManager.getCustomView(windowIndex);
            if (baseCustomView == null) {
                baseCustomView = new BaseCustomView(context);
                windowManager.setCustomView(windowIndex,baseCustomView,new int[]{0});
            } else {
                if (!isWindowOpened(windowIndex)) {
                    baseCustomView.resetAll();
                }
            }
            // Example: split nine or sixteen turns help off and hides it; split one or four only
            // marks help as showable and leaves its current visibility.
            PlayHelper.SpliteMode splitMode = PlayHelper.toSpliteMode(windowManager.getSplitMode());
            if (splitMode == PlayHelper.SpliteMode.nine || splitMode == PlayHelper.SpliteMode.sixteen) {
                baseCustomView.setNeedShowHelp(false);
                baseCustomView.setHelpVisible(false);
            } else {
                baseCustomView.setNeedShowHelp(true);
            }

            if (playMode == PlayHelper.PlayMode.file) {
                baseCustomView.setBitrateVisible(false);
            }
            // The layout refresh takes the position i, not the window index.
            windowManager.refreshWindowLayout(i);
        }
    }
    
    /**
     * Works on the given page, not the current one. A window showing the record view has it hidden
     * and reports 2001 with its snapshot path; every window then gets onWindowReset, and fisheye
     * ends for the selected window.
     */
    @Override
    public void removeWindow(int page) {
        int windowIndex = 0;
        int pageSize = windowManager.getPageCellNumber();
        int end = (page + 1) * pageSize;
        for (int i = page * pageSize; i < end; i++) {
            windowIndex = windowManager.getWindowIndexByPosition(i);
            BaseCustomView baseCustomView = getWindowView(windowIndex);
            if(baseCustomView!=null && baseCustomView.isRecordViewShown()){
                baseCustomView.hideRecordView();
                onRecordResult(2001);
                notifySnapshot((String) windowManager.getFlag(windowIndex, "recordSnapshotPath"), true);
            }
            onWindowReset(windowIndex);
        }
        exitFisheye(getWindowIndex());
    }
    
    @Override
    public void swapWindows(int page, int winIndex) {
        int windowIndex = 0;
        // The page size here is the split mode, not getPageCellNumber as elsewhere. Example: page
        // 0 with split 4 and winIndex 2 covers positions 0 to 3 and skips the one that maps to
        // window 2.
        int pageSize = windowManager.getSplitMode();
        int end = (page + 1) * pageSize;
        for (int i = page * pageSize; i < end; i++) {
            windowIndex = windowManager.getWindowIndexByPosition(i);
            
            if (windowIndex == winIndex) {
                continue;
            }
            BaseCustomView baseCustomView = getWindowView(windowIndex);
            if(baseCustomView!=null && baseCustomView.isRecordViewShown()){
                baseCustomView.hideRecordView();
                onRecordResult(2001);
                notifySnapshot((String) windowManager.getFlag(windowIndex, "recordSnapshotPath"), true);
            }
            onWindowRefresh(windowIndex);
        }
    }
    
    /** Takes one snapshot per second until the count for the split setting is reached. */
    private class SnapshotTimerTask extends TimerTask {
        /**
         * Runs completed so far; each snapshot adds one.
         */
        int count = 0;
        /**
         * Number of snapshots to take; 0 makes the first run end the timer.
         */
        int maxCount = 0;
        int window;
        
        /**
         * Split 1 gives 3 snapshots and split 2 gives 5; any other split leaves maxCount at 0. The
         * outer snapshotWindow is set here too.
         */
        public SnapshotTimerTask(int split, int win) {
            window = win;
            snapshotWindow = win;
            switch (split) {
                case 1:
                    maxCount = 3;
                    break;
                case 2:
                    maxCount = 5;
                    break;
                default:
                    break;
            }
        }
        
        /**
         * Runs on the Timer's own thread, not the UI thread, so snapshot and the view calls it
         * makes happen there.
         */
        @Override
        public void run() {
            if (waitingPreview) {
                // Example with split 1: runs at 0, 1 and 2 seconds take snapshots and raise count
                // to 3; the run at 3 seconds finds 3 >= 3 and tears the timer down.
                if (count >= maxCount) {
                    count = 0;
                    maxCount = 0;
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    waitingPreview = false;
                } else {
                    snapshot(window);
                    count++;
                }
            } else {
                count = 0;
                maxCount = 0;
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                waitingPreview = false;
            }
        }
    }
    
    private void startSnapshotTimer(int split, int win) {
        // Starts only when the stream has been played and no task exists. The first run is
        // immediate and the rest follow every 1000 ms at a fixed rate.
        if (!windowManager.isStreamPlayed(win) || timerTask != null) {
            return;
        }
        waitingPreview = true;
        timer = new Timer();
        timerTask = new SnapshotTimerTask(split, win);
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }
    
    private void snapshot(int win) {
        // Needs a played stream and mounted external storage; without storage the view shows the
        // no-sdcard toast.
        if (!windowManager.isStreamPlayed(win)) {
            return;
        }
        boolean sdcardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardMounted) {
            String recordSnapshotPath = ProviderFactory.getDMSSMainProvider().getSnapshotPath(deviceType.name());
            // The path comes from the provider for this device type; a result of 0 counts as
            // success and notifies the view with isMultiWindow false, and anything else shows the
            // failure toast.
            int result = windowManager.takeSnapshot(win, recordSnapshotPath, true);
            if (result != 0) {
                mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.preview_snapshot_failed, 0);
            } else {
                notifySnapshot(recordSnapshotPath, false);
            }
        } else {
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.common_msg_no_sdcard, 0);
        }
    }
    
    /**
     * Whether the window's position lies within the current page.
     * 
     * @param windowIndex
     * @return
     */
    public boolean isWindowInCurrentPage(int windowIndex) {
        // Example: page 2 with 4 cells per page accepts positions 8 to 11 only.
        int winIndex = windowManager.getWinPosition(windowIndex);
        int pageIndex = windowManager.getCurrentPage();
        int pageSize = windowManager.getPageCellNumber();
        return winIndex >= pageIndex * pageSize && winIndex < (pageIndex + 1) * pageSize;
    }
    
    @Override
    public void stopAll() {
        // The controller is released and emptied but kept, while cameraDispatcher is set to null
        // so a second call skips it; the playback callbacks are cleared every time.
        AnimatorUtil.stopSaveFileAnimator();
        if (windowManager != null) {
            windowManager.release();
            windowManager.removeAllCameras();
        }
        if (cameraDispatcher != null) {
            cameraDispatcher.release();
            cameraDispatcher = null;
        }
        PlaybackCallbacks.clear();
    }
    
    /**
     * The model records the login mode first. The device id is compared as a string, ignoring
     * case, and only Direct cameras of that device get the common login type.
     */
    @Override
    public void setWindowEnabled(int deviceId, int type, boolean isThirdDevice) {
        model.setDeviceLoginMode(deviceId, type);
        int winIndex;
        Camera camera;
        String device_id = String.valueOf(deviceId);
        List<WindowInfo> playInfos = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());
        // 同一个设备统一修改
        if (playInfos != null && playInfos.size() > 0) {
            for (WindowInfo info : playInfos) {
                camera = info.getWindowChannelInfo().cameraParam;
                if (camera != null && (camera instanceof DirectRTCamera || camera instanceof DirectPBCamera)) {
                    if (device_id.equalsIgnoreCase(info.getDeviceId())) {
                        if (camera instanceof DirectRTCamera) {
                            ((DirectRTCamera)camera).getCameraParam().getLoginExtInfo().setLoginType(LoginModule.LOGIN_COMMON_TYPE);
                        } else if (camera instanceof DirectPBCamera) {
                            ((DirectPBCamera)camera).getCameraParam().getLoginExtInfo().setLoginType(LoginModule.LOGIN_COMMON_TYPE);
                        }
                    }
                }
                // Every window, matching the device or not, gets its camera and params added back.
                winIndex = info.getWindowChannelInfo().getWinIndex();
                windowManager.addCamera(winIndex, camera);
                windowManager.addExtendAttributeInfo(info.getParams());
                // With isThirdDevice, each window on the current page is handled: a DirectPBCamera
                // window goes to onWindowStopped and any other is played again.
                if (isThirdDevice && isWindowInCurrentPage(winIndex)) {
                    if (camera instanceof DirectPBCamera) {
                        onWindowStopped(winIndex);
                    } else {
                        windowManager.playSingle(winIndex);
                    }
                }
            }
        }
    }
    
    /**
     * Receives each code from startRecord, and 2001 after every stop or record-view reset done in
     * this class.
     */
    protected abstract void onRecordResult(int code);
    protected abstract void onWindowStopped(int winIndex);
    protected abstract void onWindowReady(int winIndex);
    protected abstract void onWindowReset(int winIndex);
    protected abstract void onWindowRefresh(int winIndex);
    protected abstract void onPlayStart();
    protected abstract void onPlayStop();
    /**
     * Empty here; resetPlay calls it with true before clearing the windows.
     */
    public void onPlayChanged(boolean bSingle) {
    }
    
    @Override
    public void refreshWindows() {
    }
    
    public void showToolbar() {
        mView.get().showToolbar();
    }
    
    public void hideControls() {
        mView.get().hideControls();
    }
    
    public void moveWindow(int from, int to) {
        windowManager.moveWindow(from, to);
    }
    
    /**
     * Forwards to onStateChanged with mode true; that method is empty here.
     */
    public void setFisheyeEnabled(boolean enable) {
        onStateChanged(true, enable);
    }

    public void onStateChanged(boolean mode, boolean enable) {
    }

    /**
     * Only Direct windows of the current page whose device id matches, ignoring case, are marked.
     * Integer.parseInt throws NumberFormatException for an id that is not a number.
     */
    @Override
    public void onDeviceChanged(String deviceId) {
        int windowIndex;
        int currentPage = windowManager.getCurrentPage();
        int splitsPerPage = windowManager.getPageCellNumber();
        int end = (splitsPerPage) * (currentPage + 1);
        for (int i = currentPage * splitsPerPage; i < end; i++) {
            windowIndex = windowManager.getWindowIndexByPosition(i);
            WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
            if (windowInfo != null && (windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera || windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera)) {
                if (deviceId.equalsIgnoreCase(windowInfo.getDeviceId())) {
                    Device device = PlayHelper.resolveDevice(windowInfo);
                    Channel channel = PlayHelper.resolveChannel(windowInfo);
                    // When device and channel both resolve, the window text names them and the
                    // device is logged out; otherwise it says the channel does not exist.
                    if (device != null && channel != null) {
                        String msg = mView.get().getContextInfo().getResources().getString(PlayModuleResources.PlaybackStrings.dev_state_disconnected) + "-"
                                + device.getDeviceName() + "-" + channel.getName();
                        mView.get().showWindowText(windowIndex, 1003, msg);
                        LoginModule.instance().logOut(Integer.parseInt(deviceId));
                    } else {
                        String msg = mView.get().getContextInfo().getResources().getString(PlayModuleResources.PlaybackStrings.push_chn_not_exist);
                        mView.get().showWindowText(windowIndex, 1003, msg);
                    }
                }
            }
        }
    }
    
    @Override
    public void setFullScreen(boolean fullScreen) {
        // Full screen maps directly to the controller's freeze mode.
        windowManager.setFreezeMode(fullScreen);
    }
    
    /**
     * True only for an opened window whose device came from the cloud and whose cloud device has
     * the light ability or device type 5; every other case gives false.
     */
    public boolean isCloudDevice(int windowIndex) {
        if (windowIndex == PlayConstants.INVALID_VALUE) {
            windowIndex = windowManager.getSelectedWindowIndex();
        }
        if (!isWindowOpened(windowIndex)) {
            return false;
        }
        WindowInfo winInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        boolean isVisitorSupported = false;
        if (winInfo.getDevice() != null && winInfo.getDevice().isFromCloud()) {
            DeviceEntity cloudDevice = winInfo.getDevice().getCloudDevice();
            isVisitorSupported = PlayHelper.hasLightAbilityDevice(cloudDevice);
            isVisitorSupported = isVisitorSupported || cloudDevice.getDeviceType() == 5;
        }
        return isVisitorSupported;
    }
    
    public boolean checkFunctionSupported(int windowIndex, boolean toast) {
        boolean checkSupport = this.isFunctionSupported(windowIndex);
        if (checkSupport && toast) {
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.livepreview_function_paas_not_support, 0);
        }
        return checkSupport;
    }

    /**
     * Updates encryption on every window of the matching device, skipping null infos and cameras.
     * Cloud cameras are not handled here, and with single a window on the current page plays
     * again.
     */
    @Override
    public void updateWindowTitle(int deviceId, String password, boolean single) {
        String device_id = String.valueOf(deviceId);
        int winIndex;
        Camera camera;
        List<WindowInfo> playInfos = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());
        if (playInfos != null && playInfos.size() > 0) {
            for (WindowInfo info : playInfos) {
                if (info == null || info.getWindowChannelInfo().cameraParam == null) {
                    continue;
                }
                if (device_id.equalsIgnoreCase(info.getDeviceId())) {
                    winIndex = info.getWindowChannelInfo().getWinIndex();
                    camera = info.getWindowChannelInfo().cameraParam;
                    if (camera instanceof DirectRTCamera) {
                        if(!TextUtils.isEmpty(password)) {
                            ((DirectRTCamera)camera).getCameraParam().setEncrypt(true);
                            ((DirectRTCamera)camera).getCameraParam().setPsk(password);
                        } else {
                            ((DirectRTCamera)camera).getCameraParam().setEncrypt(false);
                            ((DirectRTCamera)camera).getCameraParam().setPsk("");
                        }
                    } else if (camera instanceof DirectPBCamera) {
                        if(!TextUtils.isEmpty(password)) {
                            ((DirectPBCamera)camera).getCameraParam().setEncrypt(true);
                            ((DirectPBCamera)camera).getCameraParam().setPsk(password);
                        } else {
                            ((DirectPBCamera)camera).getCameraParam().setEncrypt(false);
                            ((DirectPBCamera)camera).getCameraParam().setPsk("");
                        }
                    } else if(camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera || (camera instanceof HttpRTCamera)) {
                        if(camera instanceof RTSPRTCamera) {
                            ((RTSPRTCamera)camera).getCameraParam().setEncrypt(true);
                            ((RTSPRTCamera)camera).getCameraParam().setPsk(password);
                        } else if(camera instanceof RTSPPBCamera) {
                            ((RTSPPBCamera)camera).getCameraParam().setEncrypt(true);
                            ((RTSPPBCamera)camera).getCameraParam().setPsk(password);
                        } else if(camera instanceof HttpPBCamera) {
                            ((HttpPBCamera) camera).getCameraParam().setEncrypt(true);
                            ((HttpPBCamera) camera).getCameraParam().setPsk(password);
                        } else if(camera instanceof  HttpRTCamera) {
                            ((HttpRTCamera) camera).getCameraParam().setEncrypt(true);
                            ((HttpRTCamera) camera).getCameraParam().setPsk(password);
                        }
                    }
                    windowManager.addCamera(winIndex, camera);
                    windowManager.addExtendAttributeInfo(info.getParams());
                    if (single && isWindowInCurrentPage(winIndex)) {
                        windowManager.playSingle(winIndex);
                    }
                }
            }
        }
    }
    
    /**
     * Checks the login in the background; the handler turns the reply into a result code and sends
     * it, with the window index and password, to the player activity.
     */
    @Override
    public void updateWindowInfo(final WindowInfo windowInfo, final String password) {
        DHBaseHandler dhHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                Bundle bundle = new Bundle();
                int errcode = -1;
                // A reply of what 1 with true gives 0, and with false gives -1; any other reply
                // gives arg1, except that 3036 also gives -1.
                if (msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        errcode = 0;
                    }
                } else if (msg.arg1 != 3036) {
                    errcode = msg.arg1;
                }
                bundle.putInt("result", errcode);
                bundle.putInt("integer_param", windowInfo.getWindowChannelInfo().getWinIndex());
                bundle.putString("devPassword", password);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.cloudPwdConfirmResultAction, bundle);
            }
        };
        // Both the password and the user name pass through getRTSPAuthPassword with the device
        // serial before the login check.
        String RTSPPassword = StringUtils.getRTSPAuthPassword(password, windowInfo.getDeviceSn());
        String usename = windowInfo.getDevice().getUserName();
        usename = StringUtils.getRTSPAuthPassword(usename, windowInfo.getDeviceSn());
        model.verifyDeviceLogin(windowInfo.getDeviceSn(), usename, RTSPPassword, dhHandler);
    }
    
    /**
     * The password is stored in the model and on the device and camera parameters of windows
     * with the matching device id only.
     */
    @Override
    public void setWindowName(int deviceId, String password, boolean single) {
        String device_id = String.valueOf(deviceId);
        int winIndex;
        Camera camera;
        List<WindowInfo> playInfos = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());
        // The model gets the password before the loop, even when no window is bound.
        model.setDevicePassword(deviceId, password);
        if (playInfos != null && playInfos.size() > 0) {
            for (WindowInfo info : playInfos) {
                if (device_id.equalsIgnoreCase(info.getDeviceId())) {
                    info.getDevice().setPassWord(password);
                }
                camera = info.getWindowChannelInfo().cameraParam;
                // Direct cameras take the password through their login ext info; RTSP and HTTP
                // cameras take it on the camera param itself.
                if (camera != null && (camera instanceof DirectRTCamera || camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera || camera instanceof DirectPBCamera || camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera)) {
                    if (device_id.equalsIgnoreCase(info.getDeviceId())) {
                        if (camera instanceof DirectRTCamera) {
                            ((DirectRTCamera)camera).getCameraParam().getLoginExtInfo().setPwd(password);
                        } else if (camera instanceof RTSPRTCamera) {
                            ((RTSPRTCamera)camera).getCameraParam().setPwd(password);
                        } else if (camera instanceof HttpRTCamera) {
                            ((HttpRTCamera)camera).getCameraParam().setPwd(password);
                        } else if (camera instanceof DirectPBCamera) {
                            ((DirectPBCamera)camera).getCameraParam().getLoginExtInfo().setPwd(password);
                        } else if (camera instanceof RTSPPBCamera) {
                            ((RTSPPBCamera)camera).getCameraParam().setPwd(password);
                        } else if (camera instanceof HttpPBCamera) {
                            ((HttpPBCamera)camera).getCameraParam().setPwd(password);
                        }
                    }
                }
                // Every window is re-added; with single, windows on the current page play again,
                // except DirectPBCamera ones, which go to onWindowStopped.
                winIndex = info.getWindowChannelInfo().getWinIndex();
                windowManager.addCamera(winIndex, camera);
                windowManager.addExtendAttributeInfo(info.getParams());
                if (single && isWindowInCurrentPage(winIndex)) {
                    if (camera instanceof DirectPBCamera) {
                        onWindowStopped(winIndex);
                    } else {
                        windowManager.playSingle(winIndex);
                    }
                }
            }
        }
    }
    
    /**
     * Only asks the window's view to resize its talk tip; a window with no view is ignored.
     */
    @Override
    public void setWindowCount(int windowIndex) {
        BaseCustomView baseCustomView = getWindowView(windowIndex);
        if(baseCustomView != null) {
            baseCustomView.updateTalkTipSize();
        }
    }
    
    @Override
    public BaseCustomView getWindowView(int index) {
        return windowManager.getCustomView(index);
    }
    
    @Override
    public WindowInfo getWindowInfo(int windowIndex) {
        return PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
    }
    
    @Override
    public int getWindowIndex() {
        return windowManager.getSelectedWindowIndex();
    }
    
    @Override
    public boolean isWindowFull(int windowIndex) {
        return windowManager.isWindowMax(windowIndex);
    }
    
    public void setSingleSplit(boolean singleSplit) {
        this.singleSplit = singleSplit;
    }
    
    /**
     * The hook runs first, then all windows are cleared, and the view shows its empty state last.
     */
    public void resetPlay() {
        onPlayChanged(true);
        clearAll();
        mView.get().showEmpty();
    }
    
    /**
     * With a non-empty token, the result is true as soon as one memory preview entry matches a
     * channel by serial and channel number. Otherwise the cached channel group for preview or
     * playback decides: true only when it has at least one channel.
     */
    public boolean hasCachedFiles(boolean isPreview) {
        String token = ProviderFactory.getAccountProvider().getToken();
        if (!TextUtils.isEmpty(token)) {
            List<MemoryPreviewEntity> memListRecord = model.getMemoryPreviewList2();
            if (memListRecord != null && memListRecord.size() > 0) {
                for (int i = 0; i < memListRecord.size(); i++) {
                    if (model.getChannelBySNAndNum2(memListRecord.get(i).getSn(), memListRecord.get(i).getChannelNum()) != null) {
                        return true;
                    }
                }
            }
        }
        ChannelGroup dataCache = model.getDataCache(isPreview);
        return dataCache != null && dataCache.getChannels().size() > 0;
    }
    
    /**
     * Windows with Direct, RTSP or HTTP cameras whose device or channel no longer resolves are
     * stopped; cloud cameras are not checked.
     */
    public void checkWindowsValid() {
        List<WindowInfo> infos = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());
        if(infos!=null && infos.size()>0) {
            for (WindowInfo info:infos) {
                if (info.getWindowChannelInfo().cameraParam instanceof DirectRTCamera || info.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera || info.getWindowChannelInfo().cameraParam instanceof HttpRTCamera
                        || info.getWindowChannelInfo().cameraParam instanceof DirectPBCamera || info.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera
                        || info.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) {
                    Device device = PlayHelper.resolveDevice(info);
                    Channel channel = PlayHelper.resolveChannel(info);
                    if(device == null || channel == null) {
                        stopWindow(info.getWindowChannelInfo().getWinIndex());
                    }
                }
            }
        }
    }

    /**
     * Turns the screen to landscape from portrait and back; the view's onConfigurationChanged then
     * sets the screen mode.
     */
    public void switchFullScreen() {
        // The orientation changes only when the view's context is an Activity; with any other
        // context nothing happens.
        android.content.Context viewContext = mView.get().getContextInfo();
        if (viewContext instanceof android.app.Activity) {
            ((android.app.Activity) viewContext).setRequestedOrientation(screenMode == PlayHelper.ScreenMode.port
                    ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
