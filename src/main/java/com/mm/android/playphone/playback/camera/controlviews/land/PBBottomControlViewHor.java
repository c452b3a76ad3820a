/*
 * Landscape bottom bar for playback that routes button taps to a PlaybackPresenter and reflects
 * presenter state back into icons, selection and enabled states. Each constructor inflates the
 * landscape layout into the view and binds every button to onClick, which dispatches on view id to
 * a single presenter call. Checks made once at bind time decide whether the fisheye, calendar,
 * record-info and title-left buttons appear. setPresenter has to be called before any tap and
 * before setPlaying or updateSpeedState, since those dereference presenter; the other setters only
 * touch the bound image views and let callers sync recording, audio, fisheye and speed state.
 */
package com.mm.android.playphone.playback.camera.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.views.timebar.DateSeekBar;

public class PBBottomControlViewHor extends BaseAutoHideView implements
        View.OnClickListener
{
    
    /**
     * Null until setPresenter runs.
     */
    PlaybackPresenter presenter;
    
    private ImageView menuCloseImage;
    
    private ImageView menuCameraImage;
    
    private ImageView calendarImage;
    
    private ImageView menuRecordImage;
    
    private ImageView menuSoundImage;
    
    private ImageView menuFisheye;
    
    /**
     * Handed out through getLandDateSeekBar so callers drive the timeline directly rather than
     * through this view.
     */
    private DateSeekBar seekBar;
    
    private ImageView slowImage;
    
    private ImageView fastImage;
    
    private ImageView playImage;
    
    private ImageView frameImage;
    
    private ImageView speedImage;
    
    private ImageView titleLeftImage;
    
    public PBBottomControlViewHor(Context context)
    {
        super(context);
        initAnimations(context);
    }
    
    public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initAnimations(context);
    }
    
    public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }
    
    /**
     * Inflates play_playback_bottom_control_land into this view and binds its children; called
     * from every constructor, so the image fields are bound before any setter can be reached.
     */
    private void initAnimations(Context context)
    {
        LayoutInflater.from(context).inflate(
                PlayModuleResources.Layout.play_playback_bottom_control_land,
                this);
        bindViews();
    }
    
    private void bindViews()
    {
        titleLeftImage = (ImageView)findViewById(PlayModuleResources.Id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        
        seekBar = (DateSeekBar)findViewById(PlayModuleResources.Id.playBackSeekBar_hor);
        
        slowImage = (ImageView)findViewById(PlayModuleResources.Id.playBackslow_hor);
        
        fastImage = (ImageView)findViewById(PlayModuleResources.Id.playBackfast_hor);
        
        playImage = (ImageView)findViewById(PlayModuleResources.Id.playBackPlay_hor);
        
        frameImage = (ImageView)findViewById(PlayModuleResources.Id.playBackframe_hor);
        
        // The field is declared at the end of the class but bound here with the other playback
        // buttons.
        recordInfoImage = (ImageView)findViewById(PlayModuleResources.Id.playback_record_info);
        
        playImage.setOnClickListener(this);
        
        fastImage.setOnClickListener(this);
        
        frameImage.setOnClickListener(this);
        
        slowImage.setOnClickListener(this);
        
        recordInfoImage.setOnClickListener(this);
        
        menuCloseImage = (ImageView)findViewById(PlayModuleResources.Id.playback_menuclose_hor);
        menuCloseImage.setOnClickListener(this);
        
        menuCameraImage = (ImageView)findViewById(PlayModuleResources.Id.playback_menucamera_hor);
        menuCameraImage.setOnClickListener(this);
        
        menuRecordImage = (ImageView)findViewById(PlayModuleResources.Id.playback_menurecord_hor);
        menuRecordImage.setOnClickListener(this);
        
        menuSoundImage = (ImageView)findViewById(PlayModuleResources.Id.playback_menusound_hor);
        menuSoundImage.setOnClickListener(this);
        
        menuFisheye = (ImageView)findViewById(PlayModuleResources.Id.playback_menufisheye_hor);
        menuFisheye.setOnClickListener(this);
        
        // The fisheye button is visible only when the main provider's feature list contains the
        // exact string "FishEye"; this is decided once at construction.
        if (ProviderFactory.getDMSSMainProvider().getFeatureList().contains("FishEye"))
        {
            menuFisheye.setVisibility(View.VISIBLE);
        }
        else
        {
            menuFisheye.setVisibility(View.GONE);
        }
        
        speedImage = (ImageView)findViewById(PlayModuleResources.Id.playBackspeed_hor);
        speedImage.setOnClickListener(this);
        
        calendarImage = (ImageView)findViewById(PlayModuleResources.Id.playback_calendar_hor);
        calendarImage.setOnClickListener(this);
        
        // On the pad edition, the calendar and record-info buttons replace the
        // title-left button. Otherwise record-info is hidden and title-left keeps its layout
        // visibility.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad())
        {
            calendarImage.setVisibility(View.VISIBLE);
            titleLeftImage.setVisibility(View.GONE);
            recordInfoImage.setVisibility(View.VISIBLE);
        }
        else
        {
            recordInfoImage.setVisibility(View.GONE);
        }
    }
    
    /**
     * For alarmbox_push and common_push device types the close button is disabled and dimmed
     * through the integer setAlpha, which takes 0 to 255, so 76 is about 30% opacity;
     * disableMenuClose does the same with the float form at 0.5.
     */
    public void setPresenter(PlaybackPresenter presenter)
    {
        this.presenter = presenter;
        if (this.presenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push
                || this.presenter.getDeviceType2() == PlayHelper.PlayDeviceType.common_push)
        {
            menuCloseImage.setEnabled(false);
            menuCloseImage.setAlpha(76);
        }
    }
    
    public DateSeekBar getLandDateSeekBar()
    {
        return seekBar;
    }
    
    /**
     * Selection always follows isStop, but the icon first checks
     * presenter.snapshot(INVALID_VALUE): when that returns true the play icon is shown whatever
     * isStop is; otherwise true shows the stop icon and false shows play.
     */
    public void setPlaying(boolean isStop)
    {
        playImage.setSelected(isStop);
        if (presenter.snapshot(PlayConstants.INVALID_VALUE))
        {
            playImage.setImageResource(PlayModuleResources.Drawable.horizontal_livepreview_window_play_n);
            return;
        }
        if (isStop)
        {
            playImage.setImageResource(PlayModuleResources.Drawable.horizontal_livepreview_window_stop_n);
            return;
        }
        playImage.setImageResource(PlayModuleResources.Drawable.horizontal_livepreview_window_play_n);
        
    }
    
    /**
     * Hides only the calendar and record-info buttons; the bar itself and all other buttons keep
     * their visibility, and nothing here shows them again.
     */
    public void scheduleHide()
    {
        calendarImage.setVisibility(View.GONE);
        recordInfoImage.setVisibility(View.GONE);
    }
    
    /**
     * A tap on the landscape window shows the bar when hidden and hides it when shown.
     */
    public void toggleShow()
    {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
    
    public void setAudioOn(boolean isAudioOn)
    {
        if (isAudioOn)
        {
            menuSoundImage.setImageResource(PlayModuleResources.Drawable.horizontal_livepreview_window_audioon_n);
        }
        else
        {
            menuSoundImage.setImageResource(PlayModuleResources.Drawable.horizontal_livepreview_window_audiooff_n);
        }
    }
    
    public void setRecordSelected(boolean isRecording)
    {
        menuRecordImage.setSelected(isRecording);
    }
    
    public void setFisheyeSelected(boolean isSelected)
    {
        menuFisheye.setSelected(isSelected);
    }
    
    public void disableMenuClose()
    {
        menuCloseImage.setAlpha(0.5f);
        menuCloseImage.setEnabled(false);
    }
    
    public void setFisheyeEnabled(boolean enabled)
    {
        menuFisheye.setEnabled(!enabled);
        menuFisheye.setAlpha(enabled ? 0.5f : 1.0f);
    }
    
    public void updateSpeedState()
    {
        // The int cast truncates a fractional speed toward zero, so any speed from 1 up to but not
        // including 2 counts as normal; e.g. 1.5 gives 1 and leaves the button unselected, while
        // 0.5 gives 0 and selects it.
        boolean isSpeedNormal = (int)presenter.getPlaySpeed() == 1;
        speedImage.setSelected(!isSpeedNormal);
    }
    
    // true disables the slow, fast, frame and speed buttons; false enables them
    public void setSeekControlsEnabled(boolean enabled)
    {
        
        if (enabled)
        {
            slowImage.setEnabled(false);
            slowImage.setAlpha(0.5f);
            fastImage.setEnabled(false);
            fastImage.setAlpha(0.5f);
            frameImage.setEnabled(false);
            frameImage.setAlpha(0.5f);
            speedImage.setEnabled(false);
            speedImage.setAlpha(0.5f);
        }
        else
        {
            slowImage.setEnabled(true);
            slowImage.setAlpha(1.0f);
            fastImage.setEnabled(true);
            fastImage.setAlpha(1.0f);
            frameImage.setEnabled(true);
            frameImage.setAlpha(1.0f);
            speedImage.setEnabled(true);
            speedImage.setAlpha(1.0f);
        }
    }
    
    /**
     * Each branch makes one presenter call and returns, so a tap triggers at most one action; an
     * id not listed here does nothing.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == PlayModuleResources.Id.title_left_image)
        {
            presenter.showToolbar();
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playback_menucamera_hor)
        {
            presenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playback_menurecord_hor)
        {
            presenter.toggleRecord(PlayConstants.INVALID_VALUE);
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playback_menusound_hor)
        {
            presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
            // Re-reads isCurrentAudioOpen after the call so the icon follows the presenter's
            // resulting state instead of assuming a flip.
            setAudioOn(presenter.isCurrentAudioOpen());
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playback_menufisheye_hor)
        {
            // Passes true when the window is not in fisheye mode and false when it is, so repeated
            // taps alternate.
            presenter.toggleFisheye(PlayConstants.INVALID_VALUE, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playback_menuclose_hor)
        {
            presenter.resetPlayback();
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playBackPlay_hor)
        {
            presenter.togglePlayPause();
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playBackslow_hor)
        {
            presenter.changeSpeed(false);
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playBackfast_hor)
        {
            presenter.changeSpeed(true);
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playBackframe_hor)
        {
            presenter.enterFramePlay();
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playBackspeed_hor)
        {
            presenter.stepFrame();
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playback_calendar_hor)
        {
            presenter.onPlaybackReady();
            return;
        }
        if (v.getId() == PlayModuleResources.Id.playback_record_info)
        {
            presenter.notifyViewReady();
            return;
        }
        
    }
    
    /**
     * Bound in bindViews; visible only when isPad() is true at construction, and hidden again by
     * scheduleHide.
     */
    private ImageView recordInfoImage;
    
}
