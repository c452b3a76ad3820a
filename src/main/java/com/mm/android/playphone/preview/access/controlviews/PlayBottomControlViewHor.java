/*
 * A landscape door-preview control bar that adds sound, stream-quality, capture and full-screen
 * buttons beside lock and record. All of them go through one click handler to the
 * DoorPlayPresenter set by setPresenter. Here Mode only decides the boolean posted with
 * doorDevListStateAction, and no container is shown or hidden. Icons change in two ways: callers
 * push values through the setters, or refreshState pulls the stream type and audio state from the
 * presenter, so the presenter must be set first. The sound and stream buttons keep no state of
 * their own and take their current value from the presenter.
 */
package com.mm.android.playphone.preview.access.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPlayPresenter;

public class PlayBottomControlViewHor extends BaseView implements View.OnClickListener {
    private ImageView lockButton;
    private ImageView recordButton;
    private ImageView captureButton;
    private ImageView streamButton;
    private ImageView soundSwitch;
    /**
     * Tapping this image asks the presenter to switch full screen; on a pad it is hidden, so the
     * toggle cannot be tapped there.
     */
    private ImageView titleLeftImage;

    public enum Mode{
        common,
        call,
    }

    Mode currentMode;
    private DoorPlayPresenter presenter;

    public PlayBottomControlViewHor(Context context) {
        super(context);
        initView(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_access_bottom_control_hor, this );
        initViews();
    }

    private void initViews() {
        titleLeftImage = this.findViewById(PlayModuleResources.Id.title_left_image);
        lockButton = this.findViewById(PlayModuleResources.Id.lock_btn);
        soundSwitch= this.findViewById(PlayModuleResources.Id.sound_switch);
        streamButton = this.findViewById(PlayModuleResources.Id.stream_btn);
        recordButton = this.findViewById(PlayModuleResources.Id.record_btn);
        captureButton = this.findViewById(PlayModuleResources.Id.capture_btn);

        titleLeftImage.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);

        setPreviewIndicator( false);

        // Checked once during construction; on a pad the full-screen image is set to GONE.
        if ( ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            titleLeftImage.setVisibility(GONE);
        }
    }


    public void setPresenter(DoorPlayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Uses the same early return on an unchanged mode as the portrait bar. currentMode starts as
     * null, so the first call always posts; common posts bool_param=true and call posts false.
     */
    public void setMode(Mode mode) {
        if ( mode == currentMode) {
            return ;
        }
        currentMode = mode;
        boolean ismainmenu = true;
        switch (currentMode){
            case common:
                break;
            case call:
                ismainmenu = false;
                break;

        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", ismainmenu);
        PlayHelper.startPlayerActivityWithBundle(PlayEvent.doorDevListStateAction, bundle);
    }

    public void setSoundSelected(boolean isSoundOpen) {
        soundSwitch.setSelected( isSoundOpen);
    }

    /**
     * This also sets the enabled state and alpha, so after a lock tap disables the button, this is
     * what makes it clickable again.
     */
    public void setLockState(boolean isOpened, boolean clickable) {
        lockButton.setImageDrawable(getResources().getDrawable( isOpened ? PlayModuleResources.Drawable2.horizontal_livepreview_body_opendoor_n : PlayModuleResources.Drawable2.horizontal_livepreview_body_closedoor_n));
        UIUtils.setEnabledWithAlpha( clickable, lockButton);
    }


    /**
     * The icons here are those of setLockState: isOpen true shows opendoor, false shows
     * closedoor.
     */
    public void setAccessIsOpen(boolean isOpen){
        if (isOpen) {
            lockButton.setImageResource(PlayModuleResources.Drawable2.horizontal_livepreview_body_opendoor_n);
        }else{
            lockButton.setImageResource(PlayModuleResources.Drawable2.horizontal_livepreview_body_closedoor_n);
        }
    }

    public void setRecordSelected(boolean isRecording) {
        recordButton.setSelected( isRecording);
    }
    public void setPreviewIndicator(final boolean ispreview) {
    }


    /**
     * isSub true shows the clear icon and false shows the smooth icon; refreshState works out
     * isSub by comparing the presenter's stream type with subStreamType.
     */
    public void setStreamMode(boolean isSub) {
        if (isSub) {
            streamButton.setImageResource( PlayModuleResources.Drawable2.horizontal_livepreview_body_clear_n);
        }else{
            streamButton.setImageResource(PlayModuleResources.Drawable2.horizontal_livepreview_body_smooth_n);
        }
    }
    public void setCaptureSelected(boolean isCaptureOpen) {
    }




    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == PlayModuleResources.Id.lock_btn) {
            presenter.openDoor();
            UIUtils.setEnabledWithAlpha( false, lockButton);
        }else if (PlayModuleResources.Id.sound_switch == vid) {
            // A fast repeat tap is dropped before toggleAudio, so a double tap does not switch the
            // audio twice.
            if(UIUtils.isFastDoubleClick()){
                return;
            }
            toggleAudio();

        }else if (PlayModuleResources.Id.call_answer_btn == vid) {
            presenter.startCall( true);
        }else if (vid == PlayModuleResources.Id.mute_btn) {
            presenter.stopAudio();
        }else if (vid == PlayModuleResources.Id.stream_btn) {
            // When nothing is playing the tap is ignored. Main becomes sub, and every other type,
            // sub included, becomes main before being passed to onLiveStopped. The stream icon is
            // not changed here; it follows later through setStreamMode or refreshState.
            if (presenter.isPlaying()) {
                // switch between main and sub stream
                int curstreamType = presenter.getStreamType();
                int newStreamType =  curstreamType == PreviewStreamPresenter.mainStreamType ?
                        PreviewStreamPresenter.subStreamType : PreviewStreamPresenter.mainStreamType;
                presenter.onLiveStopped( newStreamType);
            }
        }else if(PlayModuleResources.Id.record_btn == vid) {
            presenter.toggleRecord( PlayConstants.INVALID_VALUE);
        } else if(PlayModuleResources.Id.capture_btn == vid) {
            presenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
        } else if (PlayModuleResources.Id.call_hungup_btn == vid) {
            setMode(Mode.common);
            presenter.stopAudio();
        } else if (vid == PlayModuleResources.Id.title_left_image) {
            presenter.switchFullScreen();
        }

    }

    public void refreshState() {
        // Any stream type other than subStreamType, main included, shows the smooth icon.
        setStreamMode( presenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        setAudioIcon( presenter.isCurrentAudioOpen());
    }

    private void toggleAudio() {
        // The icon is read back from the presenter after startPlayWindow rather than flipped
        // locally, so it shows whatever audio state the presenter then reports.
        presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
        setAudioIcon( presenter.isCurrentAudioOpen());
    }

    public void setAudioIcon(boolean isAudioOpen) {
        int resid = isAudioOpen ? PlayModuleResources.Drawable2.horizontal_access_livepreview_body_audioon_n : PlayModuleResources.Drawable2.horizontal_access_livepreview_body_audiooff_n;
        soundSwitch.setImageResource(resid);
    }

    public void setMuteBtnSelected(boolean selected) {
    }


}
