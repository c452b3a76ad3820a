/*
 * Drives the landscape bottom bar of the live preview. It inflates its layout, shows or hides
 * feature buttons based on the device feature string, and routes every click through onClick to
 * the presenter or to PlayHelper events. The feature string is read once when the view is built
 * and reused later by setSirenMode. The Mode held in currentMode decides which panel is visible
 * and whether the bar may auto-hide; setMode writes it and scheduleHide reads it. The siren
 * countdown lives in sirenCountdown and advances through messages 3001 and 3002, posted one second
 * apart to a Handler the caller passes in. setPresenter must be called before clicks, resetViews
 * or setFavoriteSelected, since they call the presenter without a null check.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.rudder.Rudder;

/**
 * Buttons register this view with setOnClickListener(this), so the click listener type comes from
 * BaseAutoHideView and all taps end up in the onClick override below.
 */
public class PlayBottomControlViewHor extends BaseAutoHideView {

    private ImageView titleLeftImage, playBtn, streamBtn, soundBtn, splitBtn, favoriteBtn, pirBtn;
    private ImageView recordBtn, cameraBtn, talkBtn;
    private View normalRightMenu;
    private ImageView ptzBtn, fisheyeBtn, rainBrushBtn;
    private View bottomContainer;
    private View ptzLayout;
    private Rudder rudder;
    private ImageView ptzZoomBtn, ptzLocateBtn, ptzApertureBtn;
    private ImageView playbackBtn;
    /**
     * Cached from the main provider in initViews. Every feature check is a plain substring test on
     * this whole string, and a null value would make those checks throw.
     */
    private String deviceFeatures;
    private PlayPresenter2 presenter;
    private View sirenLayout;
    private ImageView sirenImg;
    private TextView sirenCountText;
    /**
     * Seconds left on the siren countdown, set to -1 by stopSirenCountdown.
     */
    private int sirenCountdown;
    private ImageView lightBtn;
    private Context context;

    /**
     * Starts as normal; setMode writes it and scheduleHide reads it to keep the bar up in the pir
     * and rainbrush modes.
     */
    private Mode currentMode = Mode.normal;
    public enum Mode {
        ptz,
        rainbrush,
        pir,
        normal
    }

