/*
 * Runs the live-preview screen for a door-access device on top of a shared preview base class,
 * with a DoorPlayPresenter doing the playback work. Launch arguments decide which title-bar
 * buttons show. Phones switch between a portrait layout and a full-screen landscape layout, each
 * with its own bottom control bar. In landscape, the horizontal bar is shown and then hidden again
 * after 5 seconds through handler3. Callbacks from the presenter for talk, record, stream type and
 * lock state are copied onto both bottom bars and the top bar so they stay in step whichever
 * layout is visible.
 */
package com.mm.android.playphone.preview.access;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.DeviceSettingContract;
import com.mm.android.playmodule.mvp.presenter.DoorPlayPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.access.controlviews.PlayTopControlView;

import java.util.List;

public class AccessPreviewFragment<T extends DoorPlayPresenter> extends BasePreviewFragment<T> implements
        CommonTitle.OnTitleClickListener, DeviceSettingContract.View2 {

    /**
     * View references are filled in by initVolumeView and initSnapView, so no view callback may
     * use them before initView has run.
     */
    CommonTitle title;
    RelativeLayout playWindowContainer;
    PlayTopControlView topControlView;
    PlayBottomControlViewHor bottomControlViewHor;
    PlayBottomControlView bottomControlView;
    View bottomContainer, bottomContainerHor;
    /**
     * Delay in milliseconds reported through showDevice; setVisible uses it as the time before the
     * lock controls go back to their default state.
     */
    private int hideDelay;

    /**
     * The raw type means T is always DoorPlayPresenter here, which matches the cast in
     * initPresenter; a null bundle leaves the arguments unset, so initData returns early and
     * updateTitleVisibility takes its no-arguments branch.
     */
    public static AccessPreviewFragment newInstance(Bundle bundle) {
        AccessPreviewFragment fragment = new AccessPreviewFragment();
        if (bundle!=null)
            fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_access_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only phones rotate with the sensor while this screen is shown; onStop puts them back to
        // portrait, and pads are never changed.
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initVolumeView(view);
        initSnapView(view);
        // refreshOrientation comes after both init methods because the title and every control bar
        // must already be found before orientation-dependent updates touch them.
        refreshOrientation();
    }

    @Override
    protected void enableOrientationDetector() {

    }

    @Override
    public void setViewEnabled(boolean enabled) {
        super.setViewEnabled(enabled);
        setBottomControlsShown(enabled);
        // The record indicator follows the presenter's recording state, not the enabled flag, so a
        // recording in progress stays marked even while the other controls are disabled.
        setCellVisible(mPresenter.isCurrentRecording());
    }

    private void setBottomControlsShown(boolean enabled) {
        bottomControlView.setAnswerEnabled(enabled);
        bottomControlViewHor.setCaptureSelected(enabled);
    }

    private void initVolumeView(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        // Alarm boxes hide the right-hand title button; every other device type keeps it visible.
        boolean isBox = mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox;
        title.initView(ProviderFactory.getDMSSLocalDataProvider().isPad() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back,
                ProviderFactory.getDMSSLocalDataProvider().isPad() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn,
                R.string.device_type_door_access);
        title.setVisibleRight(isBox ? View.GONE : View.VISIBLE);
        title.setIconRight2(ProviderFactory.getDMSSLocalDataProvider().isPad() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
        // The title button with index 3 starts out disabled; showTitle enables it again once the
        // current window is playing and settings are not already open.
        title.setEnabled(false, 3);
        title.setOnTitleClickListener(this);
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            title.setBackgroundColor(Color.BLACK);
            title.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    private void initSnapView(View view) {
        bottomContainer = view.findViewById(R.id.bottom_container);
        bottomControlView = (PlayBottomControlView) view.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        bottomControlView.setMode(PlayBottomControlView.Mode.common);
        topControlView = (PlayTopControlView) view.findViewById(R.id.top_control_view);
        topControlView.setPresenter(mPresenter);
        bottomContainerHor = view.findViewById(R.id.bottom_container_hor);
        bottomControlViewHor = (PlayBottomControlViewHor) view.findViewById(R.id.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);
        bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.common);
        playWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);
        // Sizes the play area for the presenter's current screen mode before any rotation has
        // happened.
        updateWindowHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);

    }

    @Override
    protected void bindViews(View view) {
        // A single window at position 1,1 with single split, so every windowIndex in the callbacks
        // below refers to this one playWindow.
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setSingleSplit(true);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DoorPlayPresenter(this);
    }

    /**
     * Needs title to be set already by initVolumeView, because every branch below changes it.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle == null)
            return;
        boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
        boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        // No default is passed here, but Bundle.getBoolean returns false for a missing key, so
        // this works the same way as the other flags.
        boolean isMsgIntentPush = bundle.getBoolean("isMsgIntentPush");
        boolean showSettings = bundle.getBoolean("play_show_settings", false);
        boolean showNone = bundle.getBoolean("play_show_none", false);
        // Kept in the base field; onCommonTitleClick later uses it to pop the back stack for alarm
        // boxes instead of leaving the screen.
        playStarted = bundle.getBoolean("attach_external_activity", false);
        boolean fromHomePage = bundle.getBoolean("from_home_page", false);
        // Push launches come first: alarm-box push events and message-intent pushes hide the whole
        // title, while a plain alarm-box push hides only the right buttons and swaps the back
        // icon. showSettings and showNone are read only when none of the push flags is set.
        if (isPushAlarmBox || isAlarmBoxPushEvent || isMsgIntentPush) {
            if (isAlarmBoxPushEvent || isMsgIntentPush) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibleRight(View.GONE);
                title.setVisibleRight2(View.GONE);
                title.setIconLeft(ProviderFactory.getDMSSLocalDataProvider().isPad() ? R.drawable.common_nav_back_n1 : R.drawable.common_nav_back_n);
            }
        } else if (showSettings) {
            title.setVisibleRight2(View.GONE);
            title.setIconRight(ProviderFactory.getDMSSLocalDataProvider().isPad() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
        } else if(showNone) {
            title.setVisibleRight2(View.GONE);
            title.setVisibleRight(View.GONE);
        }
        // This runs after the branches above, so a home-page launch replaces any left icon set
        // there.
        if (fromHomePage)
            title.setIconLeft(ProviderFactory.getDMSSLocalDataProvider().isPad() ? R.drawable.common_nav_home_white_selector : R.drawable.common_nav_home_selector);
        // The base initData runs last so it sees the title already configured.
        super.initData();
    }

    @Override
    protected void onLayoutReady() {
        Bundle bundle = getArguments();
        // The arguments are passed to the presenter only once the layout is ready, so playback
        // starts with the window already measured.
        mPresenter.dispatchBundleData(bundle);
    }

    /**
     * The variable called height holds the screen width in pixels, and width holds the screen
     * height. In portrait the container gets 75% of the width, so a 1080 px wide screen gives 810
     * px, close to a 4:3 frame. In landscape it takes the full screen height.
     */
    private void updateWindowHeight(boolean portStatus) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = metrics.widthPixels;
        int width = metrics.heightPixels;
        int windowHeight = portStatus ? (int) (height * 0.75f) : width;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        params.height = windowHeight;
        playWindowContainer.setLayoutParams(params);
    }

    /**
     * Exactly one of the two bottom containers is visible at a time: the vertical one in portrait
     * and the horizontal one in landscape.
     */
    private void switchBottomContainer(boolean portStatus) {
        if (portStatus) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleVisibility(boolean portStatus) {
        if (getArguments() != null) {
            // For alarm-box and common push device types the title stays hidden in both
            // orientations, which matches initData hiding it for push launches.
            if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push || mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.common_push) {
                title.setVisibility(View.GONE);
            } else {
                // Otherwise the title shows in portrait, and in landscape only on pads.
                title.setVisibility(portStatus || ProviderFactory.getDMSSLocalDataProvider().isPad() ? View.VISIBLE : View.GONE);
            }
        } else {
            title.setVisibility(portStatus || ProviderFactory.getDMSSLocalDataProvider().isPad() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only the bar shown in the current orientation gets its stream-mode indicator refreshed: the
     * top bar in portrait, the horizontal bottom bar in landscape.
     */
    private void updateTalkState(boolean isPortStatus) {
        if (isPortStatus) {
            topControlView.setStreamMode(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        } else {
            bottomControlViewHor.setStreamMode(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        }
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // The vertical bottom bar is not refreshed here; only the top bar and the horizontal bar
        // are.
        topControlView.refreshState();
        bottomControlViewHor.refreshState();
    }

    @Override
    public void setTalkState(boolean fullScreen, boolean isTalking, PlayHelper.TalkMode talkMode) {
        // When talking starts, the bottom bars leave call mode through setLoading2(false); when
        // talking stops, their mode is left as it is.
        if (isTalking) {
            setLoading2(false);
        }
        topControlView.setSoundSelected(isTalking);
        bottomControlViewHor.setSoundSelected(isTalking);
        bottomControlViewHor.setPreviewIndicator(isTalking);
    }

    @Override
    public void setCellVisible(boolean isVisible) {
        super.setCellVisible(isVisible);
        bottomControlView.setRecordSelected(isVisible);
        bottomControlViewHor.setRecordSelected(isVisible);
    }

    @Override
    public void refreshView() {
        if(mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox) {
            ProviderFactory.getDMSSMainProvider().goToMain(getActivity(), null);
        } else {
            ProviderFactory.getDMSSMainProvider().goBack(this);
        }
    }

    @Override
    public void showWindowList(List<Integer> channels, String deviceSN) {
        ProviderFactory.getDMSSMainProvider().goChannelList(this, channels, deviceSN, false);
    }

    @Override
    public void showTitle(String title) {
        this.title.setEnabled(mPresenter.isWindowPlaying(mPresenter.getWindowIndex()) && !mPresenter.isShowSettings(), 3);

        this.title.setTitleTextCenter(title);
    }

    @Override
    public void setLoading2(boolean enabled) {
        // true puts both bottom bars into call mode and false puts them back to common mode.
        bottomControlView.setMode(enabled ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
        bottomControlViewHor.setMode(enabled ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
    }

    @Override
    public void setEnabled(boolean visible) {
        // The visible argument is not read; both bars re-read the presenter's stream type and mark
        // sub-stream when it matches PreviewStreamPresenter.subStreamType.
        topControlView.setStreamMode(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        bottomControlViewHor.setStreamMode(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
    }

    @Override
    public void showDevice(Device device, int hideType, int hideDelay) {
        this.hideDelay = hideDelay;
        // Maps hideType to setLockState arguments: 0 gives (false, true), 1 gives (false, false)
        // and 2 gives (true, false). Any other value leaves both bars unchanged but still stores
        // hideDelay.
        if(hideType == 0) {
            bottomControlView.setLockState(false, true);
            bottomControlViewHor.setLockState(false, true);
        } else if(hideType == 1) {
            bottomControlView.setLockState(false, false);
            bottomControlViewHor.setLockState(false, false);
        } else if(hideType == 2) {
            bottomControlView.setLockState(true, false);
            bottomControlViewHor.setLockState(true, false);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if(visible) {
            bottomControlView.setLockState(true, false);
            bottomControlViewHor.setLockState(true, false);
            // Restore the lock state once the delay reported by the device has passed
            handler3.removeMessages(10001);
            handler3.sendEmptyMessageDelayed(10001, hideDelay);
        } else {
            // (false, true) is the same state that message 10001 restores when the timer runs out.
            bottomControlView.setLockState(false, true);
            bottomControlViewHor.setLockState(false, true);
        }
    }

    private void disableOrientationDetector() {
        // Shows the landscape bar and schedules hideRunnable after 5000 ms without cancelling an
        // earlier one; showWindowIndex calls this only when the bar is hidden.
        bottomContainerHor.setVisibility(View.VISIBLE);
        handler3.postDelayed(hideRunnable, 5000);
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that built the fragment; onDestroy clears the queue.
     */
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message may arrive after the fragment has been detached; returning early keeps it
            // from updating the views of a screen that is gone.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 10001:
                    bottomControlView.setLockState(false, true);
                    bottomControlViewHor.setLockState(false, true);
                    break;
            }
        }
    };

    private void initPlayerSettings() {
        // Cancels the pending auto-hide after showWindowIndex has hidden the landscape bar by
        // hand.
        handler3.removeCallbacks(hideRunnable);
    }

    // Hides the landscape bottom controls
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            bottomContainerHor.setVisibility(View.GONE);
        }
    };

    /**
     * Used on every switch to landscape: it shows the horizontal bar and restarts the 5-second
     * auto-hide, removing any earlier run so only one is pending.
     */
    private void uninitPlay() {
        bottomContainerHor.setVisibility(View.VISIBLE);
        handler3.removeCallbacks(hideRunnable);
        handler3.postDelayed(hideRunnable, 5000);
    }

    @Override
    public void showWindowPair(final int windowIndex, final int action) {
        super.showWindowPair(windowIndex, action);
        // Posted to the base class's handler so the switch runs after the base showWindowPair has
        // finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Actions 1003, 1004 and 1005 stop playback and then show the window's help view.
                // 1001 shows help first and then stops. 1007 and -2147483269 only show help. Any
                // other action does nothing extra.
                switch (action) {
                    case 1004:
                    case 1005:
                        mPresenter.stopPlay(windowIndex);
                        // getWindowView can return null, so it is checked before each help call.
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).setHelpVisible(true);
                        }

                        break;
                    case 1001:
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).setHelpVisible(true);
                        }
                        mPresenter.stopPlay(windowIndex);
                        break;
                    case 1007:
                    case -2147483269:
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).setHelpVisible(true);
                        }
                        break;
                    case 1003:
                        mPresenter.stopPlay(windowIndex);
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).setHelpVisible(true);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(windowIndex, type);
        if (WindowOperationDispatcher.WinClickType.open == type) {
            // Opening a window sends notifySnapshot with true; title button 2 in
            // onCommonTitleClick sends the same tag with false.
            mPresenter.notifySnapshot("singleopen_access", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == type) {
            mPresenter.selectWindow(windowIndex);
        }

    }

    @Override
    public void showWindowCount(int windowCount) {
        super.showWindowCount(windowCount);
        // showDeleteMenu runs only for non-push, non-alarm-box devices, and only in common window
        // mode.
        if (mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.alarmbox_push && mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.alarmbox && mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.common_push && mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
            showDeleteMenu();
        }
    }

    @Override
    public void showZoom(int windowIndex, float x, float y) {
        super.showZoom(windowIndex, x, y);
        // While the popup is showing, its content view is marked selected whenever the touch y is
        // no lower than the play window's top edge plus the popup height. For example, with the
        // window top at 200 and a popup 120 high, any y up to 320 selects it.
        if (popWindow == null || !popWindow.isShowing()) {
            return;
        }
        int[] location = new int[2];
        playWindow.getLocationOnScreen(location);
        if (y <= location[1] + popWindow.getContentView().getHeight()) {
            popWindow.getContentView().setSelected(true);
        } else {
            popWindow.getContentView().setSelected(false);

        }
    }

    @Override
    public boolean isWindowZoomed(int windowIndex, float x, float y) {
        // If the activity is finishing, this returns true without calling the base method.
        if (getActivity().isFinishing()) {
            return true;
        }
        // A selected popup, set by showZoom, closes the window, disables the controls, dismisses
        // the popup and resets the title, and the touch counts as handled.
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            mPresenter.closeWindow(windowIndex);
            setViewEnabled(false);
            popWindow.dismiss();
            showTitle(getString(R.string.device_type_door_access));
            return true;
        }
        if (popWindow != null) {
            popWindow.dismiss();
        }
        // An unselected popup is dismissed and the base class decides the result.
        return super.isWindowZoomed(windowIndex, x, y);
    }

    @Override
    public void showWindowIndex(int windowIndex) {
        super.showWindowIndex(windowIndex);
        // Only in landscape, this toggles the horizontal bar: a visible bar is hidden and its
        // pending auto-hide is cancelled, while a hidden bar is shown and scheduled to hide after
        // 5 seconds.
        if(mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if(bottomContainerHor.getVisibility() == View.VISIBLE) {
                bottomContainerHor.setVisibility(View.GONE);
                initPlayerSettings();
            } else {
                disableOrientationDetector();
            }
        }
    }

    @Override
    public void onCommonTitleClick(int buttonType) {
        switch (buttonType) {
            case 2:
                mPresenter.notifySnapshot("singleopen_access", false);
                break;
            case 3:
                mPresenter.goSettings();
                break;
            case 0:
                // An alarm box opened with attach_external_activity pops the fragment back stack;
                // every other case goes through refreshView, which goes to the main screen for
                // alarm boxes and goes back otherwise.
                if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox && playStarted) {
                    getFragmentManager().popBackStack();
                } else {
                    refreshView();
                }
                break;
        }
    }

    /**
     * showLiveCount, refreshLive, setChannel and isTouchThrottled all have empty bodies, so this
     * screen does nothing when they are called.
     */
    @Override
    public void showLiveCount(int liveCount) {
    }

    @Override
    public void refreshLive() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The fallbacks are tried in order, and the first one that starts playback returns: first
        // the channelId extra, then a local device with id gIds, then a cloud device looked up by
        // deviceSN when previewType is "cloud". Bundle.getInt gives 0 for a missing key.
        if (requestCode == 120 && data != null) {
            int channel = data.getExtras().getInt("channelId");
            if (mPresenter.playChannel(channel))
                return;
            int gIds = data.getExtras().getInt("gIds");
            // The device must exist in DeviceManager before playDevice is called with its id.
            if (DeviceManager.instance().getDeviceByID(gIds) != null && mPresenter.playDevice(gIds))
                return;
            String previewType = data.getStringExtra("previewType");
            if (previewType != null && previewType.equals("cloud")) {
                String deviceSN = data.getStringExtra("deviceSN");
                // The cloud device is looked up in the current account's device table and then
                // converted so its local device id can be played.
                DeviceEntity cloudDevice = DeviceDao.getInstance(getActivity(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
                if (cloudDevice != null && mPresenter.playDevice(cloudDevice.toDevice().getId()))
                    return;
            }
        }
    }

    @Override
    public void setChannel(int channel) {

    }

    @Override
    public void isTouchThrottled(int errorCode) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the top and horizontal bars before the layout switches.
        showEmpty();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            uninitPlay();
            // Only phones go full screen in landscape; the portrait branch clears the flag on
            // every device.
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // An orientation that is neither landscape nor portrait leaves the screen mode unchanged,
        // so the four updates below reapply the previous layout.
        updateWindowHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        switchBottomContainer(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateTitleVisibility(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateTalkState(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler3 != null) {
            // Clears both the pending hide runnable and any queued lock-reset message, so neither
            // runs against the views after the fragment is destroyed.
            handler3.removeCallbacksAndMessages(null);
        }
    }
}
