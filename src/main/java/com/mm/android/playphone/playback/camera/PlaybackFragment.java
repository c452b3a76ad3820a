/*
 * Runs the device playback screen: it inflates the playback layout, connects the portrait and
 * landscape controls (title bar, date seek bars, center and bottom control views, cut menu, cloud
 * storage button and date navigator) to a PlaybackPresenter, and implements that presenter's view
 * callbacks. Presenter results flow into the views through the overridden show, update and set
 * methods, and touches on seek bars, buttons and the title flow back as presenter calls. The
 * portrait seekBar and the landscape bar inside landBottomControlView are kept in step, and many
 * setters write both. Setup order in initView matters because later steps read views found by
 * earlier ones. Many view changes are posted to the shared handler so they run after the current
 * callback returns.
 */
package com.mm.android.playphone.playback.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.analytics.aspect.EventBinding;
import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.analytics.aspect.PageEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayActivityGuard;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlaybackConfig;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.TimelineContract;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.android.playmodule.playback.TimeBarState;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;
import com.mm.android.playphone.playback.camera.controlviews.land.PBBottomControlViewHor;
import com.mm.android.playphone.views.FloatPlayWindow;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Generic over the presenter so a subclass can use a PlaybackPresenter subtype; initPresenter here
 * builds a plain PlaybackPresenter and casts it to T.
 */
