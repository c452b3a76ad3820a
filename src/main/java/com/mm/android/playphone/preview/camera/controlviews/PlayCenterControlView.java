/*
 * Builds the middle control panel of the live-preview screen from one inflated layout, and wires
 * its buttons either to a PlayPresenter2 or to PlayHelper player-activity events. The layout holds
 * six sibling containers (main, PTZ, flashlight, config, rainbrush, PIR), and showCenterMode keeps
 * only the chosen one visible. The config container adds a second level: four tabs, handled in
 * onClick, each reveal one of four sub-layouts. The constructors only find views and register
 * listeners. setPresenter must run before any listener fires, because many handlers dereference
 * presenter. Playback, capture and record clicks are wrapped as join points and handed to
 * EventCollectionAspect.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mm.android.analytics.aspect.EventBinding;
import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;
import com.mm.android.playmodule.views.wheel.PresetWheel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览菜单中间的菜单
 */
public class PlayCenterControlView  extends BaseView implements View.OnClickListener{

    /**
     * Kept by initView so that the talk button's long-press handler can pass it to the vibrator
     * helper.
     */
    private Context context;

    /**
     * Stays null until setPresenter runs, so every handler that reads it depends on setPresenter
     * being called first.
     */
    private PlayPresenter2 presenter ;

    /**
     * The six top-level panels. showCenterMode makes exactly one of them visible and hides the
     * others.
     */
    private View mainContainer;
    private View ptzContainer;
    private View flashlightContainer;
    private View configContainer;
    private View rainbrushContainer;
    private View pirContainer;

    //主菜单
    //回放
    private ImageView playbackButton;
    //关闭保存
    private ImageView memorySwitchButton;
    //录像
    private ImageView recordButton;
    //抓图
    private ImageView captureButton;
    //对讲
    private ImageView talkButton;

    /**
     * Direction pads of the PTZ panel. Each pad gets its own PtzTouchListener, which works out the
     * direction from the touched view's id.
     */
    private View  ptzUpButton;
    private View  ptzDownButton;
    private View  ptzLeftButton;
    private View ptzRightButton;

    /**
     * Tabs of the config panel. onClick pairs each tab with the sub-layout of the same kind below.
     */
    private View smoothTab;
    private View flipTab;
    private View imageAdjustTab;
    private View adaptiveTab;
    //当前选中的页签
    private View selectedTab;

    /**
     * Sub-layouts of the config panel. onClick shows the one that matches the tapped tab and hides
     * the other three.
     */
    private View smoothLayout;
    private View flipLayout;
    private View imageAdjustLayout;
    private View adaptiveLayout;

    //亮度调节
    private ImageView brightnessButton;

    /**
     * Zoom and focus entries of the smooth sub-layout. Both open the PTZ control panel, each with
     * a different integer_param.
     */
    private ImageView zoomButton;
    private ImageView focusButton;

    /**
     * Buttons of the PIR panel. Each calls presenter.setAudio with its own first argument.
     */
    private ImageView pirLightButton;
    private ImageView pirSoundButton;


    /**
     * Chooses which top-level container showCenterMode reveals. The switch there has a case for
     * every constant.
     */
    public enum CenterMode{
        main,ptz,flash,config,rainbrush,pir
    }

    /**
     * Time picker of the rainbrush panel. initRainbrushContainer fills it with the labels "0s" to
     * "255s".
     */
    private HorizontalselectedView timeSelectView;