    public PlayBottomControlViewHor(Context context) {
        super(context);
        initAnimations(context);
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        // Kept for later use by the talk long-press vibration and by the rudder sizing in
        // initPtzViews.
        this.context = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.play_preview_bottom_control_land, this);
        initViews();
    }

    private void initViews() {
        bottomContainer = findViewById(R.id.bottom_container);

        deviceFeatures = ProviderFactory.getDMSSMainProvider().getFeatureList();

        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        streamBtn = (ImageView) findViewById(R.id.stream_btn);
        soundBtn = (ImageView) findViewById(R.id.sound_btn);
        splitBtn = (ImageView) findViewById(R.id.split_btn);
        favoriteBtn = (ImageView) findViewById(R.id.favorite_btn);
        recordBtn = (ImageView) findViewById(R.id.menu_h_record);
        cameraBtn = (ImageView) findViewById(R.id.menu_h_camera);
        talkBtn = (ImageView) findViewById(R.id.menu_h_talk);
        ptzBtn = (ImageView) findViewById(R.id.ptz_btn);
        fisheyeBtn = (ImageView) findViewById(R.id.fisheye_btn);
        rainBrushBtn = (ImageView) findViewById(R.id.raninbrush_btn);
        pirBtn = (ImageView) findViewById(R.id.pir_btn);

        playbackBtn = (ImageView) findViewById(R.id.home_menu_playback);
        playbackBtn.setOnClickListener(this);
        // On a pad the playback button replaces the title-left image. On a phone only the playback
        // button is hidden, and the title-left image keeps its layout visibility.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            titleLeftImage.setVisibility(GONE);
            playbackBtn.setVisibility(VISIBLE);
        } else{
            playbackBtn.setVisibility(GONE);
        }

        // Each optional button is shown only when its feature name occurs in the string. For
        // example, a feature list that contains "PTZ" but not "Wiper" shows the PTZ button and
        // hides the wiper button.
        if (deviceFeatures.contains("FishEye")) {
            fisheyeBtn.setVisibility(VISIBLE);
        } else {
            fisheyeBtn.setVisibility(GONE);
        }

        if (deviceFeatures.contains("Wiper")) {
            rainBrushBtn.setVisibility(VISIBLE);
        } else {
            rainBrushBtn.setVisibility(GONE);
        }

        if (deviceFeatures.contains("LightSound")) {
            pirBtn.setVisibility(VISIBLE);
        }else {
            pirBtn.setVisibility(GONE);
        }

        if (deviceFeatures.contains("PTZ")) {
            ptzBtn.setVisibility(VISIBLE);
        }else {
            ptzBtn.setVisibility(GONE);
        }

        titleLeftImage.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        splitBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        ptzBtn.setOnClickListener(this);
        fisheyeBtn.setOnClickListener(this);
        rainBrushBtn.setOnClickListener(this);
        pirBtn.setOnClickListener(this);

        sirenLayout = findViewById(R.id.menu_siren);
        sirenLayout.setOnClickListener(this);
        sirenImg = (ImageView) findViewById(R.id.siren_img);
        sirenCountText = (TextView) findViewById(R.id.siren_count_txt);
        lightBtn = (ImageView) findViewById(R.id.menu_light);
        lightBtn.setOnClickListener(this);

        normalRightMenu = findViewById(R.id.normal_right_menu);
        initPtzViews();

        // A long press starts device talk, while a plain tap on the same button starts channel
        // talk through onClick.
        talkBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-press talk is ignored for push device types; returning false there
                // lets the normal click still fire.
                if (presenter.getDeviceType2()== PlayHelper.PlayDeviceType.common_push
                        || presenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push) {
                    return false;
                }
                // The vibration happens before talk starts, and only on the path that consumes the
                // long press.
                CommonHelper.longClickVibrator(context);
                presenter.startDeviceTalk();
                return true;
            }
        });
    }

    private void initPtzViews() {
        ptzLayout = findViewById(R.id.menu_hor_layout_ptz);
        rudder = (Rudder) findViewById(R.id.hor_rudder);
        ptzZoomBtn = (ImageView) findViewById(R.id.menu_hor_ptz_zoom);
        ptzLocateBtn = (ImageView) findViewById(R.id.menu_hor_ptz_locate);
        ptzApertureBtn = (ImageView) findViewById(R.id.menu_hor_ptz_aperture);

        ptzZoomBtn.setOnClickListener(this);
        ptzLocateBtn.setOnClickListener(this);
        ptzApertureBtn.setOnClickListener(this);

        // An unknow operation type is sent with 1 as the second argument; every other type is sent
        // with 0.
        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onOperation(int operationCode, PTZDispatcher.PtzOperationType ptzOperationType) {
                if (ptzOperationType == PTZDispatcher.PtzOperationType.unknow) {
                    presenter.ptzOperate(ptzOperationType, 1, false);
                } else {
                    presenter.ptzOperate(ptzOperationType, 0, false);
                }
            }
        });

        // The rudder becomes 240dp square only on a pad whose display density is exactly 1; every
        // other case gets 180dp. The cast requires the rudder's parent to be a RelativeLayout.
        float scale = context.getResources().getDisplayMetrics().density;
        if(ProviderFactory.getDMSSLocalDataProvider().isPad() && scale==1){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rudder.getLayoutParams();
            layoutParams.width=UIUtils.dip2px(context,240);
            layoutParams.height=UIUtils.dip2px(context,240);
            rudder.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rudder.getLayoutParams();
            layoutParams.width=UIUtils.dip2px(context,180);
            layoutParams.height=UIUtils.dip2px(context,180);
            rudder.setLayoutParams(layoutParams);
        }
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    public void setPtzSelected(boolean selected) {
        ptzBtn.setSelected(selected);
    }

    public void setPlaySelected(boolean selected) {
        playBtn.setSelected(selected);
    }

    /**
     * Selected state and icon both come from the same flag, so they cannot disagree after this
     * call.
     */
    public void setSoundOn(boolean isOn) {
        soundBtn.setSelected(isOn);
        int resId = isOn ? R.drawable.horizontal_livepreview_window_audioon_n : R.drawable.horizontal_livepreview_window_audiooff_n;
        soundBtn.setImageResource(resId);
    }


    public void setTalkSelected(boolean selected) {
        talkBtn.setSelected(selected);
    }


    public void setRecordSelected(boolean selected) {
        recordBtn.setSelected(selected);
    }


    /**
     * Only four, nine and sixteen change the icon; any other value leaves the current icon in
     * place.
     */
    public void setSplitMode(PlayHelper.SpliteMode mode) {
        switch(mode) {
            case four:
                splitBtn.setImageResource(R.drawable.livepreview_window_foursplit_hor);
                break;
            case nine:
                splitBtn.setImageResource(R.drawable.livepreview_window_ninesplit_hor);
                break;
            case sixteen:
                splitBtn.setImageResource(R.drawable.livepreview_window_sixteensplit_hor);
        }

    }

    /**
     * Returns to normal mode, which shows the bar temporarily, then resyncs the stream icon and
     * clears the selected state of split, favorite, ptz and pir. The fisheye, talk and record
     * states are left as they are.
     */
    public void resetViews() {

        setMode(Mode.normal);

        // The clear icon is used when the presenter reports subStreamType; any other stream type
        // gets the smooth icon.
        setStreamMode(presenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        splitBtn.setSelected(false);
        favoriteBtn.setSelected(false);
        ptzBtn.setSelected(false);
        pirBtn.setSelected(false);
    }

    public void setStreamMode(boolean isHD) {
        int resId = isHD ? R.drawable.horizontal_livepreview_window_clear_n : R.drawable.horizontal_livepreview_window_smooth_n;
        streamBtn.setImageResource(resId);
    }

    /**
     * Favorite selection is mirrored onto the split button, and the stream icon is resynced at the
     * same time.
     */
    public void setFavoriteSelected(boolean selected) {
        setStreamMode(presenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        favoriteBtn.setSelected(selected);
        splitBtn.setSelected(selected);
    }

    public void setMode(Mode mode) {
        // currentMode is written before anything else so that any scheduleHide call, including one
        // made during showTemporarily, already sees the new mode.
        currentMode = mode;
        // Both panels are hidden and the container is shown first; the switch then turns on only
        // what the chosen mode needs.
        normalRightMenu.setVisibility(GONE);
        ptzLayout.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        switch (mode) {
            case normal:
                normalRightMenu.setVisibility(VISIBLE);
                showTemporarily();
                break;
            case ptz:
                ptzLayout.setVisibility(VISIBLE);
                showTemporarily();
                break;
            case pir:
            case rainbrush:
                // INVISIBLE keeps the container's space in the layout while hiding it, and
                // cancelHide stops any pending auto-hide while a PIR or wiper panel is open.
                bottomContainer.setVisibility(INVISIBLE);
                normalRightMenu.setVisibility(VISIBLE);
                cancelHide();
                break;
        }
    }

    // The bar stays shown while the PIR or wiper panel is open.
    @Override
    public void scheduleHide() {
        if (currentMode != Mode.pir && currentMode != Mode.rainbrush) {
            super.scheduleHide();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_btn) {
           presenter.previewCurrentWindow();
        }else if (id == R.id.title_left_image) {
            presenter.capture();
        } else if (id == R.id.stream_btn) {
            // A stream toggle is ignored while nothing is playing.
            if (!presenter.isPlaying()) {
                return;
            }
            // Flips between the two types: mainStreamType becomes subStreamType, and any other
            // value becomes mainStreamType.
            int type = presenter.getStreamType() == PreviewStreamPresenter.mainStreamType ? PreviewStreamPresenter.subStreamType :PreviewStreamPresenter.mainStreamType;
            // switchStream is reached through onLiveStopped, as the stream panels' sd/hd do
            presenter.onLiveStopped(type);

        } else if (id == R.id.sound_btn) {
            // The sound button does not toggle audio here; it calls startPlayWindow(INVALID_VALUE)
            // and then redraws the icon from isCurrentAudioOpen.
            initSoundState();
        } else if (id == R.id.split_btn) {
            // Advances to the next split mode and takes the icon from the presenter's mode after
            // the change, not from the requested value.
            initPresenterState();
        } else if (id == R.id.favorite_btn) {
            presenter.openFavoritePage();
        } else if (id == R.id.home_menu_playback) {
            presenter.openPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
        } else if (R.id.menu_h_record == id) {
            presenter.toggleRecord(PlayConstants.INVALID_VALUE);
        } else if (R.id.menu_h_camera == id) {
            presenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
        } else if (R.id.menu_h_talk == id) {
            presenter.startChannelTalk();
        } else if (R.id.ptz_btn == id) {
            presenter.openPtzControl();
        } else if (R.id.fisheye_btn == id) {
            // Restores the default view first, then asks for fisheye on when the current window
            // mode is not fisheye and off when it is.
            PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
            presenter.toggleFisheye(PlayConstants.INVALID_VALUE, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        } else if (R.id.raninbrush_btn == id) {
            // The wiper and PIR buttons use their own selected state as the toggle: unselected
            // opens the panel, and selected posts restoreDefaultViewAction to close it.
            if (!v.isSelected()) {
                presenter.startRainBrush();
            } else {
                PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
            }
        } else if (R.id.pir_btn == id) {
            if (!v.isSelected()) {
                presenter.openCompensation();
            } else {
                PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
            }
        } else if (R.id.menu_siren == id) {
            // trigType is true only when the siren icon is visible. startSirenCountdown hides that
            // icon while counting, so a tap during a countdown sends false.
            boolean trigType  = sirenImg.getVisibility() == VISIBLE;
            presenter.setAudioWithConfirm(1, trigType);
        } else if (R.id.menu_light == id) {
            // Asks for the opposite of the light's current selected state. This method does not
            // change that state; only setLightSelected does.
            boolean on  = !lightBtn.isSelected();
            presenter.setAudio(0, on);
        } else if (R.id.menu_hor_ptz_zoom == id || R.id.menu_hor_ptz_aperture == id
                || R.id.menu_hor_ptz_locate == id) {
            // All three PTZ sub-buttons post addPreviewChildControlAction with codes 1, 3 and 17.
            // Locate also returns without posting when checkFunctionSupported(INVALID_VALUE, true)
            // returns true.
            Bundle bundle = new Bundle();
            String action = PlayEvent.addPreviewChildControlAction;
            if (R.id.menu_hor_ptz_zoom == id) {
                bundle.putInt("integer_param", 1);
            } else if (R.id.menu_hor_ptz_aperture == id) {
                bundle.putInt("integer_param", 3);
            } else if (R.id.menu_hor_ptz_locate == id) {
                bundle.putInt("integer_param", 17);
                if (presenter.checkFunctionSupported(PlayConstants.INVALID_VALUE, true)) {
                    return;
                }
            }
            PlayHelper.startPlayerActivityWithBundle(action, bundle);
        }
    }

    public void setLightSelected(String mode, boolean selected) {
        lightBtn.setSelected(selected);
    }

    public void setFullScreenState(boolean isFullScreen){

    }


    /**
     * Returns a new two-element array holding streamBtn's x and y position on screen.
     */
    public int[] getStreamBtnLoction() {
        int[] location1 = new int[2];
        streamBtn.getLocationOnScreen(location1);
        return location1;
    }

    public View getStreamBtn() {
        return streamBtn;
    }

    /**
     * Dims the four buttons to half alpha and disables them.
     */
    public void initPlaceholder() {
        playBtn.setEnabled(false);
        playBtn.setAlpha(0.5f);
        splitBtn.setEnabled(false);
        splitBtn.setAlpha(0.5f);
        favoriteBtn.setEnabled(false);
        favoriteBtn.setAlpha(0.5f);
        playbackBtn.setEnabled(false);
        playbackBtn.setAlpha(0.5f);
    }

    /**
     * A positive value shows the text as the count plus "S" in place of the icon, and replaces any
     * pending 3001 with a new one due in one second; zero or a negative value stops the countdown
     * instead.
     */
    public void startSirenCountdown(int seconds, Handler handler) {
        sirenCountdown = seconds;
        if (sirenCountdown > 0) {
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(sirenCountdown + "S");
            sirenImg.setVisibility(GONE);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            stopSirenCountdown(handler);
        }

    }

    /**
     * removeCallbacksAndMessages(null) clears every message and callback queued on that handler,
     * not only 3001 and 3002.
     */
    public void stopSirenCountdown(Handler handler) {
        sirenCountdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImg.setVisibility(VISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Counts down one step. For example, a count of 3 becomes 2 and shows "2S", while a count of 1
     * becomes 0 and posts 3002 one second later instead of redrawing.
     */
    public void tickSirenCountdown(Handler handler) {
        sirenCountdown--;
        if (sirenCountdown <= 0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000);
        } else {
            startSirenCountdown(sirenCountdown,handler);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        }

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // As in the settings panel, only a change to GONE on a pad posts removeControlViewAction.
        if(visibility == GONE){
            if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
                PlayHelper.startPlayerActivity(PlayEvent.removeControlViewAction);
            }
        }
    }


    /**
     * Siren mode swaps siren and light in for ptz, fisheye, wiper and PIR; turning it off shows
     * again those of the four that the device abilities allow.
     */
    public void setSirenMode(boolean sirenMode, Handler handler) {
        if (sirenMode) {
            sirenLayout.setVisibility(VISIBLE);
            sirenLayout.setSelected(false);
            lightBtn.setVisibility(VISIBLE);
            // Entering siren mode also stops any countdown, which clears the whole handler queue.
            stopSirenCountdown(handler);

            ptzBtn.setVisibility(GONE);
            fisheyeBtn.setVisibility(GONE);
            rainBrushBtn.setVisibility(GONE);
            pirBtn.setVisibility(GONE);
        } else {
            sirenLayout.setVisibility(GONE);
            lightBtn.setVisibility(GONE);
            // Uses the feature string cached at construction, so features that change later are
            // not reflected here.
            ptzBtn.setVisibility(deviceFeatures.contains("PTZ") ? VISIBLE : GONE);
            fisheyeBtn.setVisibility(deviceFeatures.contains("FishEye") ? VISIBLE : GONE);
            rainBrushBtn.setVisibility(deviceFeatures.contains("Wiper") ? VISIBLE : GONE);
            pirBtn.setVisibility(deviceFeatures.contains("LightSound") ? VISIBLE : GONE);
        }
    }

    public void setSirenLightEnabled(boolean enabled) {
        // Passing true dims the siren and light to half alpha and disables them; passing false
        // restores full alpha and enables them.
        if (enabled) {
            sirenLayout.setAlpha(0.5f);
            sirenLayout.setEnabled(false);
            lightBtn.setAlpha(0.5f);
            lightBtn.setEnabled(false);
        } else {
            sirenLayout.setAlpha(1.0f);
            sirenLayout.setEnabled(true);
            lightBtn.setAlpha(1.0f);
            lightBtn.setEnabled(true);
        }
    }

    private void initPresenterState() {
        presenter.setSplitMode(presenter.getNextSpliteMode());
        setSplitMode(presenter.getSpliteMode());
        // Any split change also takes the presenter out of full screen.
        presenter.setFullScreenState(false);
    }

    private void initSoundState() {
        // The icon reflects what the presenter reports after startPlayWindow returns, not a value
        // toggled locally.
        presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
        setSoundOn(presenter.isCurrentAudioOpen());
    }


    public void setFisheyeSelected(boolean selected) {
        fisheyeBtn.setSelected(selected);
    }
}
