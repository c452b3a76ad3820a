/*
 * Inflates the door preview's bottom control bar and sends its button taps to a
 * PlayBasePresenter2. Each bound button shares one onClick, which dispatches by view id.
 * setPresenter must be called before any tap or refreshStreamState, because those calls use the
 * presenter directly. Stream switching, recording and capture do not run their work inline.
 * streamChange, recordAction and captureAction build an AspectJ join point and pass an around
 * closure to EventCollectionAspect, and the static _aroundBody methods do the work when that
 * closure runs. The public setters let the presenter side mirror talk, mute, record, stream and
 * sound state on the buttons.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.analytics.aspect.EventBinding;
import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter2;

public class PlayBottomControlView extends BaseView implements View.OnClickListener {
    /**
     * Receives every user action from this bar; it stays null until setPresenter is called.
     */
    private PlayBasePresenter2 presenter;

    private ImageView lockBtn;
    private ImageView talkBtn;
    private ImageView muteBtn;
    private ImageView streamBtn;
    private ImageView recordBtn;
    private ImageView playbackBtn;
    private ImageView captureBtn;
    private ImageView callAnswerBtn;
    private ImageView callHangupBtn;

    private ImageView talkFavoriteBtn;
    private ImageView soundSwitchBtn;
    private ImageView fullscreenBtn;
    /**
     * Kept as a plain View because it is never cast to ImageView; only its visibility and clicks
     * are used.
     */
    private View leaveWordBtn;

    private View callContainer;

    public PlayBottomControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this view is what lets the findViewById calls in bindViews find the child
        // buttons.
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_door_bottom_control, this);
        bindViews();
    }

    private void bindViews() {
        leaveWordBtn = findViewById(PlayModuleResources.Id.leave_word_btn);
        lockBtn = (ImageView) findViewById(PlayModuleResources.Id.lock_btn);
        talkBtn = (ImageView) findViewById(PlayModuleResources.Id.talk_btn);
        muteBtn = (ImageView) findViewById(PlayModuleResources.Id.mute_btn);
        streamBtn = (ImageView) findViewById(PlayModuleResources.Id.stream_btn);
        recordBtn = (ImageView) findViewById(PlayModuleResources.Id.record_btn);
        playbackBtn = (ImageView) findViewById(PlayModuleResources.Id.playback_btn);
        captureBtn = (ImageView) findViewById(PlayModuleResources.Id.capture_btn);
        callAnswerBtn = (ImageView) findViewById(PlayModuleResources.Id.call_answer_btn);
        callHangupBtn = (ImageView) findViewById(PlayModuleResources.Id.call_hungup_btn);
        talkFavoriteBtn = (ImageView) findViewById(PlayModuleResources.Id.talk_favorite);
        fullscreenBtn = (ImageView) findViewById(PlayModuleResources.Id.window_fullscreen);

        // Every listener is this view, so onClick must tell the buttons apart by id.
        leaveWordBtn.setOnClickListener(this);
        lockBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        playbackBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        callAnswerBtn.setOnClickListener(this);
        callHangupBtn.setOnClickListener(this);
        talkFavoriteBtn.setOnClickListener(this);
        fullscreenBtn.setOnClickListener(this);

        // Mute starts disabled, at half alpha and unselected, until a caller enables it.
        setMuteEnabled(false);

        // This container is shown only in call mode and hidden in common mode by setMode.
        callContainer = findViewById(PlayModuleResources.Id.call_container);

        soundSwitchBtn = (ImageView) findViewById(PlayModuleResources.Id.sound_switch_door);
        soundSwitchBtn.setOnClickListener(this);

    }

    public void setPresenter(PlayBasePresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Starts null, so the first setMode call with either value always runs in full.
     */
    Mode mode;

    public void setMode(Mode mode) {
        // Setting the current mode again returns early, so no duplicate visibility change or state
        // event is posted.
        if (mode == this.mode) {
            return ;
        }
        this.mode = mode;
        boolean isCommon = true;
        switch (mode) {
            case common:
                callContainer.setVisibility(GONE);

                isCommon = true;
                break;
            case call:
                callContainer.setVisibility(VISIBLE);
                isCommon = false;
                break;
        }
        // The bundle carries true for common mode and false for call mode under bool_param. It is
        // sent with the doorDevListStateAction event on every real mode change.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", isCommon);
        PlayHelper.startPlayerActivityWithBundle(PlayEvent.doorDevListStateAction, bundle);
    }

    public enum Mode {
        common,
        call
    }

    public void setTalkSelected(boolean isSelected) {
        talkBtn.setSelected(isSelected);
    }

    /**
     * Disabling drops alpha to 0.5 and clears selection, so a disabled mute button never looks
     * selected. Enabling restores alpha 1 but leaves selection unchanged.
     */
    public void setMuteEnabled(boolean enabled) {
        muteBtn.setEnabled(enabled);
        float alpha;
        if (enabled) {
            alpha = 1f;
        } else {
            alpha = 0.5f;
        }
        muteBtn.setAlpha(alpha);
        if (!enabled) {
            muteBtn.setSelected(false);
        }
    }

    public void setLeaveWordVisible(boolean visible) {
        if (visible){
            leaveWordBtn.setVisibility(VISIBLE);
        }else {
            leaveWordBtn.setVisibility(GONE);
        }
    }

    public void setMuteBtnSelected(boolean isSelected) {
        muteBtn.setSelected(isSelected);
    }

    public void setRecordSelected(boolean isSelected) {
        recordBtn.setSelected(isSelected);
    }

    public void setStreamMode(boolean isClear) {
        // In refreshStreamState, true means the presenter reports subStreamType.
        if (isClear) {
            streamBtn.setImageResource(PlayModuleResources.Drawable2.livepreview_window_clear_n);
        } else {
            streamBtn.setImageResource(PlayModuleResources.Drawable2.livepreview_window_smooth_n);
        }
    }

    public void refreshStreamState() {
        // For example, if getStreamType returns subStreamType, this calls setStreamMode(true) and
        // the clear icon is shown; any other type shows the smooth icon.
        int streamMode = presenter.getStreamType();
        setStreamMode(streamMode == PreviewStreamPresenter.subStreamType);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == PlayModuleResources.Id.window_fullscreen) {
            presenter.switchFullScreen();
        } else if (id == PlayModuleResources.Id.lock_btn) {
            presenter.resumePlay2();
        } else if (PlayModuleResources.Id.talk_btn == id) {
            // A second tap that UIUtils.isFastDoubleClick flags is dropped, so talk is not started
            // twice.
            if (UIUtils.isFastDoubleClick()) return;
            presenter.startChannelTalk();
        } else if (PlayModuleResources.Id.call_answer_btn == id) {
            presenter.startCall(true);
        } else if (id == PlayModuleResources.Id.mute_btn) {
            presenter.toggleMute();
        } else if (id == PlayModuleResources.Id.stream_btn) {
            streamChange();
        } else if (PlayModuleResources.Id.record_btn == id) {
            // Passes the current recording state, but the body that finally runs toggles recording
            // without reading it.
            recordAction(presenter.isCurrentRecording());
        } else if (PlayModuleResources.Id.playback_btn == id) {
            playbackDevice(PlayHelper.PlayDeviceType.door.name());
        } else if (PlayModuleResources.Id.capture_btn == id) {
            captureAction();
        } else if (PlayModuleResources.Id.call_hungup_btn == id) {
            // Switching to common first hides the call container and posts the state event; only
            // then is the call stopped.
            setMode(Mode.common);
            presenter.stopCall();
        } else if (id == PlayModuleResources.Id.talk_favorite) {
            presenter.showFavoriteTip();
        } else if (id == PlayModuleResources.Id.sound_switch_door) {
            // switchSound ignores this value and reads the audio state back from the presenter
            // after toggling.
            switchSound(presenter.isCurrentAudioOpen());
        } else if (id == PlayModuleResources.Id.leave_word_btn){
            presenter.openPlayActivity();
        }
    }

    private void playbackDevice(String deviceType) {
        presenter.openPlayback(deviceType);
    }

    private void switchSound(boolean isOn) {
        // Asks the presenter to act with INVALID_VALUE, then reads the audio state back from it.
        // The icon therefore follows the presenter's state, not the isOn argument.
        presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
        setSoundIcon(presenter.isCurrentAudioOpen());
    }

    public void setSoundIcon(boolean isOn) {
        int resId;
        if (isOn) {
            resId = PlayModuleResources.Drawable2.livepreview_window_audioon_n;
        } else {
            resId = PlayModuleResources.Drawable2.livepreview_window_audiooff_n;
        }
        soundSwitchBtn.setImageResource(resId);
        // Each refresh of the sound icon also clears the talk-favorite selection.
        setTalkFavoriteSelected(false);
    }

    public void setTalkFavoriteSelected(boolean selected){
        talkFavoriteBtn.setSelected(selected);
    }

    /**
     * A one-way change: nothing in this class enables playback again.
     */
    public void disablePlayback() {
        playbackBtn.setEnabled(false);
        playbackBtn.setAlpha(0.5f);
    }

    /**
     * Static join point parts are built once in the static initializer and combined with this
     * instance on each call through Factory.makeJP.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart streamChangeJoinPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart recordActionJoinPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart captureActionJoinPoint;

    @EventBinding(eventType = EventCollectionType.EventType.dm_door_switchStream)
    private void streamChange() {
        org.aspectj.lang.JoinPoint joinPoint;
        EventCollectionAspect aspectOf;
        try {
            // A new join point is made per call. The args array becomes the closure state, which
            // CaptureActionJoinPoint-style closures read back by index: the view, then the join
            // point.
            joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(streamChangeJoinPoint, this, this);
            aspectOf = EventCollectionAspect.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            // The work runs only if EventCollectionAspect.traceEventCall proceeds through the
            // closure it receives.
            aspectOf.traceEventCall(new StreamChangeJoinPoint(args).linkClosureAndJoinPoint(69648));
        } catch(Throwable th) {
            // Passes any throwable on unchanged, whether it comes from the aspect or from the body
            // it proceeds into.
            throw rethrow(th);
        }
    }
    @EventBinding(eventType = EventCollectionType.EventType.dm_door_recording)
    private void recordAction(boolean isRecording) {
        org.aspectj.lang.JoinPoint joinPoint;
        EventCollectionAspect aspectOf;
        try {
            // isRecording is boxed into both the join point arguments and the closure state.
            // RecordActionJoinPoint unboxes slot 1, so the order here must match it.
            joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(recordActionJoinPoint, this, this, org.aspectj.runtime.internal.Conversions.booleanObject(isRecording));
            aspectOf = EventCollectionAspect.getInstance();
            Object[] args = new Object[]{this, org.aspectj.runtime.internal.Conversions.booleanObject(isRecording), joinPoint};
            aspectOf.traceEventCall(new RecordActionJoinPoint(args).linkClosureAndJoinPoint(69648));
        } catch(Throwable th) {
            throw rethrow(th);
        }
    }
    @EventBinding(eventType = EventCollectionType.EventType.dm_door_screenshot)
    private void captureAction() {
        org.aspectj.lang.JoinPoint joinPoint;
        EventCollectionAspect aspectOf;
        try {
            joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(captureActionJoinPoint, this, this);
            aspectOf = EventCollectionAspect.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            aspectOf.traceEventCall(new CaptureActionJoinPoint(args).linkClosureAndJoinPoint(69648));
        } catch(Throwable th) {
            throw rethrow(th);
        }
    }

    // Original method bodies, run by the around closures once the aspect proceeds
    static final void streamChange_aroundBody0(PlayBottomControlView playBottomControlView, org.aspectj.lang.JoinPoint joinPoint) {
        // Does nothing unless the presenter reports playback. For example, mainStreamType becomes
        // subStreamType, and any other type becomes mainStreamType. That target is passed to
        // onLiveStopped.
        int subStreamType;
        if (playBottomControlView.presenter.isPlaying()) {
            int streamMode = playBottomControlView.presenter.getStreamType();
            if (streamMode == PreviewStreamPresenter.mainStreamType) {
                subStreamType = PreviewStreamPresenter.subStreamType;
            } else {
                subStreamType = PreviewStreamPresenter.mainStreamType;
            }
            playBottomControlView.presenter.onLiveStopped(subStreamType);
        }
    }

    static final void recordAction_aroundBody2(PlayBottomControlView playBottomControlView, boolean isRecording, org.aspectj.lang.JoinPoint joinPoint) {
        // Both isRecording and the join point are ignored; recording is toggled with
        // INVALID_VALUE.
        playBottomControlView.presenter.toggleRecord(PlayConstants.INVALID_VALUE);
    }

    static final void captureAction_aroundBody4(PlayBottomControlView playBottomControlView, org.aspectj.lang.JoinPoint joinPoint) {
        // Captures a preview with INVALID_VALUE; the join point is not used.
        playBottomControlView.presenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
    }

    /**
     * At each throw rethrow(th) site, T is inferred as RuntimeException, so the unchecked cast
     * lets any throwable, checked or not, propagate as is. The return type exists only so that
     * callers can write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    static {
        // Runs when the class loads, so the static parts exist before any instance method builds a
        // join point from them.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("PlayBottomControlView.java", PlayBottomControlView.class);
        // The name and parameter strings in each signature must match the method they describe;
        // recordAction's, for example, lists boolean isRecording.
        streamChangeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "streamChange", "com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView", "", "", "", "void"), 249);
        recordActionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "recordAction", "com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView", "boolean", "isRecording", "", "void"), 263);
        captureActionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "captureAction", "com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView", "", "", "", "void"), 268);
    }
}
