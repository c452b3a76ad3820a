/*
 * Center playback control strip that inflates its layout, binds eight image buttons to one click
 * handler, and forwards taps to the PlaybackPresenter set through setPresenter. Play, speed and
 * fullscreen taps call the presenter directly. Frame, fast, slow, cut and sound taps go through
 * private @EventBinding methods so the event collection aspect can record them, and the static
 * aroundBody methods let that aspect invoke those private methods. The presenter pushes state back
 * through setPlayState, setAudioOn, updateSpeed and the enable methods. The presenter must be set
 * before onClick, setPlayState or updateSpeed runs, since each dereferences it without a check.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mm.android.analytics.aspect.EventBinding;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import org.aspectj.lang.JoinPoint;

public class PBCenterControlView extends LinearLayout implements View.OnClickListener {

    /**
     * Package-private and null until setPresenter; no method here checks it for null.
     */
    PlaybackPresenter presenter;

    private ImageView soundButton;
    private ImageView fullscreenButton;
    private ImageView frameButton;
    private ImageView playButton;
    private ImageView cutButton;
    private ImageView speedButton;
    private ImageView fastPlayButton;
    private ImageView slowPlayButton;

    public PBCenterControlView(Context context) {
        super(context);
        initView(context);
    }

    public PBCenterControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PBCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so bindViews
        // must come after it to find the buttons.
        LayoutInflater.from(context).inflate(R.layout.play_playback_center_control, this);
        bindViews();
    }

    private void bindViews() {
        soundButton = (ImageView) findViewById(R.id.playback_sound_switch);
        soundButton.setOnClickListener(this);
        cutButton = (ImageView) findViewById(R.id.playback_menucut);
        cutButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.playBackPlay);
        playButton.setOnClickListener(this);
        frameButton = (ImageView) findViewById(R.id.playBackframe);
        frameButton.setOnClickListener(this);
        fastPlayButton = (ImageView) findViewById(R.id.playBackfast);
        fastPlayButton.setOnClickListener(this);
        slowPlayButton = (ImageView) findViewById(R.id.playBackslow);
        slowPlayButton.setOnClickListener(this);
        speedButton = (ImageView) findViewById(R.id.playBackspeed);
        speedButton.setOnClickListener(this);
        fullscreenButton = (ImageView) findViewById(R.id.window_fullscreen);
        fullscreenButton.setOnClickListener(this);
    }

    public void setPresenter(PlaybackPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Selection always follows playing, but the icon does not. When
     * presenter.snapshot(INVALID_VALUE) returns true, the play icon is shown even while playing.
     * Otherwise playing shows pause and stopped shows play.
     */
    public void setPlayState(boolean playing) {
        playButton.setSelected(playing);
        if (presenter.snapshot(PlayConstants.INVALID_VALUE)) {
            playButton.setImageResource(R.drawable.playback_play_s);
        } else if (playing) {
            playButton.setImageResource(R.drawable.playback_pause_s);
        } else {
            playButton.setImageResource(R.drawable.playback_play_s);
        }
    }

    /**
     * A true argument disables five buttons (slow, fast, cut, frame and speed) and sets their
     * alpha to 0.5; false restores enabled and alpha 1. Play, sound and fullscreen are left
     * untouched either way.
     */
    public void setControlsEnabled(boolean disabled) {
        if (disabled) {
            slowPlayButton.setEnabled(false);
            slowPlayButton.setAlpha(.5f);
            fastPlayButton.setEnabled(false);
            fastPlayButton.setAlpha(.5f);
            cutButton.setEnabled(false);
            cutButton.setAlpha(.5f);
            frameButton.setEnabled(false);
            frameButton.setAlpha(.5f);
            speedButton.setEnabled(false);
            speedButton.setAlpha(.5f);
        } else {
            slowPlayButton.setEnabled(true);
            slowPlayButton.setAlpha(1f);
            fastPlayButton.setEnabled(true);
            fastPlayButton.setAlpha(1f);
            cutButton.setEnabled(true);
            cutButton.setAlpha(1f);
            frameButton.setEnabled(true);
            frameButton.setAlpha(1f);
            speedButton.setEnabled(true);
            speedButton.setAlpha(1f);
        }
    }

    /**
     * Has the same effect as setCutEnabled(true).
     */
    public void disableCutButton() {
        cutButton.setEnabled(false);
        cutButton.setAlpha(.5f);
    }

    /**
     * A true argument disables the cut button and dims it to half alpha; false enables it at full
     * alpha.
     */
    public void setCutEnabled(boolean disabled) {
        cutButton.setEnabled(!disabled);
        cutButton.setAlpha(disabled ? 0.5f : 1.0f);
    }

    /**
     * Uses the live-preview window audio icons, unlike the bottom bar's playback icons.
     */
    public void setAudioOn(boolean on) {
        if (on) {
            soundButton.setImageResource(R.drawable.livepreview_window_audioon_n);
        } else {
            soundButton.setImageResource(R.drawable.livepreview_window_audiooff_n);
        }
    }

    public void updateSpeed() {
        // The speed is truncated to an int before the comparison. A speed of 1.5 becomes 1, so the
        // button is not selected. A speed of 0.5 becomes 0 and 2.0 stays 2, so in both cases the
        // button is selected.
        speedButton.setSelected((int) presenter.getPlaySpeed() != 1);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatch by resource id; an unmatched id does nothing.
        if (id == R.id.playBackPlay) {
            presenter.togglePlayPause();
        } else if (id == R.id.playBackframe) {
            frameAction();
        } else if (id == R.id.playBackfast) {
            fastPlayAction();
        } else if (id == R.id.playBackslow) {
            slowPlayAction();
        } else if (id == R.id.playback_menucut) {
            recordCutAction();
        } else if (id == R.id.playback_sound_switch) {
            // The audio state is read from the presenter at tap time and passed as the action's
            // argument.
            audioAction(presenter.isCurrentAudioOpen());
        } else if (id == R.id.playBackspeed) {
            // A tap on the speed button calls presenter.stepFrame, and no event is recorded for
            // it. Its selected look changes only through updateSpeed.
            presenter.stepFrame();
        } else if (id == R.id.window_fullscreen) {
            // The fullscreen button calls hideControls directly, with no event binding.
            presenter.hideControls();
        }
    }

    // Methods annotated with @EventBinding are wrapped by the event collection aspect.
    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_stepPlay)
    private void frameAction() {
        presenter.enterFramePlay();
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_fastPlay)
    private void fastPlayAction() {
        // The fast button passes true and the slow button below passes false, so the presenter
        // picks the direction from the flag.
        presenter.changeSpeed(true);
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_slowPlay)
    private void slowPlayAction() {
        presenter.changeSpeed(false);
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_openVoice)
    private void audioAction(boolean isAudioOn) {
        presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
        // The icon is refreshed from the presenter after startPlayWindow returns, so it reflects
        // the reported audio state rather than a local toggle.
        setAudioOn(presenter.isCurrentAudioOpen());
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_clips)
    private void recordCutAction() {
        presenter.cutRecord();
    }

    // Woven bodies of the @EventBinding actions; the CenterControlAdvice closures run them when the
    // event collection aspect wraps a tap.
    static final void aroundBodyOne(PBCenterControlView view, JoinPoint joinPoint) {
        view.frameAction();
    }

    static final void aroundBodyTwo(PBCenterControlView view, JoinPoint joinPoint) {
        view.fastPlayAction();
    }

    static final void aroundBodyThree(PBCenterControlView view, JoinPoint joinPoint) {
        view.slowPlayAction();
    }

    /**
     * The captured audio flag is forwarded unchanged to audioAction.
     */
    static final void aroundBodyFour(PBCenterControlView view, boolean isAudioOn, JoinPoint joinPoint) {
        view.audioAction(isAudioOn);
    }

    static final void aroundBodyFive(PBCenterControlView view, JoinPoint joinPoint) {
        view.recordCutAction();
    }
}
