/*
 * Single-window preview screen that plays one channel through PlayPresenter2 and lays PTZ or color
 * child panels over the picture. The base fragment's setup creates the presenter first, then
 * builds the views, which all receive that presenter, then sets the title from the arguments.
 * Event bus messages drive the panels: add events call showControl, which first clears the panels
 * already shown, and the remove event takes them off again. Each panel's Boolean tag records
 * whether it counts as attached. Orientation changes switch the presenter's screen mode, resize
 * the play area and swap the portrait and landscape control containers. Playback results from the
 * presenter become help, lock or pause states on the window.
 */
package com.mm.android.playphone.preview.config;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.ChannelListContract;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.ConfigPreviewBottomControlViewHor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConfigPreviewFragment<T extends PlayPresenter2> extends BasePreviewFragment<T> implements CommonTitle.OnTitleClickListener,ChannelListContract.View2  {
    CommonTitle titleBar;
    View portraitControlContainer;
    /**
     * Holds the play window; off the pad edition the child panels are added here, over the
     * picture.
     */
    RelativeLayout playWindowContainer;
    /**
     * Visible only in landscape mode; on the pad edition it also hosts the child panels.
     */
    RelativeLayout landControlContainer;
    PlayCenterControlView centerControlView;
    ConfigPreviewBottomControlViewHor bottomControlView;

    /**
     * The panel last attached by showControl, which hideControl(5) removes again; null until the
     * first panel is shown.
     */
    private PlayChildControlView currentControlView;
    private PlayChildControlView ptzChildView;
    private PlayChildControlView colorChildView;

    /**
     * A null bundle leaves the arguments unset, so initData returns early and onLayoutReady hands
     * null to the presenter.
     */
    public static ConfigPreviewFragment newInstance(Bundle bundle) {
        ConfigPreviewFragment fragment = new ConfigPreviewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onMessageEvent(BaseEvent event){
        // The base class sees every event first; here only play events and logout get extra
        // handling.
        super.onMessageEvent(event);
        if(event instanceof PlayEvent){
            String eventCode = event.getCode();
            if(PlayEvent.addPtzControlViewAction.equalsIgnoreCase(eventCode) || PlayEvent.addColorControlViewAction.equalsIgnoreCase(eventCode)){
                // The extras carry the panel type under "integer_param"; showControl decides which
                // panel that type selects.
                int controlType = ((PlayEvent)event).getExtras().getInt("integer_param");
                showControl(controlType);
            }else if(PlayEvent.addPreviewChildControlAction.equalsIgnoreCase(eventCode)){
                int controlType = ((PlayEvent)event).getExtras().getInt("integer_param");
                showControl(controlType);
            }else if(PlayEvent.removeControlViewAction.equalsIgnoreCase(eventCode)){
                // The tag is unboxed directly. It is a Boolean from initSnapView on, updated by
                // showControl and by removals.
                if((boolean)ptzChildView.getTag()){
                    // On the pad edition the panels live in landControlContainer and are removed after
                    // the fade-out. Otherwise they live in playWindowContainer and are removed at
                    // once.
                    if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
                        final Animation anim = AnimationUtils.loadAnimation(getContext(), PlayModuleResources.Anim.alpha_over);
                        ptzChildView.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Skips the removal when showControl attached the panel again
                                // while it was fading out, because that sets the tag back to true.
                                if(!(boolean)ptzChildView.getTag())
                                landControlContainer.removeView(ptzChildView);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }else{
                        playWindowContainer.removeView(ptzChildView);
                    }
                    // Cleared at once rather than when the fade ends, so from here on the panel
                    // counts as hidden.
                    ptzChildView.setTag(false);
                }
                if((boolean)colorChildView.getTag()){

                    if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
                        final Animation anim = AnimationUtils.loadAnimation(getContext(), PlayModuleResources.Anim.alpha_over);
                        colorChildView.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Same guard as for the PTZ panel: a panel shown again during the
                                // fade is kept.
                                if(!(boolean)colorChildView.getTag())
                                landControlContainer.removeView(colorChildView);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                    }else{
                        playWindowContainer.removeView(colorChildView);
                    }
                    colorChildView.setTag(false);
                }

            }else if(PlayEvent.restoreDefaultViewAction.equalsIgnoreCase(eventCode)){
                showEmpty();
            }
        }else if(event instanceof LogoutSuccessEvent){
            ((PlayPresenter2)mPresenter).checkWindowsValid();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(PlayModuleResources.Layout.play_config_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check stops a repeated onViewCreated from registering this fragment twice, which
        // EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // super.onViewCreated has already run initPresenter, initView and initData (a second run
        // made a second presenter and left the fragment attached to LoginModule after it closed).
    }
    @Override
    protected void initView(View view) {
        // Order matters: initVolumeView sets up the title bar first, and initSnapView then places
        // the play area below that title. refreshOrientation runs last, once every container has
        // been found.
        super.initView(view);
        initVolumeView(view);
        initSnapView(view);
        refreshOrientation();
    }

    private void initVolumeView(View view){
        titleBar = (CommonTitle)view.findViewById(PlayModuleResources.Id.title);
        // The back icon and title colors follow the edition: a white icon on black on the
        // pad edition.
        int backSrc = ProviderFactory.getDMSSLocalDataProvider().isPad()?
                        PlayModuleResources.Drawable2.title_btn_back_white:PlayModuleResources.Drawable2.title_btn_back;
        // The center text starts as the generic preview string; initData replaces it with the
        // channel names when arguments exist.
        titleBar.initView(backSrc, 0, PlayModuleResources.Strings.fun_preview);
        titleBar.setVisibleRight(View.GONE);
        // Title clicks come back to onCommonTitleClick.
        titleBar.setOnTitleClickListener(this);
        if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(PlayModuleResources.Colors.color_common_button_text);
        }
    }

    private void initSnapView(View view){

        portraitControlContainer = view.findViewById(PlayModuleResources.Id.portrait_control_container);
        playWindowContainer = (RelativeLayout)view.findViewById(PlayModuleResources.Id.play_window_container);

        centerControlView = (PlayCenterControlView)view.findViewById(PlayModuleResources.Id.center_control_view);
        // mPresenter must already be set here; the center view, both child panels and the bottom
        // bar all get the same instance.
        centerControlView.setPresenter((PlayPresenter2)mPresenter);
        centerControlView.showCenterMode(PlayCenterControlView.CenterMode.config);

        // The child panels are built once and reused; showControl and the removals attach and
        // detach these same objects.
        ptzChildView = new PlayPtzChildControlView(getActivity());
        ptzChildView.setPresenter((PlayPresenter2)mPresenter);

        colorChildView = new PlayColorChildControlView(getActivity());
        colorChildView.setPresenter((PlayPresenter2)mPresenter);

        updatePlayWindowLayout();

        landControlContainer = (RelativeLayout)view.findViewById(PlayModuleResources.Id.land_control_container);
        bottomControlView = (ConfigPreviewBottomControlViewHor)view.findViewById(PlayModuleResources.Id.land_bottom_control_view);
        bottomControlView.setPresenter((PlayPresenter2)mPresenter);
    }

    /**
     * Keeps the play area at 4:3 under the title, at the full current screen width. For example, a
     * 1080-pixel-wide screen gives 1080 by 810, and rotating to a 1920-pixel width gives 1920 by
     * 1440.
     */
    private void updatePlayWindowLayout(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, PlayModuleResources.Id.title);
        layoutParams.width = windowWidth;
        layoutParams.height =  (int)(3.0F / 4.0F * windowWidth);
        playWindowContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Without arguments the title keeps the preview string set in initVolumeView.
        if(bundle == null) return;
        String channelNames = bundle.getString("channelNames");
        titleBar.setTitleTextCenter(channelNames);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            ((PlayPresenter2)mPresenter).setScreenMode(PlayHelper.ScreenMode.land);
            // Full screen is applied in landscape only off the pad edition; portrait always
            // clears the flag.
            int fullScreen = ProviderFactory.getDMSSLocalDataProvider().isPad()?0:1;
            if(fullScreen == 1) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((PlayPresenter2)mPresenter).setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Resizing uses the new screen width, and updateControlVisibility reads the mode just set,
        // so both must follow the mode change.
        updatePlayWindowLayout();
        updateControlVisibility();
    }

    private void updateControlVisibility(){
        // Exactly one of the two control containers is visible, chosen from the presenter's screen
        // mode rather than from the configuration.
        if(((PlayPresenter2)mPresenter).getScreenMode() == PlayHelper.ScreenMode.land){
            portraitControlContainer.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
        }else{
            portraitControlContainer.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Clears the shown panels, then attaches the one for the type. Types 1 to 3 pick the PTZ
     * panel, 4 to 7 the color panel, and any other type leaves none shown. For example, type 6
     * attaches colorChildView and calls setControlType(6) on it.
     */
    private void showControl(int type){
        hideAllControls();
        switch (type){
            case 1:
            case 2:
            case 3:
                if(!(boolean)ptzChildView.getTag()){
                    if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
                        // Removing before adding keeps addView from failing when the panel is
                        // still a child of this container.
                        landControlContainer.removeView(ptzChildView);
                        landControlContainer.addView(ptzChildView, ptzChildView.getViewParams());
                        ptzChildView.setTag(true);
                    }else{
                        playWindowContainer.removeView(ptzChildView);
                        playWindowContainer.addView(ptzChildView, ptzChildView.getViewParams());
                        ptzChildView.setTag(true);
                    }
                }
                // The exact type is passed on, so one panel serves every type in its group.
                currentControlView = ptzChildView;
                currentControlView.setControlType(type);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if(!(boolean)colorChildView.getTag()){
                    if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
                        landControlContainer.removeView(colorChildView);
                        landControlContainer.addView(colorChildView, colorChildView.getViewParams());
                        colorChildView.setTag(true);
                    }else{
                        playWindowContainer.removeView(colorChildView);
                        playWindowContainer.addView(colorChildView, colorChildView.getViewParams());
                        colorChildView.setTag(true);
                    }
                }
                currentControlView = colorChildView;
                currentControlView.setControlType(type);
                break;
            default:
                break;
        }
    }
    /**
     * Removes a panel at once, with no fade. Type 1 or 3 removes the PTZ panel, and type 5 removes
     * whichever panel showControl last attached; either way the removed panel's tag becomes false.
     */
    private void hideControl(int type){
        switch (type){
            case 1:
            case 3:
                if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
                    landControlContainer.removeView(ptzChildView);
                    ptzChildView.setTag(false);
                }else{
                    playWindowContainer.removeView(ptzChildView);
                    ptzChildView.setTag(false);
                }
                break;
            case 5:
                if(currentControlView != null){
                    if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
                        landControlContainer.removeView(currentControlView);
                        currentControlView.setTag(false);
                    }else{
                        playWindowContainer.removeView(currentControlView);
                        currentControlView.setTag(false);
                    }
                }
                break;
        }
    }

    /**
     * The calls with 1 and 5 detach the PTZ panel and the last attached panel, so showControl
     * starts from cleared tags.
     */
    private void hideAllControls(){
        hideControl(16);
        hideControl(1);
        hideControl(17);
        hideControl(5);
        hideControl(18);
    }

    /**
     * Binds the base fragment's playWindow to the presenter and turns on single split, so this
     * screen shows one picture.
     */
    @Override
    protected void bindViews(View view) {
        ((PlayPresenter2)mPresenter).bindWindow(1, 1, playWindow);
        ((PlayPresenter2)mPresenter).setSingleSplit(true);
    }

    /**
     * Hands the fragment's arguments to the presenter when the base fragment reports that layout
     * is ready; a missing bundle is passed as null.
     */
    @Override
    protected void onLayoutReady() {
        ((PlayPresenter2)mPresenter).dispatchBundleData(getArguments());
    }

    @Override
    protected void initPresenter() {
        // Called by the base fragment before initView, which depends on mPresenter being set.
        mPresenter = (T) new PlayPresenter2<>(this);
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(winIndex, clickType);
        // A refresh click also makes that window the presenter's selected window.
        if(WindowOperationDispatcher.WinClickType.refresh == clickType){
            ((PlayPresenter2)mPresenter).selectWindow(winIndex);
        }
    }

    @Override
    public void showWindowIndex(int winIndex) {
        super.showWindowIndex(winIndex);
        // In landscape mode, a report without a selection change toggles the bottom bar; otherwise
        // onChannelsLoaded runs, which has an empty body here. The flag is cleared afterwards, so
        // each report is judged on its own.
        if(!winIndexSelectChanged && ((PlayPresenter2)mPresenter).getScreenMode() == PlayHelper.ScreenMode.land){
            bottomControlView.toggle();
        }else{
            onChannelsLoaded();
        }
        winIndexSelectChanged = false;
    }

    /**
     * This and the other ChannelListContract.View2 callbacks with empty bodies do nothing for this
     * screen.
     */
    @Override
    public void showChannelCount(int channelCount) {

    }

    @Override
    public void showChannelName(String channelName, boolean isFrontDeviceChannel) {

    }

    @Override
    public void refreshChannels() {

    }

    @Override
    public void refreshLive() {

    }

    @Override
    public void showWindowList(List<Integer> winList, String mode) {

    }

    @Override
    public void showLiveCount(int count) {

    }

    @Override
    public void refreshView() {

    }

    /**
     * Overridden with an empty body, so the base version does not run for this fragment.
     */
    @Override
    protected void enableOrientationDetector() {

    }

    @Override
    public void showWindowPair(final int winIndex, final int error) {
        super.showWindowPair(winIndex, error);
        // The result is handled on the fragment's handler rather than on the thread that reported
        // it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Codes 1001 and 1003 stop play and show the window's help, and 1004 and 1005 stop
                // play and set a lock state carrying the code. 1007 and the negative code only
                // show help, 1000 pauses the window, and any other code does nothing. Each branch
                // looks up the window view again and skips it when it is null.
                switch (error) {
                    case 1001:
                        if (((PlayPresenter2)mPresenter).getWindowView(winIndex) != null) {
                            ((PlayPresenter2)mPresenter).getWindowView(winIndex).setHelpVisible(true);
                        }
                        ((PlayPresenter2)mPresenter).stopPlay(winIndex);
                        break;
                    case 1003:
                        ((PlayPresenter2)mPresenter).stopPlay(winIndex);
                        if (((PlayPresenter2)mPresenter).getWindowView(winIndex) != null) {
                            ((PlayPresenter2)mPresenter).getWindowView(winIndex).setHelpVisible(true);
                        }
                        break;
                    case 1004:
                    case 1005:
                        ((PlayPresenter2)mPresenter).stopPlay(winIndex);
                        if (((PlayPresenter2)mPresenter).getWindowView(winIndex) != null) {
                            Object[] objArr = new Object[]{Integer.valueOf(winIndex), Integer.valueOf(error)};
                            LogHelper.i("4x8", String.format("PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:%s, errorCode:%s", objArr), null);
                            ((PlayPresenter2)mPresenter).getWindowView(winIndex).setLockState(true, error);
                        }
                        break;
                    case -2147483269:
                    case 1007:
                        if (((PlayPresenter2)mPresenter).getWindowView(winIndex) != null) {
                            ((PlayPresenter2)mPresenter).getWindowView(winIndex).setHelpVisible(true);
                        }
                        break;
                    case 1000:

                        ((PlayPresenter2)mPresenter).pauseWindow(winIndex);
                        PlayHelper.WindowMode windowMode = PlayHelper.WindowMode.ptz;
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void showToolbar() {

    }

    @Override
    public void setChannelActive(boolean active) {

    }

    @Override
    public void setChannelSelected(boolean selected) {

    }

    @Override
    public void isTouchThrottled(int winIndex) {

    }

    @Override
    public void setChannelListVisible(boolean visible) {

    }

    @Override
    public void setChannelListLoading(boolean loading) {

    }

    @Override
    public void setChannelListEnabled(boolean enabled) {

    }

    @Override
    public void onChannelsShown() {

    }

    @Override
    public void onChannelsHidden() {

    }

    @Override
    public void onChannelsCleared() {

    }

    @Override
    public void onChannelsLoaded() {

    }

    @Override
    public void setTalkState(boolean isVoiceTalk, boolean isTalking, PlayHelper.TalkMode talkMode) {

    }

    @Override
    public void setChannelState(int winIndex, boolean isEnd) {

    }

    @Override
    public void onCommonTitleClick(int index) {
        // Only index 0 has an action: it finishes the hosting activity and so leaves the preview.
        switch(index){
            case 0:
                getActivity().finish();
                break;
            default:
                break;
        }
    }



}
