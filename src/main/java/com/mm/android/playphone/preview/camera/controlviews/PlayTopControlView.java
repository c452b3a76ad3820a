/*
 * Shows the live-preview top bar, with play, stream, sound, split and fullscreen buttons, and
 * forwards their clicks to a PlayPresenter2. Four of the clicks go through private action methods.
 * Each builds a closure holding this view, its argument and a join point, and hands it to
 * EventCollectionAspect.traceEventCall. When the closure runs, it calls the matching static body
 * method, which does the presenter work. The fullscreen click goes straight to the presenter.
 * setPresenter must be called before any click or refreshStatus, since those use the presenter
 * without a null check.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.analytics.aspect.EventBinding;
import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PlayTopControlView extends BaseView implements View.OnClickListener {

    private ImageView soundSwitchBtn;
    private ImageView splitSwitchBtn;
    private ImageView startSwitchBtn;
    private ImageView streamSwitchBtn;
    private ImageView fullscreenBtn;

    /**
     * Package-private so the static body methods can read it through view.presenter; it is null
     * until setPresenter is called.
     */
    PlayPresenter2 presenter;

    /**
     * Join point descriptors for the four traced actions, shared by all instances and filled once
     * by initJoinPoints; each action method pairs one with the current view and argument via
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart playOrStopJoinPoint;
    private static JoinPoint.StaticPart splitChangeJoinPoint;
    private static JoinPoint.StaticPart audioChangeJoinPoint;
    private static JoinPoint.StaticPart streamJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * Runs once from the static block, before any instance exists. Each descriptor records a
     * method-execution of one action method, with its declaring class, parameter type, parameter
     * name and void return.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PlayTopControlView.java", PlayTopControlView.class);
        playOrStopJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "playOrStopAction", "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView", "boolean", "isSelected", "", "void"), 117);
        splitChangeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "splitChangeAction", "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView", "java.lang.String", "nextSplit", "", "void"), 125);
        audioChangeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "audioChangeAction", "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView", "boolean", "isAudioOn", "", "void"), 138);
        streamJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "streamAction", "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView", "", "", "", "void"), 188);
    }

    public PlayTopControlView(Context context) {
        super(context);
        init(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_preview_top_control, this);
        initViews();
    }


    /**
     * Only stores the reference and does not touch any icon, so the buttons keep their current
     * look until refreshStatus or the set methods run.
     */
    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;

    }

    /**
     * Binds the five buttons from the inflated layout and sends all their clicks to this view's
     * onClick; it relies on init having inflated the layout first.
     */
    private void initViews() {
        startSwitchBtn = (ImageView) findViewById(PlayModuleResources.Id.start_switch);
        streamSwitchBtn = (ImageView) findViewById(PlayModuleResources.Id.stream_switch);
        soundSwitchBtn = (ImageView) findViewById(PlayModuleResources.Id.sound_switch);
        splitSwitchBtn = (ImageView) findViewById(PlayModuleResources.Id.spilt_switch);
        fullscreenBtn = (ImageView) findViewById(PlayModuleResources.Id.window_fullscreen);
        startSwitchBtn.setOnClickListener(this);
        streamSwitchBtn.setOnClickListener(this);
        soundSwitchBtn.setOnClickListener(this);
        splitSwitchBtn.setOnClickListener(this);
        fullscreenBtn.setOnClickListener(this);
    }

    public void setStartSelected(boolean selected) {
        startSwitchBtn.setSelected(selected);
    }

    /**
     * true selects the livepreview_window_clear_n drawable and false selects
     * livepreview_window_smooth_n.
     */
    public void setStreamIcon(boolean subStream) {
        int resId = subStream ? PlayModuleResources.Drawable2.livepreview_window_clear_n : PlayModuleResources.Drawable2.livepreview_window_smooth_n;
        streamSwitchBtn.setImageResource(resId);
    }


    /**
     * Updating the sound icon also clears the split button's selected state, so every audio
     * refresh unselects split.
     */
    public void setSoundIcon(boolean isSoundOn) {
        int resId = isSoundOn ? PlayModuleResources.Drawable2.livepreview_window_audioon_n : PlayModuleResources.Drawable2.livepreview_window_audiooff_n;
        soundSwitchBtn.setImageResource(resId);
        setSplitSelected(false);
    }


    /**
     * Only the four, nine and sixteen modes change the split icon; any other mode keeps the
     * current one. The fullscreen button is unselected in every case.
     */
    public void setSplitMode(PlayHelper.SpliteMode mode) {

        switch (mode) {
            case four:
                splitSwitchBtn.setImageResource(PlayModuleResources.Drawable2.livepreview_window_foursplit);
                break;

            case nine:
                splitSwitchBtn.setImageResource(PlayModuleResources.Drawable2.livepreview_window_ninesplit);
                break;

            case sixteen:
                splitSwitchBtn.setImageResource(PlayModuleResources.Drawable2.livepreview_window_sixteensplit);
                break;

            default:
                break;
        }
        fullscreenBtn.setSelected(false);

    }


    /**
     * Reached only through the closure. The isSelected flag and the join point are unused.
     * presenter.previewCurrentWindow is called, and then a selected start button is unselected, so
     * this method never leaves the button selected.
     */
    static final void playOrStopBody(PlayTopControlView view, boolean isSelected, JoinPoint joinPoint) {
        view.presenter.previewCurrentWindow();
        if (view.startSwitchBtn.isSelected()) {
            view.setStartSelected(false);
        }
    }

    /**
     * Traced wrapper for playOrStopBody. The boolean is boxed into both the closure state and the
     * join point's arguments, and TopControlViewInvoker unboxes it when run. Any Throwable from
     * tracing is rethrown unchanged through sneakyThrow.
     */
    @EventBinding(eventType = EventCollectionType.EventType.dm_home_preview_play)
    private void playOrStopAction(boolean isSelected) {
        try {
            EventCollectionAspect aspect = EventCollectionAspect.getInstance();
            aspect.traceEventCall(new TopControlViewInvoker(new Object[]{this, Conversions.booleanObject(isSelected), Factory.makeJP(playOrStopJoinPoint, this, this, Conversions.booleanObject(isSelected))}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * nextSplit only travels with the trace. The mode is taken again from
     * presenter.getNextSpliteMode, then read back with getSpliteMode for the icon, so the icon
     * shows what the presenter actually stored. Fullscreen state is turned off last.
     */
    static final void splitChangeBody(PlayTopControlView view, String nextSplit, JoinPoint joinPoint) {
        view.presenter.setSplitMode(view.presenter.getNextSpliteMode());
        view.setSplitMode(view.presenter.getSpliteMode());
        view.presenter.setFullScreenState(false);
    }

    /**
     * Traced wrapper for splitChangeBody; the String goes as it is into the closure state and the
     * join point, and TopControlViewSplitInvoker casts it back.
     */
    @EventBinding(eventType = EventCollectionType.EventType.dm_home_preview_4splitScreen)
    private void splitChangeAction(String nextSplit) {
        try {
            EventCollectionAspect aspect = EventCollectionAspect.getInstance();
            aspect.traceEventCall(new TopControlViewSplitInvoker(new Object[]{this, nextSplit, Factory.makeJP(splitChangeJoinPoint, this, this, nextSplit)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Traced wrapper for audioChangeBody; the boolean is boxed for the closure and join point, and
     * TopControlViewAudioInvoker unboxes it.
     */
    @EventBinding(eventType = EventCollectionType.EventType.dm_home_preview_openVoice)
    private void audioChangeAction(boolean isAudioOn) {
        try {
            EventCollectionAspect aspect = EventCollectionAspect.getInstance();
            aspect.traceEventCall(new TopControlViewAudioInvoker(new Object[]{this, Conversions.booleanObject(isAudioOn), Factory.makeJP(audioChangeJoinPoint, this, this, Conversions.booleanObject(isAudioOn))}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The argument is not used. Audio is toggled on the selected window, and
     * the icon reflects the presenter's result afterwards.
     */
    static final void audioChangeBody(PlayTopControlView view, boolean isAudioOn, JoinPoint joinPoint) {
        view.presenter.startPlayWindow(PlayConstants.INVALID_VALUE);
        view.setSoundIcon(view.presenter.isCurrentAudioOpen());
    }

    /**
     * Disables the start and split buttons and dims them to half opacity; stream, sound and
     * fullscreen stay enabled, and this class has no method that re-enables them.
     */
    public void disableSwitches() {
        startSwitchBtn.setEnabled(false);
        startSwitchBtn.setAlpha(0.5f);

        splitSwitchBtn.setEnabled(false);
        splitSwitchBtn.setAlpha(0.5f);
    }

    /**
     * Syncs the start button with presenter.isPlaying and the stream icon with the stream type.
     * Only an exact match with subStreamType passes true to setStreamIcon; any other value passes
     * false. The sound and split icons are left alone.
     */
    public void refreshStatus() {

        setStartSelected(presenter.isPlaying());

        boolean subStream = presenter.getStreamType() == PreviewStreamPresenter.subStreamType;
        setStreamIcon(subStream);


    }

    /**
     * Start passes the button's current selected state and then calls
     * PlayHelper.startPlayerActivity with controlOperateAction. Sound passes whether audio is open
     * now. Split passes the name of the next mode, for example "nine" when getNextSpliteMode
     * returns nine.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PlayModuleResources.Id.start_switch) {
            playOrStopAction(startSwitchBtn.isSelected());
            PlayHelper.startPlayerActivity(PlayEvent.controlOperateAction);
        } else if (id == PlayModuleResources.Id.stream_switch) {
            streamAction();
        } else if (id == PlayModuleResources.Id.sound_switch) {
            audioChangeAction(presenter.isCurrentAudioOpen());
        } else if (id == PlayModuleResources.Id.spilt_switch) {
            splitChangeAction(presenter.getNextSpliteMode().name());
        } else if (id == PlayModuleResources.Id.window_fullscreen) {
            presenter.switchFullScreen();
        }
    }

    public void setSplitSelected(boolean selected) {
        splitSwitchBtn.setSelected(selected);
    }

    /**
     * Does nothing while the presenter is not playing. Otherwise it picks the other stream: main
     * becomes sub, and any other type, sub included, becomes main.
     */
    static final void streamBody(PlayTopControlView view, JoinPoint joinPoint) {
        if (!view.presenter.isPlaying()) {
            return;
        }
        int streamType = view.presenter.getStreamType() == PreviewStreamPresenter.mainStreamType ? PreviewStreamPresenter.subStreamType
                : PreviewStreamPresenter.mainStreamType;
        // Switched through onLiveStopped, as the stream panels' sd/hd buttons do; setStreamType
        // (the panels' edit buttons) only loads the device for the stream's settings.
        view.presenter.onLiveStopped(streamType);
    }

    /**
     * Traced wrapper for streamBody; with no argument, the closure state holds only this view and
     * the join point.
     */
    @EventBinding(eventType = EventCollectionType.EventType.dm_home_preview_switchStream)
    private void streamAction() {
        try {
            EventCollectionAspect aspect = EventCollectionAspect.getInstance();
            aspect.traceEventCall(new PlayTopControlViewAdvice(new Object[]{this, Factory.makeJP(streamJoinPoint, this, this)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 原样抛出切面调用中的异常
     * */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable, checked or not, is
        // thrown without wrapping. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...); the method never returns.
        throw (T) thrown;
    }
}
