/*
 * Plays one video in a single play window, taken either from a file path or from a bundle of play
 * parameters, and mirrors presenter callbacks onto a portrait bottom bar, a landscape bottom bar,
 * a next/last view and a speed view. initView finds and wires the views, onLayoutReady hands the
 * source to the presenter, and bindViews puts the presenter in single-window mode; later callbacks
 * mostly update both bottom bars together so either is current after rotation. Portrait, or any
 * pad, keeps the title and a 4:3 window; phone landscape goes full screen. The landscape bar and
 * the next/last view hide themselves after PlayConstants.DELAY_MS through handler2.
 */
package com.mm.android.playphone.pfile;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.PlayModeContract;
import com.mm.android.playmodule.mvp.presenter.BasePlaybackPresenter;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlView;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.PlayNextLastView;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;

import java.util.Date;

public class FilePlayFragment<T extends FilePlayPresenter> extends BaseFilePlayFragment<T>
        implements CommonTitle.OnTitleClickListener, PlayModeContract.View2 {

    RelativeLayout windowContainer;
    FileBottomControlView bottomControlView;
    FileBottomControlViewHor bottomControlViewHor;
    View bottomContainerHor;
    View bottomContainer;
    CommonTitle title;
    /**
     * Runs only the two hide runnables below. Because removeCallbacks matches by runnable
     * instance, all scheduling and cancelling go through the same two fields.
     */
    Handler handler2 = new Handler();

    /**
     * Set by setDateLoading; showWindowIndex reads it in portrait, and while it is false a tap
     * does not show or hide the next/last view.
     */
    private boolean centerControlVisible;

    /**
     * True until the first onStart, so only later starts refresh the windows.
     */
    private boolean firstStart = true;

    public static String filePathKey = "file_path";

    /**
     * Stores the path under filePathKey, which makes onLayoutReady call setFilePath instead of
     * dispatching the bundle.
     */
    public static FilePlayFragment newInstanceFromFile(String filePath) {
        FilePlayFragment filePlayFragment = new FilePlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(filePathKey, filePath);
        filePlayFragment.setArguments(bundle);
        return filePlayFragment;
    }

    /**
     * A null bundle is replaced by an empty one, so onLayoutReady always finds arguments.
     */
    public static FilePlayFragment newInstanceFromBundle(Bundle bundle) {
        FilePlayFragment filePlayFragment = new FilePlayFragment();
        if (null != bundle) {
            filePlayFragment.setArguments(bundle);
        } else {
            filePlayFragment.setArguments(new Bundle());
        }
        return filePlayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.play_file_fragment, container, false);
    }

    /**
     * Order matters: initSnapView must assign title before initBottomControls calls
     * setTitleVisible, or that call throws a NullPointerException.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        initSnapView(view);
        initBottomControls(view);
        initSpeedSetView(view);
        initVolumeView(view);
        refreshOrientation();
    }

    /**
     * Binds the next/last view hidden; in portrait it appears only through a window tap
     * (showWindowIndex) while centerControlVisible is true.
     */
    private void initVolumeView(View view) {
        nextLastView = (PlayNextLastView) view.findViewById(R.id.play_next_last_container);
        nextLastView.setVisibility(View.GONE);
        nextLastView.setPresenter(mPresenter);
    }

    private void initSnapView(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        // The pad edition uses the white back icon, because its title bar is painted black below.
        int rid = ProviderFactory.getDMSSLocalDataProvider().isPad() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back;
        title.initView(rid, 0, R.string.localfile_video_tab);
        title.setVisibleRight(View.VISIBLE);
        title.setOnTitleClickListener(this);
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            title.setBackgroundColor(Color.BLACK);
            title.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    private void initBottomControls(View view) {
        windowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);
        bottomControlView = (FileBottomControlView) view.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        bottomControlViewHor = (FileBottomControlViewHor) view.findViewById(R.id.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);
        View rootView = view.findViewById(R.id.root);
        // Both bars anchor their pop-ups to the same root view.
        bottomControlView.setPopContext(getActivity(), popWindowFactory, rootView);
        bottomControlViewHor.setPopContext(getActivity(), popWindowFactory, rootView);
        bottomContainer = view.findViewById(R.id.bottom_container);
        bottomContainerHor = view.findViewById(R.id.bottom_container_hor);
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            // On a pad the title stays visible in landscape, so the landscape bar is placed below
            // it instead of overlapping it.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomContainerHor.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.title);
            bottomContainerHor.setLayoutParams(lp);
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Orientation is taken from the current display size, not from the configuration:
        // 1080x1920 gives true, 1920x1080 gives false, and a square display counts as portrait.
        boolean portraitScreen = width > height ? false : true;
        // init bottom controls
        adjustWindowLayout(portraitScreen || ProviderFactory.getDMSSLocalDataProvider().isPad());
        switchBottomContainer(portraitScreen);
        setTitleVisible(portraitScreen || ProviderFactory.getDMSSLocalDataProvider().isPad());
        updateBottomControls(portraitScreen);
        // Starting in landscape shows the landscape bar once and schedules it to hide after
        // DELAY_MS.
        if (!portraitScreen) {
            showBottomHorAutoHide();
        }
    }

    private void initSpeedSetView(View view) {
        speedSetView = (PlaySpeedSetView) view.findViewById(R.id.speed_set_container);
        speedSetView.setVisibility(View.GONE);
        // The cast is checked at runtime, so a presenter that is not a BasePlaybackPresenter
        // throws a ClassCastException here.
        speedSetView.setPresenter((BasePlaybackPresenter) mPresenter);
    }

    @Override
    protected void initPresenter() {
        // T is erased, so this unchecked cast is never checked at runtime; a subclass that
        // declares another presenter type must override this method.
        mPresenter = (T) new FilePlayPresenter(this);
    }

    @Override
    protected void onLayoutReady() {
        // Arguments must be set, and both factories ensure this; a fragment created without them
        // throws a NullPointerException here. A file path takes priority over the rest of the
        // bundle.
        String filePath = getArguments().getString(filePathKey);
        if (filePath != null) {
            mPresenter.setFilePath(filePath);
        } else {
            mPresenter.dispatchBundleData(getArguments());
        }
    }

    @Override
    protected void bindViews(View view) {
        // Binds the single play window and switches the presenter to single split, so the
        // window-index callbacks below concern that one window.
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setSingleSplit(true);
    }

    @Override
    public void onStart() {
        if (firstStart) {
            firstStart = false;
        } else {
            // Posting delays the refresh until the current message, including super.onStart below,
            // has finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.refreshWindows();
                }
            });
        }
        super.onStart();
    }

    /**
     * Shows loading and hides the toolbar before asking the presenter to stop, so the view is
     * already in its stopped state when stop callbacks arrive.
     */
    @Override
    protected void stopAllWindows() {
        showLoading();
        hideToolbar();
        mPresenter.stopAll();
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType dispatcher) {
        super.onWindowClick(winIndex, dispatcher);
        // Only refresh and replay clicks get extra handling here; other click types are handled by
        // super alone.
        if (dispatcher == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.queryOrPlayAction(winIndex);
        } else if (dispatcher == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.togglePlayPause();
        }
    }

    @Override
    public void showWindowIndex(int winIndex) {
        super.showWindowIndex(winIndex);
        // Treated as a tap on the window. In landscape, a tap while the bar is visible hides it
        // and cancels its pending hide; a tap while it is hidden shows it and schedules a hide
        // after DELAY_MS.
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (bottomControlViewHor.getVisibility() == View.VISIBLE) {
                bottomControlViewHor.setVisibility(View.GONE);
                initPlayerSettings();
            } else {
                enableOrientationDetector();
            }
        } else {
            // In portrait, taps toggle the next/last view in the same way, but only while
            // setDateLoading last passed true.
            if (centerControlVisible) {
                if (nextLastView.getVisibility() == View.VISIBLE) {
                    nextLastView.setVisibility(View.GONE);
                    uninitPlay();
                } else {
                    disableOrientationDetector();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖屏切换
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            showBottomHorAutoHide();
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                // The pad edition keeps the status bar in landscape because the title stays visible
                // there.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Leaving portrait hides the next/last view and cancels its pending hide, so a stale
            // hide cannot fire later.
            nextLastView.setVisibility(View.GONE);
            uninitPlay();
            LogHelper.d("blue", "orientation = ORIENTATION_LANDSCAPE", null);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LogHelper.d("blue", "orientation = ORIENTATION_PORTRAIT", null);
        }
        // These calls read the screen mode stored above, not newConfig, so the layout, bar, title
        // and sound state always match the presenter's mode.
        adjustWindowLayout(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port || ProviderFactory.getDMSSLocalDataProvider().isPad());
        switchBottomContainer(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        setTitleVisible(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port || ProviderFactory.getDMSSLocalDataProvider().isPad());
        updateBottomControls(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    /**
     * When the flag is true, the current params are reused, the window is placed below the title,
     * and it gets a 4:3 height from the screen width. Otherwise fresh MATCH_PARENT params replace
     * them, which also drops the BELOW rule so the window covers the whole fragment.
     */
    private void adjustWindowLayout(boolean landscape) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams windowParams;
        //竖屏
        if (landscape) {
            windowParams = (RelativeLayout.LayoutParams) windowContainer.getLayoutParams();
            windowParams.addRule(RelativeLayout.BELOW, R.id.title);
            // Truncates toward zero: a width of 1080 gives 810, and 1081 gives 810 (from 810.75).
            windowParams.height = (int) (screenWidth * 0.75f);
            windowParams.width = screenWidth;
            //横屏
        } else {
            windowParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        windowContainer.setLayoutParams(windowParams);
    }

    private void switchBottomContainer(boolean portrait) {
        if (portrait) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleVisible(boolean portrait) {
        if (portrait) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Only the bar that is currently shown gets the presenter's audio state; the other one is
     * refreshed when orientation changes call this again.
     */
    private void updateBottomControls(boolean portrait) {
        if (portrait) {
            bottomControlView.setSoundSelected(mPresenter.isCurrentAudioOpen());
        } else {
            bottomControlViewHor.setSoundSelected(mPresenter.isCurrentAudioOpen());
        }
    }

    private void enableOrientationDetector() {
        bottomControlViewHor.setVisibility(View.VISIBLE);
        // Unlike showBottomHorAutoHide, this does not cancel an earlier pending hide before
        // scheduling a new one.
        handler2.postDelayed(hideBottomHorRunnable, PlayConstants.DELAY_MS);
    }

    private void disableOrientationDetector() {
        nextLastView.setVisibility(View.VISIBLE);
        handler2.postDelayed(hideNextLastRunnable, PlayConstants.DELAY_MS);
    }

    private void initPlayerSettings() {
        // Cancels the pending hide so the bar, just hidden by a tap, is not acted on again later.
        handler2.removeCallbacks(hideBottomHorRunnable);
    }

    private void uninitPlay() {
        handler2.removeCallbacks(hideNextLastRunnable);
    }

    Runnable hideBottomHorRunnable = new Runnable() {
        @Override
        public void run() {
            bottomControlViewHor.setVisibility(View.GONE);
        }
    };

    Runnable hideNextLastRunnable = new Runnable() {
        @Override
        public void run() {
            nextLastView.setVisibility(View.GONE);
        }
    };

    /**
     * Removing before posting keeps at most one pending hide and restarts the DELAY_MS countdown
     * from now.
     */
    private void showBottomHorAutoHide() {
        bottomControlViewHor.setVisibility(View.VISIBLE);
        handler2.removeCallbacks(hideBottomHorRunnable);
        handler2.postDelayed(hideBottomHorRunnable, PlayConstants.DELAY_MS);
    }


    @Override
    public void showWindowPair(final int winIndex, final int resultCode) {
        super.showWindowPair(winIndex, resultCode);
        // The result is handled in a posted runnable, so it runs later on that handler's thread
        // rather than inside the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Result 1002 resets the screen: it closes audio, disables the controls, refreshes
                // the sound state, resets both bars and clears the window view. Every other result
                // only enables the controls according to isPlaying.
                if (resultCode == 1002) {
                    mPresenter.closeAudio(winIndex);
                    //关闭可控制项
                    setViewEnabled(false);
                    onSnapStateChanged(mPresenter.isCurrentAudioOpen());
                    // The guard covers only the next statement, so the toolbar is hidden only when
                    // a volume view exists.
                    if (volumeSetView != null)
                        hideToolbar();
                    // Both the speed text refresh and showLoading run only when a speed view
                    // exists.
                    if (speedSetView != null) {
                        speedSetView.refreshSpeedText();
                        showLoading();
                    }
                    bottomControlView.resetPlayback();
                    bottomControlViewHor.resetPlayback();
                    if (mPresenter.getWindowView(winIndex) != null)
                        mPresenter.getWindowView(winIndex).resetAll();
                } else {
                    setViewEnabled(mPresenter.isPlaying());
                }
                // Codes without a case here, including 1002, get no further handling after the
                // step above.
                switch (resultCode) {
                    case 1000:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setIsHadStreamed(mPresenter.isPlaying());
                        }
                        disableTimeline();
                        break;
                    case 1001:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setHelpVisible(false);
                        }
                        mPresenter.stopPlay(winIndex);
                        if (volumeSetView != null)
                            hideToolbar();
                        if (speedSetView != null)
                            showLoading();
                        break;
                    case 1003:
                        mPresenter.stopPlay(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setHelpVisible(true);
                        }
                        hideToolbar();
                        break;
                    case 1004:
                    // Both codes share one branch; the code itself is passed to setLockState, so
                    // the window view can still tell them apart.
                    case 1005:
                        mPresenter.stopPlay(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + winIndex + ", errorCode:" + resultCode, null);
                            mPresenter.getWindowView(winIndex).setLockState(true, resultCode);
                        }
                        break;
                    // Shares its branch with 1007 and only shows the window's help view; playback
                    // is not stopped.
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setHelpVisible(true);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void showWindowTime(int winIndex, long time) {
        super.showWindowTime(winIndex, time);

    }

    @Override
    public void showWindowRange(int winIndex, long startTime, long endTime) {
        super.showWindowRange(winIndex, startTime, endTime);
        // The start of the range becomes the presenter's current time, and both bars receive the
        // same bounds.
        mPresenter.updateTime(startTime);
        bottomControlView.onPlayRange(startTime, endTime);
        bottomControlViewHor.onPlayRange(startTime, endTime);
    }

    @Override
    public void showWindowSpan(int winIndex, long startTime, long endTime) {
        super.showWindowSpan(winIndex, startTime, endTime);
        bottomControlView.onPlayProgress(startTime, endTime);
        bottomControlViewHor.onPlayProgress(startTime, endTime);
    }

    /**
     * The same value goes to both bars, so the progress stays aligned whichever bar is visible.
     */
    @Override
    public void isTouchThrottled(int time) {
        bottomControlView.setProgress(time);
        bottomControlViewHor.setProgress(time);
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        super.setViewEnabled(enabled);
        // The play icons on both bars and the next/last view change only when snapshot returns
        // false for the current window; the enabled state from super is applied either way.
        if (!mPresenter.snapshot(mPresenter.getWindowIndex())) {
            bottomControlView.updatePlayIcon(enabled);
            bottomControlViewHor.updatePlayIcon(enabled);
            nextLastView.setPlayingIcon(enabled);
        }
    }

    @Override
    public void onSnapStateChanged(boolean snapping) {
        super.onSnapStateChanged(snapping);
        // The flag is forwarded to both bars so the hidden one already matches after a rotation.
        bottomControlView.setSoundSelected(snapping);
        bottomControlViewHor.setSoundSelected(snapping);
    }
    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        // The loading flag is forwarded to both bars' fisheye selection, again keeping the two
        // bars in step.
        bottomControlView.setFisheyeSelected(loading);
        bottomControlViewHor.setFisheyeSelected(loading);
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Only index 0 finishes the activity; all other title indices are ignored.
        if (index == 0) {
            getActivity().finish();
        }
    }

    @Override
    public void updatePlayState(int winIndex, int playState) {
        // Only the play state is shown; the bars serve the single window.
        bottomControlView.onPlayStateChanged(playState);
        bottomControlViewHor.onPlayStateChanged(playState);
        nextLastView.updatePlayState(playState);
        // The speed selection is refreshed after the play state, so both bars show the presenter's
        // current speed once the new state is applied.
        bottomControlView.updateSpeedSelected();
        bottomControlViewHor.updateSpeedSelected();
    }

    @Override
    public void showTime(int i) {
        // The presenter reports the window's device as a cloud (North America) device; the fisheye
        // button is disabled for it.
        boolean isCloudDevice = mPresenter.isCloudDevice(i);
        // Each bar's fisheye button gets the boolean returned by isCloudDevice for window i,
        // unchanged.
        bottomControlView.setFisheyeEnabled(isCloudDevice);
        bottomControlViewHor.setFisheyeEnabled(isCloudDevice);
    }

    @Override
    public void showTimeRange(int start, int end) {

    }

    @Override
    public void showDate(Date date) {

    }

    @Override
    public void hideTimeline() {
        // The toolbar is hidden only when a volume view exists; the speed view is toggled either
        // way.
        if (volumeSetView != null) {
            hideToolbar();
        }
        toggleSpeedView();
    }

    @Override
    public void disableTimeline() {
        // Only refreshes the speed selection; showWindowPair calls it for result 1000.
        bottomControlView.updateSpeedSelected();
        bottomControlViewHor.updateSpeedSelected();
    }

    @Override
    public void setCellVisible(boolean visible) {
        super.setCellVisible(visible);
        bottomControlView.setMenuRecordSelected(visible);
        bottomControlViewHor.setMenuRecordSelected(visible);
    }

    @Override
    public void setDateEnabled(boolean enabled) {
        // Only the landscape bar and the next/last view receive this; the portrait bar has no next
        // control updated here.
        bottomControlViewHor.setNextEnabled(enabled);
        nextLastView.setNextEnabled(enabled);
    }

    @Override
    public void setDateVisible(boolean visible) {
        // The visibility flag is applied as the enabled state of the previous control on the
        // landscape bar and the next/last view.
        bottomControlViewHor.setLastEnabled(visible);
        nextLastView.setLastEnabled(visible);
    }


    @Override
    public void showTimeline() {

    }

    @Override
    public void enableTimeline() {

    }

    @Override
    public void setDateLoading(boolean isTrue) {
        bottomControlViewHor.setPlayCenterControlVisible(isTrue);
        // Remembered for showWindowIndex, which lets portrait taps show or hide the next/last view
        // only while this is true.
        centerControlVisible = isTrue;
    }

    @Override
    public void refreshDates() {
        // Hides fisheye on both bars, so neither shows it whichever orientation is active.
        bottomControlView.hideFisheye();
        bottomControlViewHor.hideFisheye();
    }
    @Override
    public void showTimeParts(int position, int count, int channel) {

    }

    @Override
    public void setTimeEnabled(boolean enabled) {
    }

}
