/*
 * Runs a door-station live preview screen on top of BasePreviewFragment, with one play window, a
 * title bar and two bottom control bars (portrait and landscape) that all act on one shared
 * presenter. The layout is inflated once and cached in rootView, so a later onCreateView only
 * detaches it and applies a pending name or password change from the hosting BasePlayActivity.
 * Launch arguments read in initData decide which title buttons show, and the presenter calls back
 * through the WindowContract.View2 methods here to update both bars together. Rotation goes
 * through onConfigurationChanged, which stores the screen mode in the presenter and then resizes
 * the window and swaps the bars and title; in landscape the horizontal bar hides itself after five
 * seconds through handler5. The body of onViewCreated is packed into an EnforceOrientationClosure
 * and handed to EventCollectionAspect, and it runs only when the aspect invokes that closure.
 */
package com.mm.android.playphone.preview.door;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.analytics.aspect.PageEvent;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.WindowContract;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter2;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.popwindow.FavoritePopWindow;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.views.DoorLockDialogFragment;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DoorPreviewFragment<T extends PlayBasePresenter2> extends BasePreviewFragment<T> implements CommonTitle.OnTitleClickListener, WindowContract.View2 {

    // Static join point used by the woven page event aspect on onViewCreated
    private static JoinPoint.StaticPart onViewCreatedStaticPart = null;

    /**
     * Cached inflated layout, kept across view destruction so onCreateView reuses it instead of
     * inflating again and rebuilding the presenter.
     */
    private View rootView;

    CommonTitle titleBar;
    /**
     * Both bars live in the layout at once and every state change is pushed to both, so whichever
     * bar updateBottomBarVisibility shows after a rotation is already current.
     */
    PlayBottomControlView bottomControlView;
    PlayBottomControlViewHor bottomControlViewHor;
    RelativeLayout playWindowContainer;
    View bottomContainer;
    View bottomContainerHor;

    /**
     * Created lazily in refreshWindow and reused on later calls.
     */
    DoorLockDialogFragment doorLockDialog;

    static {
        // Runs once at class load, so onViewCreatedStaticPart is set before any onViewCreated call
        // builds a JoinPoint from it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DoorPreviewFragment.java", DoorPreviewFragment.class);
        // Describes onViewCreated to AspectJ: public modifier ("1"), View and Bundle parameters,
        // no declared exceptions, void return.
        onViewCreatedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onViewCreated", "com.mm.android.playphone.preview.door.DoorPreviewFragment",
                        "android.view.View:android.os.Bundle", "view:savedInstanceState", "", "void"), 118);
    }

    public static DoorPreviewFragment newInstance(Bundle bundle) {
        // With null arguments the fragment gets none, and initData later returns early, leaving
        // the title bar at its defaults.
        DoorPreviewFragment newFragment = new DoorPreviewFragment();
        if (bundle != null) {
            newFragment.setArguments(bundle);
        }
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Postpones the shared-element enter transition only when OSHelper allows it;
        // onLayoutReady resumes it under the same check, so the two conditions must stay matched
        // or the transition stays paused.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO() && mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).supportPostponeEnterTransition();
        }
        // Inherited flag, marked false again because the view is live once more.
        isDestoryView = false;
        if (rootView == null) {
            rootView = inflater.inflate(PlayModuleResources.Layout.play_door_fragment, container, false);
            // Order matters: the presenter must exist before initView, because initVolumeView and
            // initSnapView query it, and initData runs last because it changes the title bar and
            // bottom bar that initView looked up.
            initPresenter();
            initView(rootView);
            initData();
        } else {
            // On reuse the cached view may still be attached to its previous container, and a view
            // that has a parent cannot be added to a new one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            if (getActivity() != null && getActivity() instanceof BasePlayActivity) {
                BasePlayActivity playActivity = (BasePlayActivity) getActivity();
                // Only one pending change is applied per return: if both flags are set, the psk
                // change wins and the password flag stays set until the next recreation. Each flag
                // is cleared after use so the update does not repeat.
                if (playActivity.isChangePsk()) {
                    mPresenter.updateWindowTitle(playActivity.getDeviceId(), playActivity.getPsk(), false);
                    playActivity.setChangePsk(false);
                } else if (playActivity.isChangePwd()) {
                    mPresenter.setWindowName(playActivity.getDeviceId(), playActivity.getPwd(), false);
                    playActivity.setChangePwd(false);
                }
            }
        }
        return rootView;
    }

    // Original body of onViewCreated, run through the page event aspect
    static final void enforceOrientation(DoorPreviewFragment fragment, View view, Bundle bundle, JoinPoint joinPoint) {
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @PageEvent(eventType = EventCollectionType.EventType.dm_door_video)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            // Packs the fragment, the call's arguments and the join point in the order
            // EnforceOrientationClosure.run unpacks them. The flag value given to
            // linkClosureAndJoinPoint is passed through as it stands.
            JoinPoint joinPoint = Factory.makeJP(onViewCreatedStaticPart, this, this, view, savedInstanceState);
            EventCollectionAspect aspect = EventCollectionAspect.getInstance();
            Object[] state = {this, view, savedInstanceState, joinPoint};
            aspect.traceEventCall(new EnforceOrientationClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow throws the Throwable unchecked, so checked exceptions raised through the
            // aspect escape without being wrapped or declared.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Locks phones to portrait once the screen is no longer visible; onResume and the
        // onViewCreated body open sensor rotation again.
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void enableOrientationDetector() {
        // Replaces the base detector: only cloud previews react, and they do so by switching the
        // presenter to full screen.
        if (isCloudPreview) {
            mPresenter.setFullScreen(true);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        initVolumeView(rootView);
        initSnapView(rootView);
        refreshOrientation();
    }

    private void initVolumeView(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(PlayModuleResources.Id.title);
        PlayHelper.PlayDeviceType mode = mPresenter.getDeviceType2();
        // Alarm boxes hide the right title button.
        boolean isAlarmBox = mode == PlayHelper.PlayDeviceType.alarmbox;
        titleBar.initView(ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.title_btn_back_white : PlayModuleResources.Drawable2.title_btn_back,
                ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.title_dev_list_btn_white : PlayModuleResources.Drawable2.title_dev_list_btn, PlayModuleResources.Strings.home_menu_door);
        titleBar.setVisibleRight(isAlarmBox ? View.GONE : View.VISIBLE);
        titleBar.setIconRight2(ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.common_nav_setting_n1 : PlayModuleResources.Drawable2.common_nav_setting_n);
        // Title button index 3, the same id onCommonTitleClick sends to goSettings, starts
        // disabled; showMessage enables it only once the current window is open and playing.
        titleBar.setEnabled(false, 3);
        titleBar.setOnTitleClickListener(this);
        // Pads get a black title bar, matching the pad icon variants chosen above.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(PlayModuleResources.ColorRes.color_common_button_text);
        }
    }

    private void initSnapView(View rootView) {
        bottomContainer = rootView.findViewById(PlayModuleResources.Id.bottom_container);
        bottomControlView = (PlayBottomControlView) rootView.findViewById(PlayModuleResources.Id.bottom_control_view);
        // Both bars share the presenter, so presses on either act on the same playback state. They
        // start in common mode, and setWindowVisible switches them to call mode.
        bottomControlView.setPresenter(mPresenter);
        bottomControlView.setMode(PlayBottomControlView.Mode.common);

        bottomContainerHor = rootView.findViewById(PlayModuleResources.Id.bottom_container_hor);
        bottomControlViewHor = (PlayBottomControlViewHor) rootView.findViewById(PlayModuleResources.Id.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);
        bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.common);

        playWindowContainer = (RelativeLayout) rootView.findViewById(PlayModuleResources.Id.play_window_container);
        // Sizes the window for the current mode right away, since onConfigurationChanged only runs
        // on later rotations.
        updatePlayWindowHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);

    }

    @Override
    protected void bindViews(View view) {
        // Attaches the inherited playWindow to the presenter as its one bound window.
        mPresenter.bindWindow(1, 1, playWindow);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: whatever T is declared as, the instance is always a PlayBasePresenter2.
        mPresenter = (T) new PlayBasePresenter2(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments none of the launch options apply, and super.initData is skipped as
        // well.
        if (bundle == null) {
            return;
        }

        // Done first, so the cover image has its transition name before onLayoutReady resumes the
        // postponed enter transition.
        setCoverTransitionName(bundle);

        boolean isFromPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
        boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        boolean isMsgIntent = bundle.getBoolean("isMsgIntentPush");
        boolean showSettings = bundle.getBoolean("play_show_settings", false);
        boolean showNone = bundle.getBoolean("play_show_none", false);
        // playStarted is inherited; when true, back on an alarm box pops the back stack in
        // onCommonTitleClick instead of navigating away.
        playStarted = bundle.getBoolean("attach_external_activity", false);
        boolean isFromPageHome = bundle.getBoolean("from_home_page");

        // Example: isPushAlarmBox alone hides both right buttons and shows a back icon; if
        // isAlarmBoxPushEvent or isMsgIntentPush is set, the whole title is hidden instead. In
        // every push case playback is disabled on the portrait bar.
        if (isFromPushAlarmBox || isAlarmBoxPushEvent || isMsgIntent) {
            if (!isAlarmBoxPushEvent && !isMsgIntent) {
                titleBar.setVisibleRight(View.GONE);
                titleBar.setVisibleRight2(View.GONE);
                titleBar.setIconLeft(ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.common_nav_back_n1 : PlayModuleResources.Drawable2.common_nav_back_n);
            } else {//收警和事件消息等跳来的都直接去掉 title
                titleBar.setVisibility(View.GONE);
            }
            bottomControlView.disablePlayback();
        } else {
            // Normal entry: showSettings puts the settings icon in the right slot, and showNone
            // hides both right buttons; if both flags are set, settings wins.
            if (showSettings) {
                titleBar.setVisibleRight2(View.GONE);
                titleBar.setIconRight(ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.common_nav_setting_n1 : PlayModuleResources.Drawable2.common_nav_setting_n);
            } else if (showNone) {
                titleBar.setVisibleRight2(View.GONE);
                titleBar.setVisibleRight(View.GONE);
            }
        }
        // Applied after the branches above, so it overrides the back icon set for isPushAlarmBox.
        if (isFromPageHome) {
            titleBar.setIconLeft(ProviderFactory.getDMSSLocalDataProvider().isPad() ? PlayModuleResources.Drawable2.common_nav_home_white_selector : PlayModuleResources.Drawable2.common_nav_home_selector);
        }
        super.initData();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Refreshes only on restarts; the first start leaves the play status to the initial setup.
        if (!firstStart) {
            mPresenter.refreshPlayStatus();
        }
    }
    private void setCoverTransitionName(Bundle bundle) {
        // getString gives null when the key is absent, and that null becomes the transition name.
        String transition = bundle.getString("transitionName");
        View coverView = mPresenter.getWindowView(mPresenter.getWindowIndex()).getCoverImg();
        if (coverView != null &&OSHelper.isNotPadModeAndSDKGteLollipopAndNotO() ) {
            coverView.setTransitionName(transition);
        }
    }

    @Override
    protected void onLayoutReady() {
        if (rootView != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            // Resumes the enter transition that onCreateView postponed, 150 ms after layout is
            // ready.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) mActivity).supportStartPostponedEnterTransition();
                }

            }, 150);
        }
        // Launch arguments reach the presenter only here, after layout, whether or not a
        // transition was postponed.
        mPresenter.dispatchBundleData(getArguments());
    }

    private void updatePlayWindowHeight(boolean isPortrait) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Portrait: 4:3 window across the screen width; landscape: full screen height
        int playWinHeight = isPortrait ? (int) (screenWidth * 0.75F) : screenHeight;
        RelativeLayout.LayoutParams winLayout =
                (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        winLayout.height = playWinHeight;
        playWindowContainer.setLayoutParams(winLayout);
    }

    private void updateBottomBarVisibility(boolean isPortrait) {
        // Exactly one of the two bars is visible for each orientation.
        if (isPortrait) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleVisibility(boolean isPortrait) {
        // Push launches keep the title hidden in both orientations; this check runs before the
        // orientation is considered.
        if (getArguments() != null && (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push || mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.common_push)) {
            titleBar.setVisibility(View.GONE);
            return;
        }
        if (isPortrait) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            // On pads, landscape leaves the title as it is.
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    private void updateTalkState(boolean isPortrait) {
        if (isPortrait) {
            // Only the bar for the current orientation is updated here; setWindowLoading updates
            // both.
            bottomControlView.setStreamMode(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        } else {
            bottomControlViewHor.setStreamMode(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.pauseWindow(mPresenter.getWindowIndex());
        // Re-opens sensor rotation on phones at each resume, undoing the portrait lock set in
        // onStop.
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
        // An empty or null message falls back to the door title string.
        if (TextUtils.isEmpty(message)) {
            titleBar.setTitleTextCenter(getResources().getString(PlayModuleResources.Strings.home_menu_door));
        } else {
            titleBar.setTitleTextCenter(message);
        }
        // The settings button is enabled only while the current window is both open and playing.
        boolean enable = mPresenter.isWindowOpened(mPresenter.getWindowIndex()) && mPresenter.isWindowPlaying(mPresenter.getWindowIndex());
        titleBar.setEnabled(enable, 3);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // When the window goes empty, both bars reset their stream state and any open popups are
        // closed.
        bottomControlView.refreshStreamState();
        bottomControlViewHor.refreshStreamState();
        initPlayerSettings();
    }

    private void initPlayerSettings() {
        // Either popup may not exist yet, so null ones are skipped.
        if (favPopWindow != null) {
            favPopWindow.dismiss();
        }
        if (streamPopWindow != null) {
            streamPopWindow.dismiss();
        }
    }

    @Override
    public void setViewEnabled(boolean isEnabled) {
        super.setViewEnabled(isEnabled);

        // After the enabled state changes, the sound icon is refreshed and the record button
        // mirrors whether recording is in progress.
        refreshLive();

        setCellVisible(mPresenter.isCurrentRecording());
    }

    @Override
    public void setTalkState(boolean isSupport, boolean isCapture, PlayHelper.TalkMode type) {
        // Starting capture puts both bars back in common mode. Talk and mute follow isSupport &&
        // isCapture, so talk that is supported but not capturing turns both off.
        if (isCapture) {
            setWindowVisible(false);
        }
        bottomControlView.setTalkSelected(isSupport && isCapture);
        bottomControlView.setMuteEnabled(isSupport && isCapture);

        bottomControlViewHor.setTalkSelected(isSupport && isCapture);
        bottomControlViewHor.setMuteEnabled(isSupport && isCapture);
    }

    @Override
    public void setCellVisible(boolean isVisible) {
        super.setCellVisible(isVisible);

        bottomControlView.setRecordSelected(isVisible);
        bottomControlViewHor.setRecordSelected(isVisible);
    }

    @Override
    public void refreshLive() {
        bottomControlView.setSoundIcon(mPresenter.isCurrentAudioOpen());
        bottomControlViewHor.setSoundIcon(mPresenter.isCurrentAudioOpen());
    }

    @Override
    public void refreshView() {
        PlayHelper.PlayDeviceType mode = mPresenter.getDeviceType2();
        // Back from an alarm box goes to the main screen; any other device goes back one step.
        if( mode == PlayHelper.PlayDeviceType.alarmbox ){
            ProviderFactory.getDMSSMainProvider().goToMain(getActivity(),null);
        }else{
            ProviderFactory.getDMSSMainProvider().goBack(this);
        }
    }

    @Override
    public void showWindowList(List<Integer> groups, String deviceId) {
        ProviderFactory.getDMSSMainProvider().goChannelList(this, groups, deviceId, false);
        // Pins the orientation to whichever mode the presenter currently records while the channel
        // list is open.
        getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void showWindowSlot(final int index) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        // The door opens only after confirm; the dialog cannot be dismissed by back or an outside
        // touch, only by its buttons.
        builder.setMessage(PlayModuleResources.Strings.door_open_makesure)
                .setCancelable(false)
                .setPositiveButton(PlayModuleResources.Strings.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mPresenter.openDoor(index);
                    }
                })
                .setNegativeButton(PlayModuleResources.Strings.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void showLiveIndex(int index) {
        super.showLiveIndex(index);
        // Sets the favourites popup's dismiss listener, replacing any earlier one, so closing it
        // restores the activity window through popWindowFactory.
        favPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popWindowFactory.restoreWindow(getActivity());
            }
        });
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayEvent) {
            String name = event.getCode();
            // Event codes are compared case-insensitively.
            if (PlayEvent.landAddGroup.equalsIgnoreCase(name)) {
                mPresenter.showChannelId();
            } else if (PlayEvent.favDoorItemClickAction.equalsIgnoreCase(name)) {
                // After adding, the popup's groups are reloaded so the list shows the new entry.
                int position = ((PlayEvent) event).getExtras().getInt("integer_param");
                mPresenter.addToFavorite(position);
                ((FavoritePopWindow) favPopWindow).setGroups(mPresenter.getGroups());
            }
        }
    }

    @Override
    public void refreshWindow() {
        // The dialog is built once and the presenter is set only then; later calls show the same
        // instance with an empty tag.
        if (doorLockDialog == null) {
            doorLockDialog =  new DoorLockDialogFragment();
            doorLockDialog.setPresenter(mPresenter);
        }
        doorLockDialog.show(getFragmentManager(), "");
    }

    @Override
    public void setWindowEnabled(boolean isEnabled) {
        // Keeps the mute button of both bars in sync.
        bottomControlView.setMuteBtnSelected(isEnabled);
        bottomControlViewHor.setMuteBtnSelected(isEnabled);
    }

    @Override
    public void setWindowVisible(boolean isVisible) {
        // true selects call mode on both bars and false selects common mode.
        bottomControlView.setMode(isVisible ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
        bottomControlViewHor.setMode(isVisible ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
    }

    @Override
    public void setWindowLoading(boolean isLoading) {
        bottomControlView.setStreamMode(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        bottomControlViewHor.setStreamMode(mPresenter.getStreamType() == PreviewStreamPresenter.subStreamType);
    }

    @Override
    public void showWindowState(int index) {
        ProviderFactory.getDMSSMainProvider().goAddGroup(getActivity(), index, 1);
    }

    public void disableOrientationDetector() {
        mPresenter.getWindowView(mPresenter.getWindowIndex()).setLockVisible(true);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; used only to schedule and
     * cancel hideBottomBarTask.
     */
    Handler handler5 = new Handler();

    // Hides the landscape bottom bar
    Runnable hideBottomBarTask = new Runnable() {
        @Override
        public void run() {
            bottomContainerHor.setVisibility(View.GONE);
        }
    };

    private void uninitPlay() {
        // Shows the landscape bar and schedules a hide in 5000 ms without cancelling earlier
        // hides, so the earliest pending hide fires first.
        bottomContainerHor.setVisibility(View.VISIBLE);
        handler5.postDelayed(hideBottomBarTask, 5 * 1000);
    }

    private void cancelBottomBarHide() {
        handler5.removeCallbacks(hideBottomBarTask);
    }

    private void restartBottomBarHide() {
        bottomContainerHor.setVisibility(View.VISIBLE);
        // Cancels pending hides first, so the bar stays visible for a full five seconds from now.
        handler5.removeCallbacks(hideBottomBarTask);
        handler5.postDelayed(hideBottomBarTask, 5 * 1000);
    }

    @Override
    public void setWindowActive(boolean isActive) {
        // Shows or hides the leave-word button on both bars.
        bottomControlView.setLeaveWordVisible(isActive);
        bottomControlViewHor.setLeaveMessageVisible(isActive);
    }

    @Override
    public void showWindowPair(final int index, final int status) {
        super.showWindowPair(index, status);
        // Runs on the inherited handler after the base handling. Codes -2147483269 and 1007 only
        // show help, 1001 shows help and then stops the window, and 1003 to 1005 stop the window
        // and then show help; other codes are ignored. Each case null-checks the window view
        // first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getWindowView(index) != null) {
                            mPresenter.getWindowView(index).setHelpVisible(true);
                        }
                        break;
                    case 1001:
                        if (mPresenter.getWindowView(index) != null) {
                            mPresenter.getWindowView(index).setHelpVisible(true);
                        }
                        mPresenter.stopWindow(index);
                        break;
                    case 1003:
                        mPresenter.stopWindow(index);
                        if (mPresenter.getWindowView(index) != null) {
                            mPresenter.getWindowView(index).setHelpVisible(true);
                        }
                        break;
                    case 1004:
                    case 1005:
                        mPresenter.stopWindow(index);
                        if (mPresenter.getWindowView(index) != null) {
                            mPresenter.getWindowView(index).setHelpVisible(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onWindowClick(final int index, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(index, type);
        // Opening sends the snapshot notification with true; title button 2 sends the same key
        // with false. A refresh reselects the window before refreshing.
        if (WindowOperationDispatcher.WinClickType.open == type) {
            mPresenter.notifySnapshot("singleopen_door", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == type) {
            mPresenter.selectWindow(index);
            mPresenter.refreshPlayStatus();
        }
    }

    @Override
    public void showWindowCount(int index) {
        super.showWindowCount(index);
        // The delete menu appears only for devices that are neither alarm boxes nor push types,
        // and only in common window mode.
        if (mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.alarmbox_push
                && mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.alarmbox
                && mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.common_push) {
            if (mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
                showDeleteMenu();
            }
        }
    }

    @Override
    public void showZoom(int index, float x, float y) {
        super.showZoom(index, x, y);
        if (popWindow != null && popWindow.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);
            // Example: window top at y=200 and popup content 120 high; a touch at y<=320 selects
            // the popup, marking the delete area as armed, and a touch below clears it.
            if (y <= location[1] + popWindow.getContentView().getHeight()) {
                popWindow.getContentView().setSelected(true);
            } else {
                popWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public boolean isWindowZoomed(int index, float x, float y) {
        // While the activity is finishing, the event is reported as handled and nothing else is
        // done.
        if (getActivity().isFinishing()) {
            return true;
        }
        // A selected popup means the drag ended on the delete area. The window is removed, views
        // are disabled and paused, the title is reset to the door string, and the leave-word
        // button is hidden, all without calling the base.
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            mPresenter.removeWindow(index);
            setViewEnabled(false);
            mPresenter.pauseWindow(mPresenter.getWindowIndex());
            mPresenter.onPlayChanged(false);
            popWindow.dismiss();
            showMessage(getString(PlayModuleResources.Strings.mian_menu_door));
            setWindowActive(false);
            return true;
        } else {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            return super.isWindowZoomed(index, x, y);
        }
    }

    @Override
    public void showWindowIndex(int index) {
        super.showWindowIndex(index);
        // In landscape a tap toggles the horizontal bar; showing it starts the five-second hide,
        // and hiding it cancels any pending hide.
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port ) {
            if (bottomContainerHor.getVisibility() == View.VISIBLE) {
                bottomContainerHor.setVisibility(View.GONE);
                cancelBottomBarHide();
            } else {
                uninitPlay();
            }
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                // An alarm box whose play was already started pops its own back stack; every other
                // case goes through refreshView.
                if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox && playStarted) {
                    getFragmentManager().popBackStack();
                } else {
                    refreshView();
                }
                break;
            case 2:
                mPresenter.notifySnapshot("singleopen_door", false);
                break;
            case 3:
                mPresenter.goSettings();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stops all windows, then tries three targets in order and stops at the first one the
        // presenter accepts: a snapshot by channelId, the device with id gIds if DeviceManager
        // knows it, then a cloud device looked up by serial. A missing extra reads as 0.
        if (requestCode == 120 && data != null) {
            mPresenter.stopAll();
            final int channelId = data.getExtras().getInt("channelId");

            if (mPresenter.snapshot(channelId)) {
                return;
            }
            final int gIds = data.getExtras().getInt("gIds");
            if (DeviceManager.instance().getDeviceByID(gIds) != null) {
                if (mPresenter.playChannel(gIds)) {
                    return;
                }
            }

            String previewType = data.getStringExtra("previewType");
            if (previewType != null && previewType.equals("cloud")) {
                String deviceSN = data.getStringExtra("deviceSN");
                final DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
                if (deviceEntity != null) {
                    if (mPresenter.playChannel(deviceEntity.toDevice().getId())) {
                        return;
                    }
                }
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // Request 5 with RESULT_OK shows the favourite-saved toast.
            toast(PlayModuleResources.Strings.fav_channel_success, 20000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape records the mode, restarts the hide timer and goes full screen on phones.
        // Portrait clears the full-screen flag on every device. Any other orientation leaves the
        // mode unchanged, but the layout is still re-applied below.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            restartBottomBarHide();

            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        // All four updates read the mode only after it has been set above.
        updatePlayWindowHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateBottomBarVisibility(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateTitleVisibility(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateTalkState(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    /**
     * Left empty, so these two callbacks have no effect on this screen.
     */
    @Override
    public void showLiveCount(int windowIndex) {

    }

    @Override
    public void isTouchThrottled(int windowIndex) {

    }

    /**
     * E is inferred as RuntimeException at the call site, so a checked Throwable can be thrown
     * undeclared. The method never returns; its return type lets callers write throw rethrow(...).
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
