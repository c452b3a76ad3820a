/*
 * Shows one cloud record full width on a phone and relays presenter callbacks to the bottom
 * CloudPBControlView and to two capture/record strips, one for portrait and one for landscape. The
 * RecordInfo from newInstance travels in the fragment arguments and is handed to the
 * CloudPlaybackPresenter once layout is ready. The presenter holds the screen mode; each
 * orientation change updates it, sets or clears the window's full-screen flag, and resizes the
 * video container through updateLayoutForScreenMode. In landscape the controls appear on rotation
 * or on a window tap and hideControlsTask hides them five seconds later through hideHandler; the
 * pending hide is removed on return to portrait and in onDestroyView.
 */
package com.mm.android.playphone.playback.cloud;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources.Id;
import com.mm.android.playmodule.PlayModuleResources.Layout;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.PlaybackSpeedContract;
import com.mm.android.playmodule.mvp.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playphone.playback.cloud.controviews.CloudPBControlView;

import java.util.List;

/**
 * cloud playback fragment
 */

public class CloudPlaybackFragment<T extends CloudPlaybackPresenter>
        extends BasePlaybackFragment<T>
        implements View.OnClickListener, PlaybackSpeedContract.View2 {

    RelativeLayout windowContainer;
    CloudPBControlView controlView;

    LinearLayout backLayout;
    ImageView captureButton;
    ImageView recordButton;
    ImageView captureHorButton;
    ImageView recordHorButton;
    View snapshotOrRecordView;
    View snapshotOrRecordHorView;

    /**
     * Handler built with no looper argument, so it uses the looper of the thread that creates the
     * fragment; hideControlsTask must be posted and removed through this same instance.
     */
    Handler hideHandler = new Handler();
    //hide control task
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            // Hides only the bottom bar and the landscape strip; the portrait strip keeps its
            // current visibility.
            controlView.setVisibility(View.GONE);
            snapshotOrRecordHorView.setVisibility(View.GONE);
        }
    };


    /**
     * eventbus event callback
     *
     * @param event
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
    }

    /**
     * The record goes into the arguments under "record_param", and onLayoutReady passes the whole
     * argument bundle to dispatchBundleData.
     */
    public static CloudPlaybackFragment newInstance(RecordInfo recordInfo) {
        CloudPlaybackFragment cloudPlaybackFragment = new CloudPlaybackFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("record_param", recordInfo);
        cloudPlaybackFragment.setArguments(bundle);
        return cloudPlaybackFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.play_cloud_playback_fragment, container, false);
    }

    //no-op for cloud playback
    @Override
    protected void enableOrientationDetector() {


    }

    /**
     * init view
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        super.initView(view);

        // Child views are looked up and wired before refreshOrientation runs.
        initVolumeView(view);

        refreshOrientation();
    }


    /**
     * init child views and apply layout for current screen mode
     *
     * @param view
     */
    private void initVolumeView(View view) {
        //root layout
        View rootView = view.findViewById(Id.playBackRoot);
        //window container
        windowContainer = (RelativeLayout) view.findViewById(Id.play_window_container);
        //bottom control layout
        controlView = (CloudPBControlView) view.findViewById(Id.playback_cloud_menu_all);
        // Must come before setupPopWindow, which reads presenter.getScreenMode() to build the time
        // popup.
        controlView.setPresenter(mPresenter);
        //time pop window
        controlView.setupPopWindow(getActivity(), popWindowFactory, rootView);

        //back button
        backLayout = (LinearLayout) view.findViewById(Id.playback_cloud_back);
        backLayout.setOnClickListener(this);
        //capture button
        captureButton = (ImageView) view.findViewById(Id.playback_cloud_menu_capture);
        captureButton.setOnClickListener(this);
        //record button
        recordButton = (ImageView) view.findViewById(Id.playback_cloud_menu_record);
        recordButton.setOnClickListener(this);
        //top landscape capture button
        captureHorButton = (ImageView) view.findViewById(Id.playback_cloud_menu_capture_hor);
        captureHorButton.setOnClickListener(this);
        //top landscape record button
        recordHorButton = (ImageView) view.findViewById(Id.playback_cloud_menu_record_hor);
        recordHorButton.setOnClickListener(this);

        //port layout
        snapshotOrRecordView = view.findViewById(Id.playback_cloud_menu_snapshot_or_record);
        //landscape layout
        snapshotOrRecordHorView = view.findViewById(Id.playback_cloud_menu_snapshot_or_record_hor);

        //update layout for screen mode
        updateLayoutForScreenMode(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    /**
     * update layout of screen mode change
     *
     * @param isPort
     *
     * @return void
     */
    private void updateLayoutForScreenMode(boolean isPort) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Portrait gives the video a 4:3 box as wide as the screen, e.g. a 1080 px wide screen
        // gets an 810 px tall container; landscape uses the full screen height.
        int containHeight = isPort ? (int) (screenWidth * 0.75F) : screenHeight;
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) windowContainer.getLayoutParams();
        relativeParams.height = containHeight;
        relativeParams.width = screenWidth;

        windowContainer.setLayoutParams(relativeParams);

        if (isPort) {
            // Portrait: the bar is a fixed 49 dp strip placed directly under the video container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(getActivity(), 49.0F));//设置子元素所在parent的位置
            params.addRule(RelativeLayout.BELOW, Id.play_window_container);
            controlView.setLayoutParams(params);
            snapshotOrRecordView.setVisibility(View.VISIBLE);
            snapshotOrRecordHorView.setVisibility(View.GONE);
        } else {
            // Landscape: the bar wraps its content and sits on the parent's bottom edge, over the
            // video.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//设置父元素保持原宽高，在父元素中的位置为底部
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            controlView.setLayoutParams(params);
            snapshotOrRecordView.setVisibility(View.GONE);
            snapshotOrRecordHorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * bind window
     *
     * @param containner
     *
     * @return void
     */
    @Override
    protected void bindViews(View containner) {
        /*bind to play window*/
        mPresenter.bindWindow(1, 1, playWindow);
        // The presenter is bound to a single play window with the 1 and 1 arguments, then given
        // full-screen mode.
        mPresenter.setFullScreen(true);
    }

    /**
     * init presenter
     */
    @Override
    protected void initPresenter() {
        // The cast is unchecked, so whatever T is, mPresenter holds a plain
        // CloudPlaybackPresenter.
        mPresenter = (T) new CloudPlaybackPresenter(this);
    }

    /**
     * on layout ready
     *
     * @return void
     */
    @Override
    protected void onLayoutReady() {
        // The record from newInstance reaches the presenter here; the activity then follows the
        // device sensor for orientation.
        mPresenter.dispatchBundleData(getArguments());
        //change screen orientation
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * sync record buttons with recording state
     *
     * @param recording
     *
     * @return void
     */
    @Override
    public void setCellVisible(boolean recording) {
        super.setCellVisible(recording);
        // Both record buttons get the same selected state, so whichever strip is visible shows
        // whether recording is on.
        recordHorButton.setSelected(recording);
        recordButton.setSelected(recording);
    }

    /**
     * call on system onStop()
     *
     * @return void
     */
    @Override
    public void onStop() {
        super.onStop();
        // Stopping forces the activity back to portrait, undoing the sensor orientation set in
        // onLayoutReady.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroyView() {
        // Removing the pending hide first keeps hideControlsTask from touching controlView after
        // the views are destroyed.
        hideHandler.removeCallbacks(hideControlsTask);
        super.onDestroyView();
    }

    /**
     * listener configuration change
     *
     * @param newConfig
     *
     * @return void
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //set screen mode
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //set full screen
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //update screen mode
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            // Landscape: shows the controls and restarts the five-second auto-hide.
            uninitPlay();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //cancel full screen
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //update screen mode
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            // Portrait: cancels any pending hide and forces the bar visible, since in portrait it
            // sits under the video instead of over it.
            initPlayerSettings();


            controlView.setVisibility(View.VISIBLE);
            snapshotOrRecordHorView.setVisibility(View.GONE);

        }

        //update layout
        updateLayoutForScreenMode(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    /**
     * show controls and hide them after a delay
     *
     * @return void
     */
    private void disableOrientationDetector() {
        controlView.setVisibility(View.VISIBLE);
        snapshotOrRecordHorView.setVisibility(View.VISIBLE);

        // Schedules the hide 5000 ms later without removing an earlier post, unlike uninitPlay.
        hideHandler.postDelayed(hideControlsTask, 5000L);
    }

    /**
     * cancel pending hide of controls
     *
     * @return void
     */
    private void initPlayerSettings() {
        hideHandler.removeCallbacks(hideControlsTask);
    }

    //show controls and restart the hide timer
    private void uninitPlay() {
        controlView.setVisibility(View.VISIBLE);
        snapshotOrRecordHorView.setVisibility(View.VISIBLE);
        // Removing before posting leaves exactly one hide pending, so the five seconds count from
        // this call.
        hideHandler.removeCallbacks(hideControlsTask);

        hideHandler.postDelayed(hideControlsTask, 5000L);
    }

    @Override
    public void showWindowPair(int index, int hintValue) {
        // The base class handles the hint first; every branch below adds fragment-specific
        // handling.
        super.showWindowPair(index, hintValue);
        // Hint 1004 (the record's key is wrong) closes the window, marks its view stopped with the
        // lock whose tap asks for the key, and clears its last frame.
        if (hintValue == 1004) {
            mPresenter.closeWindow(index);

            if (mPresenter.getWindowView(index) != null) {
                mPresenter.getWindowView(index).clearState();
                mPresenter.getWindowView(index).setLockState(true, hintValue);
            }
            mPresenter.clearFramePlay(index);
        }
        // Hint 1002 disables the views, resets the seek bar, and returns before the play-state
        // update at the end.
        if (hintValue == 1002) {
            //set disable
            setViewEnabled(false);

            controlView.resetProgress();
            return;
        } else if (hintValue == 1000) {
            // Hint 1000 starts window 0 and then falls through, as hint 1004 does, to set the
            // views from isPlaying.
            mPresenter.startPlayWindow(0);
        }

        //update views for play state
        setViewEnabled(mPresenter.isPlaying());
    }

    @Override
    public void showWindowTime(int windowIndex, long timeStamp) {
        super.showWindowTime(windowIndex, timeStamp);

        // Each frame time reported for the window moves the seek bar and time label.
        controlView.updateProgress(timeStamp);
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        // After the base handling, a refresh or replay tap restarts playback through startPlay
        // with an empty string.
        super.onWindowClick(winIndex, clickType);

        //refresh
        if (clickType == WindowOperationDispatcher.WinClickType.refresh ||
                clickType == WindowOperationDispatcher.WinClickType.replay) {
            //prepare to play
            mPresenter.startPlay("");
        }
    }

    /**
     * toggle landscape controls
     *
     * @param i
     *
     * @return void
     */
    @Override
    public void showWindowIndex(int winIndex) {
        super.showWindowIndex(winIndex);
        // Only landscape toggles on a tap: visible controls are hidden and their pending hide
        // cancelled, hidden ones are shown with a fresh five-second hide.
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (controlView.getVisibility() == View.VISIBLE) {
                controlView.setVisibility(View.GONE);
                snapshotOrRecordHorView.setVisibility(View.GONE);
                initPlayerSettings();
            } else {
                disableOrientationDetector();
            }
        }
    }

    @Override
    public void updatePlayState(int windowIndex, int type) {
        // Both arguments are ignored; only the play button is refreshed from presenter state.
        controlView.updatePlayButton();
    }

    @Override
    public void setTimeEnabled(boolean touchable) {
        // Allows or blocks dragging on the seek bar.
        controlView.setSeekbarCanTouch(touchable);
    }

    /**
     * on click callback
     *
     * @param view
     *
     * @return void
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Portrait and landscape buttons share the same action, each passing
        // PlayConstants.INVALID_VALUE to the presenter.
        if (id == Id.playback_cloud_menu_record || id == Id.playback_cloud_menu_record_hor) {
            mPresenter.toggleRecord(PlayConstants.INVALID_VALUE);
        } else if (id == Id.playback_cloud_menu_capture || id == Id.playback_cloud_menu_capture_hor) {
            mPresenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
        } else if (id == Id.playback_cloud_back) {
            // Back closes the whole host activity.
            getActivity().finish();
        }
    }

    /**
     * show time range
     *
     * @return void
     */
    @Override
    public void showSpeedRange(long start, long end) {
        // The range from the presenter resets the seek bar and both time labels.
        controlView.setTimeRange(start, end);
    }


    @Override
    public void setViewEnabled(boolean enabled) {
        super.setViewEnabled(enabled);
        // After the base class changes enabled state, the play button is resynced with isPlaying.
        controlView.updatePlayButton();
    }

    @Override
    public void refreshView() {

    }

    //not use for cloud playback
    @Override
    public void showTime(int first) {


    }

    //not use for cloud playback
    @Override
    public void showTimeRange(int start, int end) {
    }

    //not use for cloud playback
    @Override
    public void showWindowList(List<Integer> selectedWindowList, String message) {


    }

    //not use for cloud playback
    @Override
    public void showTimeParts(int timePartBits, int type, int windowIndex) {


    }

    //not use for cloud playback
    @Override
    public void showTimeline() {

    }

    //not use for cloud playback
    @Override
    public void enableTimeline() {


    }

    //not use for cloud playback
    @Override
    public void disableTimeline() {


    }
}