    /**
     * Each constructor funnels into initView, so the views and listeners exist whether the view is
     * built in code or inflated from XML.
     */
    public PlayCenterControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why the later findViewById calls on this and on the containers find them.
        LayoutInflater.from(context).inflate(R.layout.play_preview_center_control,this);
        initSubViews();
    }

    /**
     * Each init assigns one container field. All six must be set before showCenterMode runs,
     * because it hides every container without checking for null.
     */
    private void initSubViews(){
        initMainContainer();
        initPtzContainer();
        initFlashlightContainer();
        initConfigContainer();
        initRainbrushContainer();
        initPirContainer();
    }

    /**
     * Registers this view as the click listener of the main buttons, so their taps are routed by
     * id in onClick.
     */
    private void initMainContainer(){
        mainContainer = findViewById(R.id.center_main_container);

        playbackButton = (ImageView) findViewById(R.id.home_menu_playback);
        playbackButton.setOnClickListener(this);

        memorySwitchButton = (ImageView) mainContainer.findViewById(R.id.home_memory_switch);
        memorySwitchButton.setOnClickListener(this);

        recordButton = (ImageView) mainContainer.findViewById(R.id.home_menu_record);
        recordButton.setOnClickListener(this);

        captureButton = (ImageView) mainContainer.findViewById(R.id.home_menu_capture);
        captureButton.setOnClickListener(this);

        talkButton = (ImageView) mainContainer.findViewById(R.id.menu_talk);
        talkButton.setOnClickListener(this);

        talkButton = (ImageView) findViewById(R.id.menu_talk);
        talkButton.setOnClickListener(this);
        talkButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Push-type devices, common_push and alarmbox_push, get no long-press talk;
                // returning false for them lets the normal click still fire after a long press,
                // while other devices consume the long press.
                if (presenter.getDeviceType2() != PlayHelper.PlayDeviceType.common_push &&
                        presenter.getDeviceType2() != PlayHelper.PlayDeviceType.alarmbox_push ) {
                    CommonHelper.longClickVibrator(context);
                    presenter.startDeviceTalk();
                } else {
                    return false;
                }
                return true;
            }
        });

    }

    /**
     * Shows the close-all icon when opened is true and the memory-open icon when it is false, then
     * passes the same flag to presenter.setMaxMode. Calling it before setPresenter would fail at
     * the presenter call.
     */
    public void setMemoryOpen(boolean opened){
        int imageId =  opened? R.drawable.livepreview_body_closeall_n : R.drawable.livepreview_body_memoryopen_n;
        memorySwitchButton.setImageResource(imageId);
        presenter.setMaxMode(opened);
    }

    /**
     * Sets up the PTZ panel: a preset wheel with a confirm button, four press-and-release
     * direction pads, buttons that open PTZ control views, and an inner ptzLayout that can be
     * shown or hidden.
     */
    private void initPtzContainer(){
        ptzContainer = findViewById(R.id.center_ptz_container);
        View view = ptzContainer.findViewById(R.id.ptz_view_id);
        // The wheel is built over the ptz_view_id view. The confirm listener reads its current
        // item only when tapped, so the value sent is whatever is selected at tap time.
        PresetWheel wheel = new PresetWheel(getContext(), view);
        view.findViewById(R.id.conform).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View pView) {
                // Calls ptzMove with 10, a zero byte and the wheel index cast to byte. Index 5
                // arrives as 5; only the low eight bits of a larger index survive the cast.
                presenter.ptzMove(10, (byte) 0,(byte)wheel.getCurrentItem());
            }
        });
        ptzUpButton = (ImageView)ptzContainer.findViewById(R.id.ptz_up);
        ptzDownButton = (ImageView)ptzContainer.findViewById(R.id.ptz_down);
        ptzLeftButton = (ImageView)ptzContainer.findViewById(R.id.ptz_left);
        ptzRightButton = (ImageView)ptzContainer.findViewById(R.id.ptz_right);

        // Each pad gets a separate listener instance. The listener keeps no state of its own, so
        // its behaviour depends only on the touched view's id.
        ptzUpButton.setOnTouchListener(new PtzTouchListener());
        ptzDownButton.setOnTouchListener(new PtzTouchListener());
        ptzLeftButton.setOnTouchListener(new PtzTouchListener());
        ptzRightButton.setOnTouchListener(new PtzTouchListener());

        // The local variable is reused for three buttons. This first one opens the PTZ control
        // panel with integer_param 1.
        Button Button = (Button) ptzContainer.findViewById(R.id.cloud_ptz_zoom);
        Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Bundle mBundle = new Bundle();
                mBundle.putInt("integer_param", 1);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addPtzControlViewAction, mBundle);
            }
        });
        Button = (Button) ptzContainer.findViewById(R.id.cloud_ptz_aperture);
        Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Opens the PTZ control panel with integer_param 3 only when
                // checkFunctionSupported returns false. A true result leaves the click without
                // effect.
                if (presenter.checkFunctionSupported(PlayConstants.INVALID_VALUE, true)) {
                }
                else {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("integer_param", 3);
                    PlayHelper.startPlayerActivityWithBundle(PlayEvent.addPtzControlViewAction, mBundle);

                }
            }
        });
        // Declared final so the listeners below can capture it: back_cloud hides it and
        // cloud_ptz_ptz shows it.
        final View ptzLayout = ptzContainer.findViewById(R.id.ptz_layout);
        ptzContainer
                .findViewById(R.id.back_cloud)
                .setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        ptzLayout.setVisibility(View.GONE);
                    }});

        Button = (Button) this.ptzContainer
                .findViewById(R.id.cloud_ptz_ptz);
        Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // When the check returns false, the open control view is removed first. ptzLayout
                // is then shown only in portrait mode, so in landscape the click only removes the
                // control view.
                if (!presenter.checkFunctionSupported(PlayConstants.INVALID_VALUE, true)) {
                    PlayHelper.startPlayerActivity(PlayEvent.removeControlViewAction);
                    if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                        ptzLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Hides all six containers first, then shows the one that matches mode, so any switch leaves
     * exactly one panel visible. A null mode throws at the switch, after everything has already
     * been hidden.
     */
    public void showCenterMode(CenterMode mode){
        mainContainer.setVisibility(GONE);
        ptzContainer.setVisibility(GONE);
        flashlightContainer.setVisibility(GONE);
        configContainer.setVisibility(GONE);
        rainbrushContainer.setVisibility(GONE);
        pirContainer.setVisibility(GONE);
        switch (mode){
            case main:
                mainContainer.setVisibility(VISIBLE);
                break;
            case ptz:
                ptzContainer.setVisibility(VISIBLE);
                break;
            case flash:
                flashlightContainer.setVisibility(VISIBLE);
                break;
            case config:
                configContainer.setVisibility(VISIBLE);
                break;
            case rainbrush:
                rainbrushContainer.setVisibility(VISIBLE);
                break;
            case pir:
                pirContainer.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * The container is only stored so that showCenterMode can toggle it. No listeners are attached
     * inside it.
     */
    private void initFlashlightContainer(){
        flashlightContainer =findViewById(R.id.center_flashlight_container);
    }

    private ImageView contrastButton;
    private ImageView saturationButton;
    private ImageView hueButton;
    /**
     * Looks up the config container, then sets up its four tabs and their sub-layouts. None of the
     * sub-layouts is made visible here; that happens in onClick when a tab is tapped.
     */
    private void initConfigContainer(){
        configContainer = findViewById(R.id.center_config_container);
        initImageAdjustViews();
        initFlipViews();
        initAdaptiveViews();
        initSmoothViews();
    }

    /**
     * 图像调节
     */
    private void initImageAdjustViews(){
        // Each colour button opens the colour control panel through addColorControlViewAction,
        // with its own integer_param: brightness 4, contrast 5, hue 6, saturation 7.
        imageAdjustLayout = configContainer.findViewById(R.id.imageadjustment_layout);
        imageAdjustTab = configContainer.findViewById(R.id.livepreview_body_imageadjustment);
        imageAdjustTab.setOnClickListener(this);

        brightnessButton = (ImageView) configContainer.findViewById(R.id.color_bri);
        brightnessButton.setTag(50);
        brightnessButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Bundle mBundle = new Bundle();
                mBundle.putInt("integer_param", 4);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addColorControlViewAction, mBundle);
            }
        });

        contrastButton = (ImageView) configContainer.findViewById(R.id.color_con);
        contrastButton.setTag(50);
        contrastButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Bundle mBundle = new Bundle();
                mBundle.putInt("integer_param", 5);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addColorControlViewAction, mBundle);
            }
        });

        saturationButton = (ImageView)configContainer.findViewById(R.id.color_sat);
        saturationButton.setTag(50);
        saturationButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Bundle mBundle = new Bundle();
                mBundle.putInt("integer_param", 7);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addColorControlViewAction, mBundle);
            }
        });

        hueButton = (ImageView)configContainer.findViewById(R.id.color_hue);
        hueButton.setTag(50);
        hueButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Bundle mBundle = new Bundle();
                mBundle.putInt("integer_param", 6);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addColorControlViewAction, mBundle);
            }
        });

        ImageView reset = (ImageView) configContainer
                .findViewById(R.id.color_resert);
        reset.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Reset goes straight to presenter.adjustColor with 8 and true, instead of opening
                // the colour panel as the other four buttons do.
                presenter.adjustColor(8,true);
            }
        });
    }

    /**
     * Each rotate row passes its own value to presenter.setVideoMode: mirror 9, flip 10, clockwise
     * 12, anticlockwise 13 and 180 degrees 14. No value is sent as 11.
     */
    private void initFlipViews(){
        flipLayout = configContainer.findViewById(R.id.flip_layout);
        flipTab = configContainer.findViewById(R.id.livepreview_body_picture_flip);
        flipTab.setOnClickListener(this);

        LinearLayout rotateMirrorLayout = (LinearLayout) configContainer
                .findViewById(R.id.rotate_mirror);
        LinearLayout rotateFlipLayout = (LinearLayout) configContainer
                .findViewById(R.id.rotate_flip);
        LinearLayout rotateClockwiseLayout = (LinearLayout) configContainer
                .findViewById(R.id.rotate_clockwise);
        LinearLayout rotateAnitClockwiseLayout = (LinearLayout) configContainer
                .findViewById(R.id.rotate_anit_clockwise);
        LinearLayout rotate180Layout = (LinearLayout) configContainer
                .findViewById(R.id.rotate_180);

        rotateMirrorLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                presenter.setVideoMode(9);
            }
        });
        rotateFlipLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                presenter.setVideoMode(10);
            }
        });

        rotateClockwiseLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                presenter.setVideoMode(12);
            }
        });
        rotateAnitClockwiseLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                presenter.setVideoMode(13);
            }
        });

        rotate180Layout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                presenter.setVideoMode(14);
            }
        });
    }

    /**
     * The three buttons pass values to setNetAdapt according to their layout ids: the normal
     * button 0, the smooth button 1 (held in the local variable named adaptive), and the time
     * button 2.
     */
    private void initAdaptiveViews(){
        adaptiveLayout = configContainer.findViewById(R.id.adaptive_layout);
        adaptiveTab = configContainer.findViewById(R.id.livepreview_body_adaptive);
        adaptiveTab.setOnClickListener(this);
        ImageView normalLow = (ImageView)configContainer.findViewById(R.id.livepreview_normal_btn);
        ImageView timeLow = (ImageView)configContainer.findViewById(R.id.livepreview_time_btn);
        ImageView adaptive = (ImageView)configContainer.findViewById(R.id.livepreview_smooth_btn);

        normalLow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                presenter.setNetAdapt(0);
            }
        });
        timeLow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                presenter.setNetAdapt(2);
            }
        });
        adaptive.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                presenter.setNetAdapt(1);
            }
        });
    }

    /**
     * Zoom and focus open the PTZ control panel with integer_param 1 and 2. Zoom uses the same
     * value as the cloud_ptz_zoom button in the PTZ panel.
     */
    private void initSmoothViews(){
        smoothLayout = configContainer.findViewById(R.id.smooth_layout);
        smoothTab = configContainer.findViewById(R.id.livepreview_body_smooth);
        smoothTab.setOnClickListener(this);

        zoomButton = (ImageView) configContainer.findViewById(R.id.menu_ptz_zoom_s);
        focusButton = (ImageView)configContainer.findViewById(R.id.menu_focus_s);

        zoomButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Bundle mBundle = new Bundle();
                mBundle.putInt("integer_param", 1);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addPtzControlViewAction, mBundle);
            }
        });
        focusButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Bundle mBundle = new Bundle();
                mBundle.putInt("integer_param", 2);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addPtzControlViewAction, mBundle);
            }
        });
    }

    /**
     * All three buttons read the picker the same way: every "s" is removed from the selected
     * string and the rest is parsed, so "30s" gives 30 and an empty selection gives 0. They differ
     * only in the first argument to startSnapshotTimer: start passes 429, stop 430 and once 428.
     */
    private void initRainbrushContainer(){
        rainbrushContainer =findViewById(R.id.center_rainbrush_container);

        ImageView startBtn = (ImageView)rainbrushContainer.findViewById(R.id.rainbrush_start);
        ImageView stopBtn = (ImageView)rainbrushContainer.findViewById(R.id.rainbrush_stop);
        ImageView onceBtn = (ImageView)rainbrushContainer.findViewById(R.id.rainbrush_once);
        timeSelectView = (HorizontalselectedView)rainbrushContainer.findViewById(R.id.horizontal_time_select);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = 0;
                // Checking for empty text keeps Integer.valueOf from seeing an empty string when
                // nothing is selected. In that case time stays 0.
                if(!TextUtils.isEmpty(timeSelectView.getSelectedString())){
                    time = Integer.valueOf(timeSelectView.getSelectedString().replace("s",""));
                }
                presenter.startSnapshotTimer(429, time);
            }
        });
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = 0;
                if(!TextUtils.isEmpty(timeSelectView.getSelectedString())){
                    time = Integer.valueOf(timeSelectView.getSelectedString().replace("s",""));
                }
                presenter.startSnapshotTimer(430, time);
            }
        });
        onceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = 0;
                if(!TextUtils.isEmpty(timeSelectView.getSelectedString())){
                    time = Integer.valueOf(timeSelectView.getSelectedString().replace("s",""));
                }
                presenter.startSnapshotTimer(428, time);
            }
        });

        // Builds 256 labels, "0s" through "255s", so any selection parses to a value from 0 to
        // 255.
        List<String> data =  new ArrayList<>();
        for(int i = 0 ; i < 256; i++){
            data.add(i+"s");
        }
        timeSelectView.setData(data);
    }

    private void initPirContainer(){
        pirContainer =findViewById(R.id.center_pir_container);
        pirLightButton = (ImageView)pirContainer.findViewById(R.id.livepreview_light);
        pirSoundButton = (ImageView)pirContainer.findViewById(R.id.livepreview_sound);
        pirLightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAudio(0, true);
            }
        });

        pirSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAudio(1, true);
            }
        });
    }

    /**
     * Stores the presenter and resets the view to the main container. Calling it again therefore
     * also returns the panel to main mode.
     */
    public void setPresenter(PlayPresenter2 presenter){
        this.presenter =presenter;
        showCenterMode(CenterMode.main);
    }

    /**
     * Routes taps by view id for the main buttons and the four config tabs. The other buttons have
     * their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(R.id.home_menu_playback == viewId){
            playbackAction();
        }else if(R.id.home_menu_capture == viewId){
            captureAction();
        }else if(R.id.home_menu_record == viewId){
            // Reads the current recording state from the presenter before calling recordAction,
            // which receives it as its argument.
            recordAction(presenter.isCurrentRecording());
        }else if(R.id.menu_talk == viewId){
            presenter.startChannelTalk();
        }else if(R.id.home_memory_switch == viewId){
            // Drops a tap that comes too quickly after the previous one, so a fast double tap
            // toggles the state only once.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            // Passes false together with the presenter's current all-closed flag to
            // onStateChanged.
            presenter.onStateChanged(false, presenter.isAllClosed());
        }else if(R.id.livepreview_body_smooth == viewId ||
                R.id.livepreview_body_picture_flip == viewId ||
                R.id.livepreview_body_imageadjustment == viewId ||
                R.id.livepreview_body_adaptive == viewId ){
            // Tapping the tab that is already selected does nothing, which also stops
            // removeControlViewAction from firing again.
            if (v == selectedTab)
            {
                return;
            }
            // For every tab except smooth, a true result from checkFunctionSupported for the
            // current window drops the tap before any selection changes. The smooth tab skips this
            // check.
            if (R.id.livepreview_body_smooth != viewId && presenter.checkFunctionSupported(presenter.getWindowIndex(), true) == true)
            {
                return;
            }

            // selectedTab is null until the first accepted tab tap, so there is nothing to
            // deselect on that first pass.
            if (selectedTab != null)
            {
                selectedTab.setSelected(false);
            }
            v.setSelected(true);
            selectedTab = v;

            // Any open control view is removed before the new sub-layout appears.
            PlayHelper.startPlayerActivity(PlayEvent.removeControlViewAction);

            // Exactly one of the four sub-layouts is made visible, matching the tapped tab.
            if (R.id.livepreview_body_smooth == viewId)
            {
                smoothLayout.setVisibility(View.VISIBLE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.GONE);
            }
            else if (R.id.livepreview_body_picture_flip == viewId)
            {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.VISIBLE);
                imageAdjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.GONE);
            }
            else if (R.id.livepreview_body_imageadjustment == viewId)
            {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustLayout.setVisibility(View.VISIBLE);
                adaptiveLayout.setVisibility(View.GONE);
            }
            else if (R.id.livepreview_body_adaptive == viewId)
            {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Join-point descriptors for the three tracked actions. The static initializer builds them
     * once, before any instance exists, and the action methods pass them to Factory.makeJP.
     */
    private static JoinPoint.StaticPart playbackActionPoint = null;
    private static JoinPoint.StaticPart captureActionPoint = null;
    private static JoinPoint.StaticPart recordActionPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Each descriptor describes a method-execution join point. It records the method name, the
     * declaring type, the parameter types and names (only recordAction has one) and the void
     * return type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PlayCenterControlView.java", PlayCenterControlView.class);

        playbackActionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "playbackAction", "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView", "", "",
                "", "void"), 647);
        captureActionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "captureAction", "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView", "", "",
                "", "void"), 652);
        recordActionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "recordAction", "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView", "boolean", "isRecording",
                "", "void"), 657);
    }

    /**
     * Opens playback on the given view's presenter, passing the name of the preview_nav device
     * type.
     */
    static final void navigatePreview(PlayCenterControlView view, JoinPoint joinPoint) {
        view.presenter.openPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
    }

    /**
     * Builds a join point with this as both the executing object and the target, then wraps this
     * and the join point in an invoker and passes the linked closure to
     * EventCollectionAspect.traceEventCall. Any Throwable, checked ones included, is rethrown
     * unchanged through sneakyThrow.
     */
    @EventBinding(eventType = EventCollectionType.EventType.dm_home_preview_openPlayback)
    private void playbackAction() {
        try {
            JoinPoint joinPoint = Factory.makeJP(playbackActionPoint, this, this);
            EventCollectionAspect.getInstance().traceEventCall((new CenterControlViewInvoker(new Object[]{this, joinPoint})).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Asks the presenter to capture the preview, passing INVALID_VALUE.
     */
    static final void snapshotPreview(PlayCenterControlView view, JoinPoint joinPoint) {
        view.presenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
    }
    /**
     * Follows the same wrapping as playbackAction, but uses the capture join point and a
     * CenterControlViewToggleInvoker.
     */
    @EventBinding(eventType = EventCollectionType.EventType.dm_home_preview_screenshot)
    private void captureAction() {
        try {
            JoinPoint joinPoint = Factory.makeJP(captureActionPoint, this, this);
            EventCollectionAspect.getInstance().traceEventCall((new CenterControlViewToggleInvoker(new Object[]{this, joinPoint})).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Toggles recording on the presenter, passing INVALID_VALUE.
     */
    static final void recordPreview(PlayCenterControlView view, boolean isRecording, JoinPoint joinPoint) {
        view.presenter.toggleRecord(PlayConstants.INVALID_VALUE);
    }
    /**
     * Boxes isRecording with Conversions.booleanObject twice: once as the join point's argument,
     * and once as the middle element of the closure array, between this and the join point.
     */
    @EventBinding(eventType = EventCollectionType.EventType.dm_home_preview_recording)
    private void recordAction(boolean isRecording) {
        try {
            JoinPoint joinPoint = Factory.makeJP(recordActionPoint, this, this, Conversions.booleanObject(isRecording));
            EventCollectionAspect.getInstance().traceEventCall((new CenterControlViewValueInvoker(new Object[]{this, Conversions.booleanObject(isRecording), joinPoint})).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    //不声明地重新抛出异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declaring a RuntimeException return type lets callers write throw sneakyThrow(...), so
        // the compiler treats their catch block as ending there. The method itself never returns
        // normally.
        throw (T) thrown;
    }


    /**
     * Sends a direction to presenter.ptzOperate when a pad is pressed, and the unknow type when
     * the pad is released or the touch is cancelled.
     */
    class PtzTouchListener implements OnTouchListener{

        @Override
        public boolean onTouch(View pView, MotionEvent pMotionEvent) {
            LogHelper.d("PTZOPT", "enter PlayCenterControlView.PtzBtnControl.onTouch...", null);
            int action = pMotionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A view id other than the four pads leaves the type as unknow, which is then
                    // sent with the press value.
                    PTZDispatcher.PtzOperationType ptzType = PTZDispatcher.PtzOperationType.unknow;
                    int viewId = pView.getId();
                    if (viewId == R.id.ptz_down) {
                        ptzType = PTZDispatcher.PtzOperationType.down;
                    } else if (viewId == R.id.ptz_up) {
                        ptzType = PTZDispatcher.PtzOperationType.up;
                    } else if (viewId == R.id.ptz_left) {
                        ptzType = PTZDispatcher.PtzOperationType.left;
                    } else if (viewId == R.id.ptz_right) {
                        ptzType = PTZDispatcher.PtzOperationType.right;
                    }
                    // The press sends the direction with 0 as the second argument. The release
                    // branch sends the unknow type with 1.
                    presenter.ptzOperate(ptzType,0, false);
                    break;
                // Cancel is handled like release, so a gesture taken over by a parent view still
                // sends the follow-up call.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    PTZDispatcher.PtzOperationType temppPtz = PTZDispatcher.PtzOperationType.unknow;
                    if (temppPtz == PTZDispatcher.PtzOperationType.unknow) {
                        presenter.ptzOperate(temppPtz,1, false);
                    }
                    break;
                default:
                    break;
            }

            // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
            // coming to this view, so the release reaches this listener.
            return true;
        }
    }
}
