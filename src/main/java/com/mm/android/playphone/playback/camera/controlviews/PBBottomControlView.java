/*
 * Bottom toolbar for playback that inflates its layout, wires six image buttons to one click
 * handler, and turns each tap into a call on the PlaybackPresenter given through setPresenter. A
 * tap goes from onClick to a private action method for that button. Each action carries
 * @EventBinding so the event collection aspect can record the tap around the presenter call, and
 * the static aroundBody methods let that aspect invoke the private actions. State flows back the
 * other way through setAudioOn, setRecordSelected, setFisheyeSelected and the enable methods,
 * which change icons, selection and alpha. setPresenter must run before any tap, because every
 * action dereferences the presenter.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.analytics.aspect.EventBinding;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import org.aspectj.lang.JoinPoint;

public class PBBottomControlView extends LinearLayout implements View.OnClickListener {

    /**
     * Package-private and null until setPresenter; onClick and every action method use it without
     * a null check.
     */
    PlaybackPresenter presenter;

    private ImageView cameraButton;
    private ImageView recordButton;
    private ImageView audioButton;
    private ImageView fisheyeButton;
    private ImageView closeButton;
    private ImageView cutButton;

    public PBBottomControlView(Context context) {
        super(context);
        initView(context);
    }

    public PBBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PBBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this LinearLayout, which
        // is why bindViews can find them by id; bindViews must run after this call.
        LayoutInflater.from(context).inflate(R.layout.play_playback_bottom_control, this);
        bindViews();
    }

    private void bindViews() {
        cutButton = (ImageView) findViewById(R.id.playback_menucut);
        cutButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.playback_menuclose);
        closeButton.setOnClickListener(this);
        cameraButton = (ImageView) findViewById(R.id.playback_menucamera);
        cameraButton.setOnClickListener(this);
        recordButton = (ImageView) findViewById(R.id.playback_menurecord);
        recordButton.setOnClickListener(this);
        audioButton = (ImageView) findViewById(R.id.playback_menusound);
        audioButton.setOnClickListener(this);
        fisheyeButton = (ImageView) findViewById(R.id.playback_menufisheye);
        fisheyeButton.setOnClickListener(this);
        // The fisheye button is shown only when the main provider's feature list contains the
        // FishEye entry. It keeps its click listener when hidden, but a GONE view receives no
        // taps.
        if (ProviderFactory.getDMSSMainProvider().getFeatureList().contains("FishEye")) {
            fisheyeButton.setVisibility(VISIBLE);
        } else {
            fisheyeButton.setVisibility(GONE);
        }
    }

    public void setPresenter(PlaybackPresenter presenter) {
        this.presenter = presenter;
        // Push-type devices get a close button that is disabled and dimmed. There is no else
        // branch, so calling setPresenter again with another device type does not re-enable it.
        if (this.presenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push ||
                this.presenter.getDeviceType2() == PlayHelper.PlayDeviceType.common_push) {
            // The alpha below is 76 of 255, about 30 percent opacity, set on the image rather than
            // on the view.
            closeButton.setEnabled(false);
            // image alpha on the 0-255 scale
            closeButton.setAlpha(76);
        }
    }

    public void setAudioOn(boolean on) {
        if (on) {
            audioButton.setImageResource(R.drawable.playback_body_audioon_n);
        } else {
            audioButton.setImageResource(R.drawable.playback_body_audiooff_n);
        }
    }

    public void setCutVisible(boolean visible) {
        cutButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRecordSelected(boolean selected) {
        recordButton.setSelected(selected);
    }

    public void setFisheyeSelected(boolean selected) {
        fisheyeButton.setSelected(selected);
    }

    public void disableCloseAndCut() {
        closeButton.setEnabled(false);
        // This is view alpha on a 0 to 1 scale, unlike the image alpha used in setPresenter.
        // setCutEnabled or setCutAndFisheyeEnabled can re-enable cut later, but no method in this
        // class re-enables close.
        closeButton.setAlpha(.5f);
        cutButton.setEnabled(false);
        cutButton.setAlpha(.5f);
    }

    /**
     * A true argument disables the cut button and dims it to half alpha; false enables it at full
     * alpha.
     */
    public void setCutEnabled(boolean disabled) {
        if (disabled) {
            cutButton.setEnabled(false);
            cutButton.setAlpha(.5f);
        } else {
            cutButton.setEnabled(true);
            cutButton.setAlpha(1f);
        }
    }

    /**
     * Same rule as setCutEnabled, applied to cut and fisheye together: true gives both enabled
     * false and alpha 0.5, false gives both enabled true and alpha 1.
     */
    public void setCutAndFisheyeEnabled(boolean disabled) {
        cutButton.setEnabled(!disabled);
        cutButton.setAlpha(disabled ? 0.5f : 1.0f);
        fisheyeButton.setEnabled(!disabled);
        fisheyeButton.setAlpha(disabled ? 0.5f : 1.0f);
    }

    @Override
    public void onClick(View view) {
        // The view is matched by resource id. An id that matches none of the six buttons falls
        // through and does nothing.
        int id = view.getId();
        if (id == R.id.playback_menucamera) {
            captureAction();
        } else if (id == R.id.playback_menurecord) {
            // The current recording and audio states are read from the presenter at tap time and
            // passed as the action's argument.
            recordAction(presenter.isCurrentRecording());
        } else if (id == R.id.playback_menusound) {
            audioAction(presenter.isCurrentAudioOpen());
        } else if (id == R.id.playback_menufisheye) {
            fisheyeAction();
        } else if (id == R.id.playback_menuclose) {
            closeAllAction();
        } else if (id == R.id.playback_menucut) {
            recordCutAction();
        }
    }

    // Methods annotated with @EventBinding are wrapped by the event collection aspect.
    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_screenshot)
    private void captureAction() {
        presenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_recording)
    private void recordAction(boolean isRecording) {
        presenter.toggleRecord(PlayConstants.INVALID_VALUE);
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_openVoice)
    private void audioAction(boolean isAudioOn) {
        presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
        // The icon is refreshed from the presenter after startPlayWindow returns, so it shows the
        // audio state the presenter reports rather than a flipped local guess.
        setAudioOn(presenter.isCurrentAudioOpen());
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_fisheye)
    private void fisheyeAction() {
        // Asks for fisheye on when the window mode is not fisheye and off when it already is. For
        // example, in fisheye mode the second argument is false.
        presenter.toggleFisheye(PlayConstants.INVALID_VALUE, !(presenter.getWindowMode() == PlayHelper.WindowMode.fisheye));
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_closeAll)
    private void closeAllAction() {
        presenter.resetPlayback();
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_playback_clips)
    private void recordCutAction() {
        presenter.cutRecord();
    }

    // Woven bodies of the @EventBinding actions; the BottomControlAdvice closures run them when the
    // event collection aspect wraps a tap.
    static final void aroundBodyOne(PBBottomControlView view, JoinPoint joinPoint) {
        view.captureAction();
    }

    static final void aroundBodyTwo(PBBottomControlView view, JoinPoint joinPoint) {
        view.fisheyeAction();
    }

    /**
     * The boolean of the intercepted call is passed through unchanged, so the advice can forward
     * the argument it captured.
     */
    static final void aroundBodyThree(PBBottomControlView view, boolean isRecording, JoinPoint joinPoint) {
        view.recordAction(isRecording);
    }

    /**
     * Same pass-through as above, for the audio state captured at tap time.
     */
    static final void aroundBodyFour(PBBottomControlView view, boolean isAudioOn, JoinPoint joinPoint) {
        view.audioAction(isAudioOn);
    }

    static final void aroundBodyFive(PBBottomControlView view, JoinPoint joinPoint) {
        view.closeAllAction();
    }

    static final void aroundBodySix(PBBottomControlView view, JoinPoint joinPoint) {
        view.recordCutAction();
    }
}
