/*
 * A top control strip over the door-access preview with capture, stream-quality, sound and
 * full-screen buttons. Each button passes its click to the DoorPlayPresenter given through
 * setPresenter, which must be set before any tap or any refreshState call. The strip holds no
 * playback state of its own: refreshState and the sound toggle read the stream type and audio
 * state back from the presenter and only swap icons. Unlike the bottom bars, it has no mode and no
 * lock control.
 */
package com.mm.android.playphone.preview.access.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.mvp.presenter.DoorPlayPresenter;

public class PlayTopControlView  extends BaseView implements View.OnClickListener{
    private ImageView soundButton;
    private ImageView fullscreenButton;
    private ImageView captureButton;
    private ImageView streamButton;
    DoorPlayPresenter presenter;

    public PlayTopControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_access_preview_top_control, this );
        initViews();
    }

    public void setPresenter(DoorPlayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * This only sets the selected flag; the on/off icon is set separately by setAudioIcon, so the
     * two can be driven independently.
     */
    public void setSoundSelected(boolean isSoundOpen) {
        soundButton.setSelected( isSoundOpen);
    }



    /**
     * Called from initView after inflation; all four ids must exist in
     * play_access_preview_top_control, or the listener calls fail on null.
     */
    private void initViews() {
        captureButton = this.findViewById(PlayModuleResources.Id.capture_btn);
        streamButton = this.findViewById(PlayModuleResources.Id.stream_btn);
        soundButton = this.findViewById(PlayModuleResources.Id.sound_switch);
        fullscreenButton = this.findViewById(PlayModuleResources.Id.window_fullscreen);

        captureButton.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
    }




    /**
     * isSub true shows the clear icon and false shows the smooth icon.
     */
    public void setStreamMode(boolean isSub) {
        int resid = isSub ? PlayModuleResources.Drawable2.livepreview_window_clear_n : PlayModuleResources.Drawable2.livepreview_window_smooth_n;

        streamButton.setImageResource(resid);
    }




    /**
     * Needs the presenter set; any stream type other than subStreamType, main included, shows the
     * smooth icon.
     */
    public void refreshState() {
        setStreamMode( presenter.getStreamType() == PreviewStreamPresenter.subStreamType);
        setAudioIcon( presenter.isCurrentAudioOpen());
    }

    /**
     * The icon comes from presenter.isCurrentAudioOpen after startPlayWindow, so a failed switch leaves it
     * showing the real state.
     */
    private void toggleAudio() {
        presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
        setAudioIcon( presenter.isCurrentAudioOpen());
    }

    public void setAudioIcon(boolean isAudioOpen) {
        int resid = isAudioOpen ? PlayModuleResources.Drawable2.livepreview_window_audioon_n : PlayModuleResources.Drawable2.livepreview_window_audiooff_n;
        soundButton.setImageResource(resid);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == PlayModuleResources.Id.capture_btn){
            presenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
        } else if (PlayModuleResources.Id.stream_btn == id) {
            // Ignored while not playing. Main switches to sub and every other type switches to
            // main before being passed to onLiveStopped; the stream icon is not updated in this
            // handler.
            if (presenter.isPlaying()) {
                // switch between main and sub stream
                int curstreamType = presenter.getStreamType();
                int newStreamType =  curstreamType == PreviewStreamPresenter.mainStreamType ?
                        PreviewStreamPresenter.subStreamType : PreviewStreamPresenter.mainStreamType;
                presenter.onLiveStopped( newStreamType);
            }
        } else if (PlayModuleResources.Id.sound_switch == id) {
            // A fast repeat tap is dropped, so a double tap cannot call startPlayWindow twice.
            if(UIUtils.isFastDoubleClick()){
                return;
            }
            toggleAudio();
        } else if (PlayModuleResources.Id.window_fullscreen == id) {
            presenter.switchFullScreen();
        }
    }

}