public class PlaybackFragment<T extends PlaybackPresenter> extends BasePlaybackFragment<T> implements View.OnClickListener,
        CommonTitle.OnTitleClickListener, TimelineContract.View2,
        DateSeekBar.OnSeekBarChangeListener, PBDateControlView.DateNavigationListener {
    private static final String TAG = PlaybackFragment.class.getSimpleName();

    // Static join point handed to the page event aspect by onViewCreated
    private static JoinPoint.StaticPart onViewCreatedStaticPart;

    static {
        // Built once at class load; the method signature strings describe onViewCreated(View,
        // Bundle), so the page event aspect is given a join point that matches the annotated
        // method.
        Factory factory = new Factory("PlaybackFragment.java", PlaybackFragment.class);
        onViewCreatedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onViewCreated", "com.mm.android.playphone.playback.camera.PlaybackFragment",
                        "android.view.View:android.os.Bundle", "view:savedInstanceState", "", "void"), 168);
    }
    /**
     * Raw-typed factory. If params is null, no arguments are set, and initData then skips all
     * launch-specific setup and returns before super.initData.
     */
    public static PlaybackFragment newInstance(Bundle params) {
        PlaybackFragment playbackFragment = new PlaybackFragment();
        if(null != params){
            playbackFragment.setArguments(params);
        }
        return playbackFragment;
    }
    RelativeLayout rootView;
    CommonTitle titleBar;
    DateSeekBar seekBar;
    RelativeLayout playWindowContainer;
    PBCenterControlView centerControlView;
    PBBottomControlView bottomControlView;
    PageTips pageTips;
    /**
     * True from the start of a seek bar drag until 100 ms after it ends. While it is set, the
     * posted progress update in showWindowRange does not move the bars, so presenter updates do
     * not fight the user's finger.
     */
    boolean isDragging = false;
    /**
     * Set by initData for preview-navigation and door launches; keeps the title bar visible in
     * portrait, both at start and after rotating back from landscape.
     */
    boolean isPreviewMode;
    /**
     * Read from the "fromIndex" argument. It decides whether the title shows a device list icon
     * and whether the back button finishes the activity or pops the back stack.
     */
    boolean fromIndexPage;
    private View playbackControlScrollLayout;
    private FrameLayout menuLayout;
    /**
     * Its Integer tag tracks cut progress: 0 before a start point is captured, 1 after cut_start
     * is clicked. onStopTrackingTouch reads it to decide whether the stop button may be enabled
     * again.
     */
    private ImageView cutStartView;
    private ImageView cutStopView;
    private ImageView cutCloseView;
    private View goCloudStorageView;
    private View cloudStorageLayout;
    private View recordView;
    private PBDateControlView dateControlView;
    private View landControlContainer;
    private PBBottomControlViewHor landBottomControlView;
    /**
     * The "data_form_param" argument. It is compared by name with PlayDeviceType values to choose
     * which selectWindows mode the title and window clicks request.
     */
    private String dataFromParam;

    @Override
    public void onMessageEvent(final BaseEvent event) {
        // Play events either open the device selector or close the floating window; a non-play
        // event with the query-over code ends a pending record request.
        super.onMessageEvent(event);
        final String code = event.getCode();
        if (event instanceof PlayEvent){
            if(PlayEvent.pbOpenDeviceListAction.equalsIgnoreCase(code)){
                // A fast double tap is dropped, so one tap opens the selector at most once.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                mPresenter.selectWindows("multiopen");
            } else if (PlayEvent.closeFloatWindowAction.equalsIgnoreCase(code)) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                // The floating window is detached from rootView and the field cleared, so
                // onDestroy and later close events have nothing left to remove.
                if (null != floatWindow) {
                    rootView.removeView(floatWindow);
                    floatWindow = null;
                }

                // The tip shows only while the local provider flag is set. Its button clears the
                // flag, so later closes skip the dialog unless the flag is set again. The dialog
                // cannot be cancelled by tapping outside.
                if (ProviderFactory.getDMSSLocalDataProvider().isShowPipCloseTip()) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(mActivity);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.picture_in_picture_close_tip);
                    builder.setPositiveButton(R.string.common_button_know, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                            ProviderFactory.getDMSSLocalDataProvider().setShowPipCloseTip(false);
                        }
                    }).show();
                }
            }
        }else if("CODE_QUERY_OVER".equals(code)) {
            // The progress dialog is hidden for every query-over event; the presenter is cleared
            // and refreshed only when it still has a request pending, and refreshWindow is given
            // INVALID_VALUE rather than a window index.
            hideProgressDialog();
            if(mPresenter.isRequesting()) {
                mPresenter.clearRequesting();
                mPresenter.refreshWindow(PlayConstants.INVALID_VALUE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x133 is the same request code onInfoClickDate passes to startActivityForResult. The
        // result carries the chosen record type and date under "type" and "seria_param", and all
        // windows are cleared before the record info is reloaded with them.
        if (requestCode == 0x133 && data != null) {
            PBRecordType recordType = (PBRecordType) data.getSerializableExtra("type");
            Date seriaDate = (Date) data.getSerializableExtra("seria_param");
            mPresenter.clearWindows();
            mPresenter.updateRecordInfo(PlayConstants.INVALID_VALUE, seriaDate, recordType, true, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_playback_fragment, container, false);
    }
    @PageEvent(eventType = EventCollectionType.EventType.dm_home_playback)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs the body (onViewCreatedAroundBody) through the page event aspect, as
        // DoorPreviewFragment does; the state array is in the order PlaybackFragmentViewAdvice unpacks it.
        try {
            // The fragment is passed as both this and target, with view and bundle as the call
            // arguments, so the advice sees the call exactly as it was made.
            JoinPoint joinPoint = Factory.makeJP(onViewCreatedStaticPart, this, this, view, savedInstanceState);
            Object[] state = {this, view, savedInstanceState, joinPoint};
            // traceEventCall lets the event collection aspect run the closure, which ends in
            // onViewCreatedAroundBody and then BasePlaybackFragment.onViewCreated; the int passed
            // to linkClosureAndJoinPoint is read by the aspect runtime.
            EventCollectionAspect.getInstance().traceEventCall(new PlaybackFragmentViewAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect or the body, checked or not, is rethrown unchanged
            // through rethrow, which lets a checked exception escape a method that declares none.
            throw PlaybackFragment.<RuntimeException>rethrow(throwable);
        }
    }

    /**
     * The cast to E is unchecked and erased at run time, so the original Throwable is thrown as
     * is; the RuntimeException return type only lets callers write throw rethrow(...), and the
     * method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    // The super call of the woven body (the weaver's super dispatch)
    private void superOnViewCreated(View view, Bundle savedInstanceState) {
        // A static method cannot use super, so this private instance method gives
        // onViewCreatedAroundBody a path to BasePlaybackFragment.onViewCreated.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Resets the shared PlaybackConfig singleton before any view is built.
        PlaybackConfig.getInstance().clear();
        fromIndexPage = getArguments().getBoolean("fromIndex", false);
        rootView = (RelativeLayout) view.findViewById(R.id.root_view);
        // The order matters. initSnapView reads fromIndexPage, which is set just above.
        // initWindowContainer must run before initSeekBars, which uses landBottomControlView, and
        // before initControlViews, whose updateWindowLayout resizes playWindowContainer.
        initSnapView(view);
        initWindowContainer(view);
        initVolumeView(view);
        initSeekBars(view);
        initControlViews(view);
        refreshOrientation();
    }

    @Override
    protected void enableOrientationDetector() {
        // Turns on the base orientation listener, so device rotation can switch the screen between
        // portrait and landscape handling.
        startOrientationListener();
    }

    private void initVolumeView(View view) {
        // Finds the page indicator, styles it and raises it above the play windows, then shows the
        // current page once through initPlayerSettings.
        pageTips = (PageTips) view.findViewById(R.id.preview_pageTips);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        pageTips.setLayoutParams(layoutParams);
        pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        pageTips.setTextColor(getResources().getColor(R.color.color_common_button_text));
        pageTips.bringToFront();
        initPlayerSettings();
    }

    private void initSnapView(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        int titleBack = ProviderFactory.getDMSSLocalDataProvider().isPad() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back;
        // The right icon is 0 unless the screen was opened from the index page, and pads get the
        // white icon variants.
        titleBar.initView(titleBack, fromIndexPage ? (ProviderFactory.getDMSSLocalDataProvider().isPad() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn) : 0, R.string.home_menu_video);
        titleBar.setVisibleRight(View.VISIBLE);
        titleBar.setOnTitleClickListener(this);
        // Pads get a black title bar with light center text, to match the white back and list
        // icons chosen above.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    private void initSeekBars(View view) {
        seekBar = (DateSeekBar) view.findViewById(R.id.playBackSeekBar);
        seekBar.setWinIndex(0);
        // The start date is today at local midnight. The setters zero hours, minutes and seconds
        // but keep the milliseconds, so 14:25:31.450 becomes 00:00:00.450.
        Date date = new Date(System.currentTimeMillis());
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        seekBar.setStartDate(date);
        seekBar.setOnSeekBarChangeListener(this);
        // reset is posted to the bar's message queue, so it runs after this setup pass returns
        // rather than during it.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.reset();
            }
        });
        // The landscape bar gets the same window index, start date and listener, so both bars
        // report seeks to this fragment.
        landBottomControlView.getLandDateSeekBar().setWinIndex(0);
        landBottomControlView.getLandDateSeekBar().setStartDate(date);
        landBottomControlView.getLandDateSeekBar().setOnSeekBarChangeListener(this);
    }



    private void initWindowContainer(View view) {
        playWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);

        // The landscape bottom control is found here rather than in initControlViews because
        // initSeekBars, which runs first, reads its landscape seek bar.
        landBottomControlView = (PBBottomControlViewHor) view.findViewById(R.id.land_bottom_control_view);
        landBottomControlView.setPresenter(mPresenter);
    }

    private void initControlViews(View view) {
        // updateWindowLayout sizes playWindowContainer, so initWindowContainer must already have
        // run.
        updateWindowLayout();
        centerControlView = (PBCenterControlView) view.findViewById(R.id.center_control_view);
        centerControlView.setPresenter(mPresenter);

        bottomControlView = (PBBottomControlView) view.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);

        playbackControlScrollLayout = view.findViewById(R.id.playback_control_scroll_layout);
        landControlContainer = view.findViewById(R.id.land_control_container);

        initCutMenu(view);
        initCloudViews(view);
        // initDateView also asks the presenter to load today's records, so it runs after the
        // center and bottom controls have their presenter.
        initDateView(view);

        recordView = view.findViewById(R.id.playback_record);
        recordView.setOnClickListener(this);
    }

    private void initCutMenu(View view) {
        menuLayout = (FrameLayout) view.findViewById(R.id.playBackMenu);
        cutStartView = (ImageView) view.findViewById(R.id.cut_start);
        // Tag 0 means no cut start has been captured; onClick sets it to 1.
        cutStartView.setTag(0);
        cutStartView.setOnClickListener(this);
        cutStopView = (ImageView) view.findViewById(R.id.cut_stop);
        cutStopView.setOnClickListener(this);
        // Stop stays disabled until a start point is captured.
        cutStopView.setEnabled(false);
        cutCloseView = (ImageView) view.findViewById(R.id.cut_close);
        cutCloseView.setOnClickListener(this);
    }

    private void initCloudViews(View view) {
        goCloudStorageView = view.findViewById(R.id.playback_go_cloud_storeage);
        goCloudStorageView.setOnClickListener(this);
        // Starts dimmed and disabled; updateCloudStorageButton enables it and restores full
        // opacity when the presenter reports support.
        goCloudStorageView.setAlpha(0.5f);
        goCloudStorageView.setEnabled(false);
        cloudStorageLayout = view.findViewById(R.id.playback_cloud_storage_layout);
        cloudStorageLayout.setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.playback_go_help)).setOnClickListener(this);
    }

    private void initDateView(View view) {
        dateControlView = (PBDateControlView) view.findViewById(R.id.date_view);
        dateControlView.showNavButtons();
        dateControlView.setListener(this);
        dateControlView.setDateStyle();
        // Record type -1 is labelled as all records; updateTimeBar maps -1 to the all-video fill
        // color.
        PBRecordType recordType = new PBRecordType(getString(R.string.pb_record_all), -1);
        // Loads records for the current window and today's date with the all-records type.
        mPresenter.updateRecordInfo(mPresenter.getWindowIndex(), new Date(), recordType, false, false);
    }

    private void updateWindowLayout() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            int titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.common_title_height);
            int controlBarHeight = getResources().getDimensionPixelOffset(R.dimen.playback_controlbar_height);
            int menuBarHeight = getResources().getDimensionPixelOffset(R.dimen.common_menu_height);
            // Portrait uses a 4:3 box as wide as the screen: a 1080 px wide screen gives 1080 *
            // 0.75 = 810 px of height. Landscape fills the parent in both directions.
            layoutParams.height = (int) (width * (3f / 4));
            layoutParams.width = width;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        playWindowContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked and erased, so nothing is verified at run time; a subclass
        // with a narrower T overrides this.
        mPresenter = (T) new PlaybackPresenter<>(this);
    }

    @Override
    protected void initData() {
        Bundle parserData = getArguments();
        // With no arguments none of the setup below runs, super.initData included.
        if (null == parserData) {
            return;
        }

        boolean isPushEvent = parserData.getBoolean("isPushEvent", false);
        boolean isAlarmBoxPushEvent = parserData.getBoolean("isAlarmBoxPushEvent", false);
        dataFromParam = parserData.getString("data_form_param");
        boolean isPreviewNav = PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFromParam);
        boolean isDoor = PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFromParam);
        boolean fromHomePage = parserData.getBoolean("from_home_page");
        boolean emptyPbParam = parserData.getBoolean("empty_pb_param");
        // Push, alarm box push, door and preview-navigation launches that carry a playback param
        // lock the layout: close, cut and landscape menu-close controls are disabled.
        if (isAlarmBoxPushEvent || isPushEvent || (isPreviewNav && !emptyPbParam) || isDoor) {
            boolean isSingle = true;
            // Only a common push can keep the multi-window grid, and only when more than one
            // linked channel id is given: link_Channel_Ids {3, 5} leaves isSingle false, while {3}
            // or a missing array binds one 1x1 window.
            if (isPushEvent) {
                int[] channelIdArray = parserData.getIntArray("link_Channel_Ids");
                if (channelIdArray != null && channelIdArray.length > 1) {
                    isSingle = false;
                }
            }
            if (isSingle) {
                mPresenter.bindWindow(1, 1, playWindow);
                mPresenter.setSingleSplit(true);
            }
            bottomControlView.disableCloseAndCut();
            landBottomControlView.disableMenuClose();
            centerControlView.disableCutButton();
        }

        isPreviewMode = false;
        // Preview-navigation and door launches count as preview mode. With a playback param the
        // right title icon is hidden; without one it becomes the device list icon.
        if (isPreviewNav
                || isDoor) {
            isPreviewMode = true;
            if (!emptyPbParam) {
                titleBar.setVisibleRight(View.GONE);
            } else {
                titleBar.setIconRight(ProviderFactory.getDMSSLocalDataProvider().isPad() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn);
            }
        }
        // The title bar is visible only in preview mode or when the screen was opened from the
        // index page.
        titleBar.setVisibility(isPreviewMode || fromIndexPage ? View.VISIBLE : View.GONE);

        if (fromHomePage) {
            // A home-page launch replaces the left back icon with a home icon; onCommonTitleClick
            // still treats position 0 as back.
            titleBar.setIconLeft(ProviderFactory.getDMSSLocalDataProvider().isPad() ? R.drawable.common_nav_home_white_selector : R.drawable.common_nav_home_selector);
        }

        // super.initData runs last, after the window binding and the flags above are in place.
        super.initData();
    }

    @Override
    protected void onLayoutReady() {
        Bundle parseData = getArguments();
        // Hands the whole argument bundle to the presenter once layout is ready; unlike initData
        // there is no null check here.
        mPresenter.dispatchBundleData(parseData);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Phones follow the sensor, which undoes the fixed orientation set before opening a picker
        // or info screen; pads leave the requested orientation unchanged.
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }


    public void disableOrientationDetector() {
        // The page shown is 1-based: page index 0 of 3 shows as 1 of 3.
        int currentPage = mPresenter.getPageIndex() + 1;
        int totalPages = mPresenter.getPageSize();
        LogUtil.d(TAG, "setPageTips currentPage:" + currentPage + "--totalPages:" + totalPages);
        pageTips.showPageText(totalPages, currentPage,
                mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);

        // Any pending hide is cancelled first, so the new timer counts from now.
        handler.removeCallbacks(hidePageTipsRunnable);
        // With one page the tips are hidden; with more they show and hide again after
        // PlayConstants.DELAY_MS.
        if (totalPages == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsRunnable, PlayConstants.DELAY_MS);
        }
        initPresenter2();
    }

    /**
     * Same as disableOrientationDetector except that tips are shown only in portrait; in landscape
     * with several pages their visibility is left as it was.
     */
    public void initPlayerSettings() {
        int currentPage = mPresenter.getPageIndex() + 1;
        int totalPages = mPresenter.getPageSize();

        LogUtil.d(TAG, "setPageTips currentPage:" + currentPage + "--totalPages:" + totalPages);
        pageTips.showPageText(totalPages, currentPage,
                mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);

        handler.removeCallbacks(hidePageTipsRunnable);
        if (totalPages == 1) {
            pageTips.setVisibility(View.GONE);
        } else if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsRunnable, PlayConstants.DELAY_MS);
        }
        initPresenter2();
    }

    public void uninitPlay() {
        // Toggles the page tips: visible tips are hidden at once, hidden ones are shown and hide
        // again after PlayConstants.DELAY_MS.
        handler.removeCallbacks(hidePageTipsRunnable);
        if (pageTips.getVisibility() == View.VISIBLE) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsRunnable, PlayConstants.DELAY_MS);
        }
    }

    /**
     * Runs after a delay, so it checks that the view is still active and pageTips still set before
     * hiding.
     */
    private Runnable hidePageTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (isViewActive() && pageTips != null) {
                pageTips.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 is the left (back) icon and position 2 the right (device list) icon; any
        // other position does nothing.
        switch (position) {
            case 0:
                if (fromIndexPage) {
                    getActivity().finish();
                } else {
                    // When not opened from the index page, back pops this fragment instead of
                    // closing the activity.
                    getFragmentManager().popBackStack();
                }
                break;
            case 2:
                LogHelper.d(TAG, "PlaybackFragment, playback continue, goto devicelist activity...", null);
                // The selector mode follows the launch source: camera-only multi open for preview
                // navigation, single door open for door launches, plain multi open otherwise.
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFromParam)) {
                    mPresenter.selectWindows("open_multi_only_camera");
                } else if (PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFromParam)) {
                    mPresenter.selectWindows("singleopen_door");
                } else {
                    mPresenter.selectWindows("multiopen");
                }
                break;
        }
    }

    @Override
    protected void bindViews(View view) {
        // Binds a 4x4 window grid; initData may bind a 1x1 window instead for single-target
        // launches.
        mPresenter.bindWindow(4, 4, playWindow);
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(winIndex, clickType);
        // Open asks for a channel picker in the mode for this launch source; refresh and replay go
        // to the presenter for that window; any other click type is handled by super alone.
        if (clickType == WindowOperationDispatcher.WinClickType.open) {
            if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFromParam)) {
                mPresenter.selectWindows("open_one_only_camera");
            } else if (PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFromParam)) {
                mPresenter.selectWindows("singleopen_door");
            } else {
                mPresenter.selectWindows("singleopen");
            }
        } else if (clickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.onWindowRefresh2(winIndex);
        } else if(clickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.queryOrPlayAction(winIndex);
        }
    }

    @Override
    public void showWindowTriple(final int winIndex, int windowCount, int windowMode) {
        super.showWindowTriple(winIndex, windowCount, windowMode);
        LogUtil.d(TAG, "onPageChange is enter newPage:" + winIndex + "--prePage:" + windowCount + "--type:" + windowMode);
        // Only windowMode 2 ends a special mode: fisheye stops the selected window and recordcut
        // resets, both posted to run after this callback. For every windowMode the record state
        // and page tips are then refreshed.
        if(windowMode != 2) {
            ;
        }else if(mPresenter.getWindowMode() == PlayHelper.WindowMode.fisheye) {
            handler.post(new Runnable() {
                public void run() {
                    mPresenter.stopWindow(mPresenter.getWindowIndex());
                }
            });
        }else if(mPresenter.getWindowMode() == PlayHelper.WindowMode.recordcut) {
            handler.post(new Runnable() {
                public void run() {
                    mPresenter.resetWindow();
                }
            });
        }

        mPresenter.updateRecordState();
        initPlayerSettings();
    }

    @Override
    public void showWindowMode(int newWinIndex, int oldWinIndex) {
        LogHelper.d(TAG, "PlaybackFragment.onSelectWinIndexChange, newWinIndex:" + newWinIndex + ", oldWinIndex:" + oldWinIndex, null);
        super.showWindowMode(newWinIndex, oldWinIndex);
        // The presenter selects the window first; updateTimeBar returns early unless the index
        // equals getWindowIndex, so it runs after the selection.
        mPresenter.selectWindow(newWinIndex);

        updateTimeBar(newWinIndex);

        PBExtandInfo extandInfo = mPresenter.getExtendInfo(newWinIndex);
        // The date and type label is rebuilt from the newly selected window's PBExtandInfo.
        showTimelineItem(TimeUtils.Date2String(extandInfo.getDate(),
                "yyy-MM-dd"), extandInfo.getPbRecordType().getRecordTypeStr(), extandInfo.getPbRecordType().getRecordType());

        setViewEnabled(mPresenter.isPlaying());
        // Touch on the time bars is blocked while the current window is recording.
        setTimeEnabled(!mPresenter.isCurrentRecording());

        showSelection(newWinIndex);

        refreshView();
        showLoading();
    }

    @Override
    public void showWindowIndex(int playWindowCount) {
        LogHelper.d(TAG, "PlaybackFragment.onWindowSelected, winIndex:" + playWindowCount + ", mIsLandBottomControlViewShow:", null);
        super.showWindowIndex(playWindowCount);
        // In landscape, a tap that did not change the selected window toggles the landscape
        // controls and page tips; in portrait, or after a selection change, the page tips are
        // refreshed instead.
        if(!winIndexSelectChanged && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land){
            // When the controls are hidden and tips showing, the pending hide is cancelled and the
            // tips hidden, so uninitPlay then shows them again with a fresh timer.
            if(landBottomControlView.getVisibility() == View.GONE && pageTips.getVisibility() == View.VISIBLE){
                handler.removeCallbacks(hidePageTipsRunnable);
                pageTips.setVisibility(View.GONE);
            }
            landBottomControlView.toggleShow();
            uninitPlay();
        }else{
            disableOrientationDetector();
        }
        // The flag is cleared after each call, so a selection change affects the next tap only.
        winIndexSelectChanged = false;
    }

    @Override
    public void showWindowCount(int winCount) {
        super.showWindowCount(winCount);
        // The delete menu is offered only in common window mode and only for launches that are not
        // alarm box or common pushes.
        if (mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.alarmbox_push
                && mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.common_push
                && mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
            showDeleteMenu();
        }
    }

    @Override
    public void showZoom(int winIndex, float x, float y) {
        super.showZoom(winIndex, x, y);
        // Only acts while the pop window is shown.
        if(popWindow == null || !popWindow.isShowing() ) {
            return;
        }
        int[] location = new int[2];
        playWindow.getLocationOnScreen(location);
        // The popup's content is selected while y is at or above the play window's top plus the
        // popup height: with the top at 200 and a 120 px popup, y 310 selects and y 330 deselects.
        if(y <= location[1] + popWindow.getContentView().getHeight()) {
            popWindow.getContentView().setSelected(true);
        }else {
            popWindow.getContentView().setSelected(false);
        }
    }

    @Override
    public boolean isWindowZoomed(int winIndex, float x, float y) {
        // A finishing activity consumes the event without further work.
        if (getActivity().isFinishing()) {
            return true;
        }
        // Releasing over the selected popup closes that window, re-applies the current selection,
        // resets the time bars, dismisses the popup and consumes the event; otherwise the popup is
        // dismissed and super decides.
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            mPresenter.closeWindow(winIndex);
            mPresenter.selectWindow(mPresenter.getWindowIndex());
            resetTimeBar(winIndex);
            popWindow.dismiss();
            return true;
        } else if (popWindow != null) {
            popWindow.dismiss();
        }
        return super.isWindowZoomed(winIndex, x, y);
    }

    @Override
    public void showWindowPair(final int winIndex, final int errorCode) {
        LogHelper
                .d(TAG,
                        "enter PlaybackFragment.notifyPlayResult, winIndex:" + winIndex + ", errorCode:" + errorCode,
                        null);
        super.showWindowPair(winIndex, errorCode);
        // The result is applied on the handler so view changes run on the main thread. The cell
        // flag is true only for 1000. Codes not listed only update the flag.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.setWinCellFlag(winIndex, errorCode == 1000);
                switch (errorCode) {
                    case 1000:
                        if (PlaybackCallbacks.listener != null) {
                            PlaybackCallbacks.listener.refreshAll();
                        }
                        showLoading();
                        break;
                    case 1001:
                        // 1001 acts only if the window is still playing: it shows help, clears the
                        // cell, refreshes the listener and hides the toolbar.
                        if (mPresenter.isWindowPlaying(winIndex)) {

                            if (mPresenter.getWindowView(winIndex) != null) {
                                mPresenter.getWindowView(winIndex).setHelpVisible(true);

                            }
                            mPresenter.clearWinCell(winIndex);
                            if (PlaybackCallbacks.listener != null) {
                                PlaybackCallbacks.listener.refreshAll();
                            }
                            hideToolbar();
                            refreshView();
                        }
                        break;
                    case 1002:
                        hideToolbar();
                        // The speed text and view refresh only when the speed view exists; the
                        // toolbar is hidden either way.
                        if (speedSetView != null) {
                            speedSetView.refreshSpeedText();
                            refreshView();
                        }
                        break;
                    case 1003:
                        mPresenter.clearWinCell(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setHelpVisible(true);
                        }
                        hideToolbar();
                        refreshView();
                        break;
                    case 1004:
                    // 1004 and 1005 clear the cell and show help but keep the toolbar.
                    case 1005:
                        mPresenter.clearWinCell(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setHelpVisible(true);
                        }
                        break;
                    // These two codes only show the help overlay and leave the cell as it is.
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
    public void showWindowRange(final int winIndex, long startUTC, long endUTC) {
        super.showWindowRange(winIndex, startUTC, endUTC);
        // Presenter progress is ignored while either bar is pressed, so a finger on the bar is not
        // overridden.
        if(seekBar.isPressed() || landBottomControlView.getLandDateSeekBar().isPressed()) {
            return;
        }
        // The presenter converts startUTC into a bar offset before posting.
        final float progress = mPresenter.updateTimeOffset(startUTC);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the post runs, because the selection or a drag may have
                // changed in between; only the selected window moves the bars.
                if (winIndex == playWindow.getSelectedWindowIndex()
                        && !isDragging) {
                    seekBar.setProgress(progress);
                    landBottomControlView.getLandDateSeekBar().setProgress(progress);
                }
            }
        });
    }

    @Override
    public void onQueryRecordResult(final int winIndex, int errorCode, int channelId) {
        LogHelper.d(TAG,
                "enter PlaybackFragment.notifyQueryRecordResult, winIndex:" + winIndex + ", result:" + errorCode + ", channelId:" + channelId,
                null);
        // The window's cell is cleared before the error text is shown.
        mPresenter.clearWinCell(winIndex);

        String errorStr = ProviderFactory.getDMSSMainProvider().getErrorMessage(getActivity(), errorCode, "");
        WindowInfo winInfo = mPresenter.getWindowInfo(winIndex);
        if (winInfo != null) {
            Device device = PlayHelper.resolveDevice(winInfo);
            Channel channel = PlayHelper.resolveChannel(winInfo);
            // Device and channel names are added only when both resolve, giving text such as
            // "message-Front Door-Channel 1".
            if (device != null && channel != null) {
                errorStr = errorStr + "-" + device.getDeviceName() + "-" + channel.getName();
            }
        }
        // Error 201 is shown with window text code 1005; every other code uses 8002.
        if (201 == errorCode) {
            showWindowText(winIndex, 1005, errorStr);
        } else {
            showWindowText(winIndex, 8002, errorStr);
        }
    }

    @Override
    public void updatePlayState(int totalPage, int currentPageType) {
        // totalPage is passed as the window argument of setWinCellFlag; the center and landscape
        // seek controls are enabled only while nothing is playing.
        mPresenter.setWinCellFlag(totalPage, mPresenter.isPlaying());
        centerControlView.setControlsEnabled(!mPresenter.isPlaying());
        landBottomControlView.setSeekControlsEnabled(!mPresenter.isPlaying());
        centerControlView.updateSpeed();
        landBottomControlView.updateSpeedState();
    }

    @Override
    public void setTimeEnabled(boolean block) {
        // The value goes straight to setCanTouch, so true lets both bars take touches;
        // showWindowMode passes the inverse of the recording state.
        seekBar.setCanTouch(block);
        landBottomControlView.getLandDateSeekBar().setCanTouch(block);
    }

    @Override
    public void showSelection(int winIndex) {
        updateCloudStorageButton();
        // The audio icon on all three control sets mirrors the presenter's audio state for the
        // current window.
        boolean isMuted = !mPresenter.isCurrentAudioOpen();
        centerControlView.setAudioOn(!isMuted);
        bottomControlView.setAudioOn(!isMuted);
        landBottomControlView.setAudioOn(!isMuted);

        // Cut is enabled only for cloud devices, and only on the center and portrait bottom
        // controls.
        boolean isSupport = mPresenter.isCloudDevice(winIndex);
        centerControlView.setCutEnabled(isSupport);
        bottomControlView.setCutEnabled(isSupport);
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_playbackDrag)
    @Override
    public void onStartTrackingTouch(DateSeekBar bar, float progress, float scale) {
        // The drag flag is raised and cut stop disabled until the drag ends, then the presenter is
        // told a seek began.
        isDragging = true;
        cutStopView.setEnabled(false);
        mPresenter.onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(DateSeekBar bar, long curSeconds, int winIndex) {
        LogHelper.d(TAG,
                "PlaybackFragment.onStopTrackingTouch, curSeconds:" + curSeconds + ", winIndex:" + winIndex,
                null);
        cutStopView.setEnabled(false);
        // The stop button is disabled for the seek and re-enabled only when a cut start was
        // already captured (tag 1).
        mPresenter.seekTo(curSeconds);
        if(cutStartView != null) {
            if(((Integer)cutStartView.getTag()) == 1) {
                cutStopView.setEnabled(true);
            }
        }

        // isDragging stays true 100 ms longer, so a progress update posted just before release
        // cannot snap the bar back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDragging = false;
            }
        }, 100);
    }

    @Override
    public void onSeekChanged(DateSeekBar bar, float progress) {
        // Seeks in whole seconds: getTime() / 1000 drops milliseconds, so 5999 ms becomes 5 s.
        mPresenter.seekTo(bar.getDate(progress).getTime() / 1000);
        isDragging = false;
    }

    @Override
    public void onSeekMove(DateSeekBar bar, float progress, float scale) {

    }

    public void setRecordEnabled(boolean enable) {
        // setViewEnabled drives this from whether the current window has a record cell.
        recordView.setEnabled(enable);
    }

    @Override
    public void setCellVisible(boolean enable) {
        // Marks the record button selected on both bottom controls; setViewEnabled passes the
        // current recording state.
        super.setCellVisible(enable);
        bottomControlView.setRecordSelected(enable);
        landBottomControlView.setRecordSelected(enable);
    }

    public void showChannelDialog() {
        // The main provider shows the channel dialog with this fragment as its host.
        ProviderFactory.getDMSSMainProvider().showChannelDialog(this);
    }

    @Override
    public void showWindowList(List<Integer> windowList, String channelName) {
        // Opens the channel list, then pins the activity to the current screen mode; onResume sets
        // sensor orientation again on phones.
        ProviderFactory.getDMSSMainProvider().goChannelList(this, windowList, channelName, true);
        getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void updateTimeBar(int recordFlag) {
        // recordFlag is a window index; only the selected window updates the bars.
        if (recordFlag != mPresenter.getWindowIndex()) {
            return;
        }

        // Fill color by playback type: 0 normal, 1 alarm, 2 motion detect, 3 smart, -1 all; any
        // other value keeps the previous color.
        int recordType = mPresenter.getWindowPlaybackTypes()[recordFlag];

        if (recordType == 0) {
            seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
        } else if (recordType == 1) {
            seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
        } else if (recordType == 2) {
            seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
        } else if (recordType == -1) {
            seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg_60));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg_60));
        } else if(recordType == 3) {
            seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
        }

        TimeBarState state = mPresenter.getTimeBarState(recordFlag);
        if (state != null) {
            // Only the bar for the current screen mode takes the saved state; after rotation
            // updateLayoutForOrientation posts updateTimeBar to fill the other one.
            if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                landBottomControlView.getLandDateSeekBar().setWinIndex(state.getIndex());
                landBottomControlView.getLandDateSeekBar().setStartDate(state.getDate());
                landBottomControlView.getLandDateSeekBar().setClipRects(state.getSegments());
                if (mPresenter.isEnabled()) {
                    // When enabled, the saved scale is used unless its integer part is 1, which
                    // becomes 12: 1.5 casts to 1 and gives 12, while 2.0 is kept. When not enabled
                    // the scale is 240.
                    landBottomControlView.getLandDateSeekBar().setScale((int) state.getScale() != 1 ? state.getScale() : 12);
                } else {
                    landBottomControlView.getLandDateSeekBar().setScale(240);
                }

                landBottomControlView.getLandDateSeekBar().setProgress(state.getOffset());
            } else {
                seekBar.setWinIndex(state.getIndex());
                seekBar.setStartDate(state.getDate());
                seekBar.setClipRects(state.getSegments());

                if (mPresenter.isEnabled()) {
                    seekBar.setScale((int) state.getScale() != 1 ? state.getScale() : 12);
                } else {
                    seekBar.setScale(240);
                }
                seekBar.setProgress(state.getOffset());
            }
        } else {
            // With no saved state for this window, both bars are reset.
            resetTimeBar(recordFlag);
        }

    }

    @Override
    public void resetTimeBar(int recordFlag) {
        // Both bars are reset for any index given, and center control enablement is re-derived
        // from the play state.
        if (seekBar != null) {
            seekBar.reset();
        }
        if (landBottomControlView.getLandDateSeekBar() != null) {
            landBottomControlView.getLandDateSeekBar().reset();
        }
        centerControlView.setControlsEnabled(!mPresenter.isPlaying());
    }

    @Override
    public void showTimeline() {
        // Opens the date picker screen for the current window.
        onInfoClickDate();
    }

    @Override
    public void enableTimeline() {
        // Opens the record info screen for the current window.
        onInfoClick();
    }

    @Override
    public void disableTimeline() {
        // Only refreshes the speed displays on the center and landscape controls.
        centerControlView.updateSpeed();
        landBottomControlView.updateSpeedState();
    }

    //not use for device playback
    @Override
    public void resetTimeline() {
    }

    //not use for device playback
    @Override
    public void showTime(int seconds) {
    }

    //not use for device playback
    @Override
    public void showTimeRange(int start, int end) {
    }

    //not use for device playback
    @Override
    public void showTimeParts(int hours, int minutes, int seconds) {
    }

    //not use for device playback
    @Override
    public void isTouchThrottled(int windex) {
    }

    @Override
    public float getZoom() {
        // Only the portrait bar is read, while setZoomLevel writes both bars.
        return seekBar.getProgress();
    }

    @Override
    public Date timeAtZoom(float zoom) {
        return seekBar.getDate(zoom);
    }

    @Override
    public void setZoomLevel(float zoom) {
        // Moves both bars to the same progress so portrait and landscape stay aligned.
        seekBar.setProgress(zoom);
        landBottomControlView.getLandDateSeekBar().setProgress(zoom);
    }

    @Override
    public void setScrollPosition(float dist) {
        // Marks the cut start at the given progress on both bars; setScale2 marks the cut stop the
        // same way.
        seekBar.setCutStartProgress(dist);
        landBottomControlView.getLandDateSeekBar().setCutStartProgress(dist);
    }

    @Override
    public void setScale2(float scale) {
        seekBar.setCutStopProgress(scale);
        landBottomControlView.getLandDateSeekBar().setCutStopProgress(scale);
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        // super runs first, then every control set is re-synced to the presenter's play, record
        // and cloud state for the current window.
        super.setViewEnabled(enabled);
        centerControlView.setControlsEnabled(!mPresenter.isPlaying());
        bottomControlView.setCutAndFisheyeEnabled(!mPresenter.isPlaying());
        setCellVisible(mPresenter.isCurrentRecording());
        updateCloudStorageButton();
        setRecordEnabled(mPresenter.hasRecordCell(mPresenter.getWindowIndex()));
        landBottomControlView.setSeekControlsEnabled(!mPresenter.isPlaying());
        landBottomControlView.setPlaying(mPresenter.isPlaying());
    }

    @Override
    public void showLoading() {
        // Only refreshes the speed displays; no spinner is shown here.
        centerControlView.updateSpeed();
        landBottomControlView.updateSpeedState();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Mirrors the flag onto the fisheye buttons of both bottom controls.
        super.setLoading(isLoading);
        bottomControlView.setFisheyeSelected(isLoading);
        landBottomControlView.setFisheyeSelected(isLoading);
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
        // A null or empty message restores the default video title.
        if (TextUtils.isEmpty(msg)) {
            titleBar.setTitleTextCenter(getResources().getString(R.string.home_menu_video));
        } else {
            titleBar.setTitleTextCenter(msg);
        }
    }

    @Override
    public void showEmpty() {
        // Order: bars reset, selected window stopped, record buttons cleared, window mode back to
        // common, then controls re-synced to the new play state and the toolbar hidden.
        super.showEmpty();
        resetTimeBar(PlayConstants.INVALID_VALUE);
        mPresenter.stopWindow(mPresenter.getWindowIndex());
        bottomControlView.setRecordSelected(false);
        landBottomControlView.setRecordSelected(false);
        mPresenter.setWindowMode(PlayHelper.WindowMode.common);
        syncBottomControls();
        refreshView();
        hideToolbar();
    }

    private void syncBottomControls() {
        // Updates only the portrait cut and fisheye buttons and the landscape play state.
        bottomControlView.setCutAndFisheyeEnabled(!mPresenter.isPlaying());
        landBottomControlView.setPlaying(mPresenter.isPlaying());
    }

    @Override
    public void refreshTimeline() {
        // Enters cut mode: the bottom controls give way to the cut menu, the start tag returns to
        // 0 and stop is disabled and dimmed to 76 of 255 alpha.
        bottomControlView.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        cutStartView.setTag(0);
        cutStopView.setEnabled(false);
        cutStopView.setAlpha(76);
    }

    @Override
    public void clearTimeline() {
        // Leaves cut mode: clears cut marks on both bars, restores the bottom controls, hides the
        // menu and returns the presenter to common mode. Called from cut close, the save dialog
        // and rotation to landscape.
        seekBar.clearCut();
        bottomControlView.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
        landBottomControlView.getLandDateSeekBar().clearCut();
        mPresenter.setWindowMode(PlayHelper.WindowMode.common);
    }

    @Override
    public void showTimelineRange(String start, String end) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        // The dialog cannot be dismissed without choosing: confirm clears the cut UI and then
        // downloads the marked range, cancel dismisses and clears the cut UI without downloading.
        builder.setMessage(String.format(getResources().getString(R.string.device_record_save_tip), start, end)).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                clearTimeline();
                mPresenter.downloadRecord();
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
                clearTimeline();
            }
        }).show();
    }

    @Override
    public void showTimeline(String devSN, int cloudSpaceStatus) {
        // Opens the cloud service screen directly, without the no-package dialog of
        // showTimelineMarker.
        ProviderFactory.getDMSSMainProvider().openCloudService(getActivity(), devSN, cloudSpaceStatus);
    }

    /**
     * show the "no cloud package" dialog
     *
     * @param devSN
     * @param cloudSpaceStatus
     */
    @Override
    public void showTimelineMarker(final String devSN, final int cloudSpaceStatus) {
        // The buy button forwards the serial and status to openCloudService; cancel only
        // dismisses.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(R.string.cloud_no_package_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.cloud_no_package_go_buy, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        ProviderFactory.getDMSSMainProvider().openCloudService((Activity) getActivity(), devSN, cloudSpaceStatus);
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void updateCloudStorageButton() {
        // Support reported for INVALID_VALUE gives an enabled button at full opacity; otherwise it
        // is disabled at half opacity, the same state initCloudViews starts with.
        if(mPresenter.isDeviceFunctionSupported(PlayConstants.INVALID_VALUE)) {
            goCloudStorageView.setEnabled(true);
            goCloudStorageView.setAlpha(1.0f);
        }else {
            goCloudStorageView.setEnabled(false);
            goCloudStorageView.setAlpha(0.5f);
        }
    }

    @Override
    public void showTimelineItem(String date, String desc, int position) {
        // Forwards the date text, type label and type value to the date navigator.
        dateControlView.setDateAndType(date, desc, position);
    }

    @Override
    public void setTimelineEnabled(boolean enabled) {
        // Enables or disables only the next-day button of the date navigator.
        dateControlView.setNextEnabled(enabled);
    }

    @Override
    public void setTimelineVisible(boolean visible) {
        dateControlView.setVisibility(visible ? View.VISIBLE : View.GONE);
        recordView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // When hidden, the seek bar's top margin becomes 34 dp (102 px at density 3); the margin
        // is set only on this path.
        if (!visible) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2px(getContext(), 34.0f);
            seekBar.setLayoutParams(layoutParams);
        }
        bottomControlView.setCutVisible(visible);
    }

    public void clearFloatWindow() {
        // Only pads schedule the landscape controls to hide; on phones nothing happens.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            landBottomControlView.scheduleHide();
        }
    }

    @Override
    public void showTimelineChannels(boolean isLandScape, List<Integer> channelIdList) {
        // A new floating window is created on each call, sized for pads or phones and anchored to
        // the bottom right of the play window container.
        floatWindow = new FloatPlayWindow<>(getActivity());
        floatWindow.setChannelIds(channelIdList);
        RelativeLayout.LayoutParams layoutParams;
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            layoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(mContext, FloatPlayWindow.fullscreenWidth), UIUtils.dip2px(mContext, FloatPlayWindow.fullscreenHeight));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(mContext, FloatPlayWindow.smallWidth), UIUtils.dip2px(mContext, FloatPlayWindow.smallHeight));
        }
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window_container);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.play_window_container);
        rootView.addView(floatWindow, layoutParams);
        // On phones in landscape it is added invisible; onConfigurationChanged shows it again on
        // return to portrait.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            floatWindow.setVisibility(View.INVISIBLE);
            floatWindow.setPlayWindowVisibility(View.INVISIBLE);
        } else {
            floatWindow.setVisibility(View.VISIBLE);
            floatWindow.setPlayWindowVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNextClick() {
        // Moves the record date forward one day through the presenter.
        onNextClickDate();
    }

    @Override
    public void onInfoClick() {
        Intent intent = new Intent(mContext, PlayBackRecordInfoActivity.class);
        PBExtandInfo param = mPresenter.getExtendInfo(PlayConstants.INVALID_VALUE);
        WindowInfo windowInfo = mPresenter.getWindowInfo(mPresenter.getWindowIndex());
        boolean isSupport = mPresenter.isCloudDevice(mPresenter.getWindowIndex());
        boolean isPaas = false;
        // isPaas is true only for a cloud-sourced device whose platform value is at least 2:
        // values 2 or 3 give true, 1 gives false.
        if(windowInfo!=null&& windowInfo.getDevice()!=null&&windowInfo.getDevice().isFromCloud()) {
            if (windowInfo.getDevice().getCloudDevice().getDevPlatform() >= 2) {
                isPaas = true;
            }
        }
        Bundle bundle = new Bundle();
        // The extras travel as one Bundle under "seria_param"; window-specific keys are added only
        // when the selected window has info.
        bundle.putSerializable("PBExtandInfo",param);
        bundle.putSerializable("seria_param", param.getDate());
        bundle.putSerializable("type", param.getPbRecordType());
        bundle.putBoolean("bool_param", mPresenter.isCloudRecord(PlayConstants.INVALID_VALUE));
        if(windowInfo!=null){
            bundle.putInt("channelId", Integer.valueOf(windowInfo.getChannelId()));
            bundle.putSerializable("devSN",windowInfo.getDevice());
            bundle.putBoolean("is_paas", isPaas);
            bundle.putBoolean("is_northAmerica_device", isSupport);
            bundle.putInt("channelNum",windowInfo.getIndex());
            List<NET_RECORDFILE_INFO> record_info_array = mPresenter.getRecordFiles();
            // Record files are copied into a new list and handed over through WeakDataHolder
            // instead of the Bundle; an empty or null list is not stored.
            if(record_info_array!=null&&record_info_array.size()>0) {
                List<NET_RECORDFILE_INFO> rec_info_array = new ArrayList<>();
                for (NET_RECORDFILE_INFO item : record_info_array) {
                    rec_info_array.add(item);
                }
                WeakDataHolder.getInstance().saveData("playback_record_infos", rec_info_array);
            }
        }

        intent.putExtra("seria_param", bundle);
        goToActivity(intent);
        // Phones are forced to portrait for the info screen; pads keep their orientation.
        if (getActivity() != null && !ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The presenter's screen mode is set first because updateWindowLayout and
        // updateLayoutForOrientation both read it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            // Landscape detaches this fragment through the main provider, hides the title, cloud
            // layout and page tips, and shows the landscape controls; the floating window stays
            // visible only on pads.
            ProviderFactory.getDMSSMainProvider().detachFragment(this);
            cloudStorageLayout.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            landBottomControlView.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hidePageTipsRunnable);
            pageTips.setVisibility(View.GONE);
            if (floatWindow != null && !ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                floatWindow.setVisibility(View.INVISIBLE);
                floatWindow.setPlayWindowVisibility(View.INVISIBLE);
            } else if (floatWindow != null) {
                floatWindow.setVisibility(View.VISIBLE);
                floatWindow.setPlayWindowVisibility(View.VISIBLE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            // Portrait brings the title back only in preview mode or when opened from the index
            // page, and shows any floating window.
            if (isPreviewMode || fromIndexPage) {
                titleBar.setVisibility(View.VISIBLE);
            }
            cloudStorageLayout.setVisibility(View.GONE);
            if (floatWindow != null) {
                floatWindow.setVisibility(View.VISIBLE);
                floatWindow.setPlayWindowVisibility(View.VISIBLE);
            }
        }

        updateWindowLayout();

        updateLayoutForOrientation();

        // super runs last, after this fragment's layout has been adjusted.
        super.onConfigurationChanged(newConfig);
    }

    private void updateLayoutForOrientation() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            // Portrait leaves fullscreen, shows the portrait controls and seek bar, and places the
            // page tips along the play window's bottom with a 5 dp top margin.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playbackControlScrollLayout.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);

            // removeRule exists only from API 17; on older versions the earlier alignment rule
            // stays set alongside the new one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window_container);

            layoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 5), 0, 0);

            pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        } else {
            // Only phones go fullscreen in landscape.
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }


            playbackControlScrollLayout.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);

            // Rotating to landscape leaves cut mode, since the cut menu belongs to the portrait
            // layout.
            clearTimeline();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            }
            // Landscape places the page tips along the play window's top with a 2 dp margin and
            // the horizontal background.
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.play_window_container);

            layoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 2), 0, 0);

            pageTips.setBackGroud(R.drawable.horizontal_switching_bg);
        }

        pageTips.setLayoutParams(layoutParams);
        // Posted so updateTimeBar runs after this call returns, when the bar for the new screen
        // mode is the visible one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateTimeBar(playWindow.getSelectedWindowIndex());
            }
        });
    }

    @Override
    public void showDate(Date date) {
        super.showDate(date);
        // The date is copied before its time is zeroed, so the caller's object is left unchanged;
        // milliseconds are kept.
        date = new Date(date.getTime());
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        if (seekBar != null) {
            seekBar.setStartDate(date);
        }
        if (landBottomControlView.getLandDateSeekBar() != null) {
            landBottomControlView.getLandDateSeekBar().setStartDate(date);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cut start captures the start point, sets the tag to 1 and enables stop at full alpha
        // 255; cut stop marks the end time; cut close leaves cut mode.
        if (id == R.id.cut_start) {
            mPresenter.capture();
            cutStartView.setTag(1);
            cutStopView.setEnabled(true);
            cutStopView.setAlpha(255);
        } else if (id == R.id.cut_stop) {
            mPresenter.markEndTime();
        } else if (id == R.id.cut_close) {
            clearTimeline();
        } else if (id == R.id.playback_go_help) {
            PlayActivityGuard.guardActivity(getActivity());
        } else if (id == R.id.playback_go_cloud_storeage) {
            // The cloud storage button and the record button hand off to the presenter; help opens
            // the guide through PlayActivityGuard.
            mPresenter.refreshIfAvailable();
        } else if (id == R.id.playback_record) {
            mPresenter.notifyViewReady();
        }
    }

    public void onNextClickDate() {
        // Moves the record date one day forward; onPreviousClick moves it one day back.
        mPresenter.nextDay();
    }

    @Override
    public void onPreviousClick() {
        mPresenter.previousDay();
    }

    public void onInfoClickDate() {
        // Like onInfoClick but without the channel id, the PBExtandInfo object and the record
        // files, and started for a result with 0x133, so onActivityResult receives the chosen date
        // and type.
        Intent intent = new Intent(getActivity(), PlaybackDateActivity.class);
        PBExtandInfo param = mPresenter.getExtendInfo(PlayConstants.INVALID_VALUE);
        WindowInfo windowInfo = mPresenter.getWindowInfo(mPresenter.getWindowIndex());
        boolean isSupport = mPresenter.isCloudDevice(mPresenter.getWindowIndex());
        boolean isPaas = false;
        if(windowInfo!=null&& windowInfo.getDevice()!=null&&windowInfo.getDevice().isFromCloud()) {
            if(windowInfo.getDevice().getCloudDevice().getDevPlatform() >= 2) {
                isPaas = true;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", param.getDate());
        bundle.putSerializable("type", param.getPbRecordType());
        bundle.putBoolean("bool_param", mPresenter.isCloudRecord(PlayConstants.INVALID_VALUE));
        if(windowInfo!=null){
            bundle.putSerializable("devSN",windowInfo.getDevice());
            bundle.putBoolean("is_paas", isPaas);
            bundle.putBoolean("is_northAmerica_device", isSupport);
            bundle.putInt("channelNum",windowInfo.getIndex());
        }

        intent.putExtra("seria_param", bundle);
        startActivityForResult(intent, 0x133);
        if (getActivity() != null && !ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            // Phones slide the picker in from the bottom and force portrait; pads fade it in and
            // keep their orientation.
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    // Woven bodies of the annotated methods; the PlaybackFragmentViewAdvice and
    // PlaybackSeekBarAdvice closures run them when the event collection aspect wraps the call.
    static final void onViewCreatedAroundBody(PlaybackFragment fragment, View view, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Forwards to superOnViewCreated; the join point is used by the aspect, not here.
        fragment.superOnViewCreated(view, savedInstanceState);
    }

    static final void onDateSeekBarAroundBody(PlaybackFragment fragment, DateSeekBar bar, float progress, float scale, JoinPoint joinPoint) {
        // Calls onStartTrackingTouch directly; the join point argument is not read.
        fragment.onStartTrackingTouch(bar, progress, scale);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any floating window still attached is removed from rootView; rootView is null if
        // initView never ran.
        if (null != floatWindow && null != rootView) {
            rootView.removeView(floatWindow);
            floatWindow = null;
        }
    }
}
