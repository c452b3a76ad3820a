/*
 * Builds the lite center control strip of the camera preview, made up of playback, memory switch,
 * record, capture and talk buttons that forward taps to a PlayPresenter2. Inflation runs inside
 * EventCollectionAspect.logTimeTaken. The playback, capture and record taps go through
 * traceEventCall, each with a static join-point part created once in the static initializer, and
 * the work itself sits in the static do* methods. setPresenter must come before any tap or icon
 * update, because it reads the presenter at once and the click handlers rely on it.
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
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PlayCenterControlLiteView extends BaseView implements View.OnClickListener {



    /**
     * Holds the record, capture, memory and talk buttons; showContainer makes it visible.
     */
    private View centerMainContainer;
    private PlayPresenter2 presenter;
    /**
     * Set during inflation and used by the talk long-press to vibrate.
     */
    private Context context;

    private ImageView playbackMenu;
    private ImageView memorySwitch;
    private ImageView recordMenu;
    private ImageView captureMenu;
    private ImageView talkMenu;

    public enum CenterMode {
        main,
        ptz,
        flash,
        config,
        rainbrush,
        pir
    }


    /**
     * Declares Throwable because inflateView passes on whatever the aspect call throws.
     */
    public PlayCenterControlLiteView(Context context) throws Throwable {
        super(context);
        inflateView(context);
    }

    public PlayCenterControlLiteView(Context context, @Nullable AttributeSet attrs) throws Throwable {
        super(context, attrs);
        inflateView(context);
    }

    public PlayCenterControlLiteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    private void inflateView(Context context) throws Throwable{
        // Times the inflation: logTimeTaken receives a closure holding the view, context and join
        // point, and the layout work is in doAddView.
        JoinPoint joinPoint = Factory.makeJP(addViewJoinPoint, this, this, context);
        EventCollectionAspect aspect = EventCollectionAspect.getInstance();
        aspect.logTimeTaken(new CenterControlLiteViewContextInvoker(new Object[]{this, context, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void doAddView(PlayCenterControlLiteView view, Context context, JoinPoint rjp){
        // Stored before inflating so the long-press listener has a context to vibrate with.
        view.context = context;
        LayoutInflater.from(context).inflate(R.layout.play_preview_center_lite_control, view);
        view.setupViews();
    }


    private void setupViews() {
        initViews();
    }



    private void initViews() {
        centerMainContainer = findViewById(R.id.center_main_container);

        playbackMenu = (ImageView) findViewById(R.id.home_menu_playback);
        playbackMenu.setOnClickListener(this);

        // Record, capture, memory and talk are looked up inside the main container, while playback
        // is looked up in the whole view.
        memorySwitch = (ImageView) centerMainContainer.findViewById(R.id.home_memory_switch);
        memorySwitch.setOnClickListener(this);

        recordMenu = (ImageView) centerMainContainer.findViewById(R.id.home_menu_record);
        recordMenu.setOnClickListener(this);

        captureMenu = (ImageView) centerMainContainer.findViewById(R.id.home_menu_capture);
        captureMenu.setOnClickListener(this);

        talkMenu = (ImageView) centerMainContainer.findViewById(R.id.menu_talk);
        talkMenu.setOnClickListener(this);

        // This second lookup searches the whole view; its result is the one kept in talkMenu and
        // given the long-press listener.
        talkMenu = (ImageView) findViewById(R.id.menu_talk);
        talkMenu.setOnClickListener(this);
        talkMenu.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Long-press talk is ignored for push device types. Returning false there
                // lets the normal click still fire.
                if (presenter.getDeviceType2() == PlayHelper.PlayDeviceType.common_push
                        || presenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push){
                    return false;
                }
                // Returning true consumes the long press, so no ordinary click follows once device
                // talk starts.
                CommonHelper.longClickVibrator(context);
                presenter.startDeviceTalk();
                return true;
            }
        });

    }

    /**
     * Shows the memory-open icon only when the presenter is in max mode and not every window is
     * closed; any other state shows the close-all icon.
     */
    public void updateMemorySwitchIcon() {
        if (presenter.isMaxShown() && !presenter.isAllClosed()) {
            memorySwitch.setImageResource(R.drawable.livepreview_body_memoryopen_n);
        } else {
            memorySwitch.setImageResource(R.drawable.livepreview_body_closeall_n);
        }
    }

    public void setMemoryEnabled(boolean enabled) {
        // Chooses the icon from enabled alone, without the isAllClosed check that
        // updateMemorySwitchIcon makes, then pushes the mode to the presenter.
        memorySwitch.setImageResource(enabled ? R.drawable.livepreview_body_closeall_n : R.drawable.livepreview_body_memoryopen_n);
        presenter.setMaxMode(enabled);

    }

    public void setTalkIcon(boolean talkIcon) {
        if (talkIcon) {
            talkMenu.setImageResource(R.drawable.livepreview_body_talkon_h);
        }else {
            talkMenu.setImageResource(R.drawable.livepreview_body_talkoff_n);
        }
    }

    public void setRecordSelected(boolean recording) {
        recordMenu.setSelected(recording);
    }

    public View getMenuTalk() {
        return talkMenu;
    }

    public void showContainer() {
        centerMainContainer.setVisibility(View.VISIBLE);
    }

    public void disableMenus() {
        // Only playback and the memory switch are dimmed; record, capture and talk stay active,
        // and nothing here re-enables the two.
        playbackMenu.setEnabled(false);
        playbackMenu.setAlpha(0.5F);
        memorySwitch.setEnabled(false);
        memorySwitch.setAlpha(0.5F);
    }

    public void revealContainer() {
        showContainer();
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
        // Refreshes the memory icon at once, so presenter must not be null when passed here.
        updateMemorySwitchIcon();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.home_menu_playback == id) {
            playbackAction();

        } else if (R.id.home_menu_capture == id) {
            captureAction();

        } else if (R.id.home_menu_record == id) {
            // The current recording state is passed only for the analytics event; doRecord toggles
            // without using it.
            recordAction(presenter.isCurrentRecording());

        }else if (R.id.menu_talk == id){
            presenter.startChannelTalk();

        } else if (R.id.home_memory_switch == id) {
            // Drops a second tap that comes too soon after the first, so one gesture does not flip
            // the state twice.
            if(UIUtils.isFastDoubleClick()){
                return;
            }
            presenter.onStateChanged(false, presenter.isAllClosed());

        }
    }

    static {
        // Runs before any join-point field is read; the fields below have no initializers, so the
        // values set here are kept.
        initJoinPoints();
    }

    private static JoinPoint.StaticPart addViewJoinPoint;
    private static JoinPoint.StaticPart playbackJoinPoint;
    private static JoinPoint.StaticPart captureJoinPoint;
    private static JoinPoint.StaticPart recordJoinPoint;

    private static void initJoinPoints() {
        Factory factory =
                new Factory("PlayCenterControlLiteView.java", PlayCenterControlLiteView.class);
        // The addView static part takes a Context parameter; inflateView uses it for its timing
        // join point.
        addViewJoinPoint =
                factory.makeSJP("method-execution", factory.makeMethodSig("2", "addView", "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView", "android.content.Context", "context", "", "void"), 71);
        playbackJoinPoint =
                factory.makeSJP("method-execution", factory.makeMethodSig("2", "playbackAction", "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView", "", "", "", "void"), 207);
        captureJoinPoint =
                factory.makeSJP("method-execution", factory.makeMethodSig("2", "captureAction", "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView", "", "", "", "void"), 211);
        recordJoinPoint =
                factory.makeSJP("method-execution", factory.makeMethodSig("2", "recordAction", "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView", "boolean", "isRecording", "", "void"), 216);
    }

    @EventBinding(eventType= EventCollectionType.EventType.dm_home_preview_openPlayback)
    private void playbackAction() {
        try {
            // Hands traceEventCall a closure with the view and join point; the presenter call is
            // in doSwitchToPreviewNav, and throwables are rethrown unchanged.
            JoinPoint joinPoint = Factory.makeJP(playbackJoinPoint, this, this);
            EventCollectionAspect aspect = EventCollectionAspect.getInstance();
            aspect.traceEventCall(new CenterControlLiteViewInvoker(new Object[]{PlayCenterControlLiteView.this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void doSwitchToPreviewNav(PlayCenterControlLiteView view, JoinPoint rjp) {
        // Passes the enum constant's name, the string "preview_nav", as the argument.
        view.presenter.openPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
    }

    @EventBinding(eventType= EventCollectionType.EventType.dm_home_preview_screenshot)
    private void captureAction() {
        try {
            JoinPoint joinPoint = Factory.makeJP(captureJoinPoint, this, this);
            EventCollectionAspect aspect = EventCollectionAspect.getInstance();
            aspect.traceEventCall(new CenterControlLiteViewToggleInvoker(new Object[]{PlayCenterControlLiteView.this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    static final void doCapture(PlayCenterControlLiteView view, JoinPoint rjp) {
        view.presenter.tryCapturePreview(PlayConstants.INVALID_VALUE);
    }


    @EventBinding(eventType= EventCollectionType.EventType.dm_home_preview_recording)
    private void recordAction(boolean isRecording) {
        try {
            JoinPoint joinPoint = Factory.makeJP(recordJoinPoint, this, this, Conversions.booleanObject(isRecording));
            EventCollectionAspect aspect = EventCollectionAspect.getInstance();
            aspect.traceEventCall(new CenterControlLiteViewValueInvoker(new Object[]{PlayCenterControlLiteView.this, Conversions.booleanObject(isRecording), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void doRecord(PlayCenterControlLiteView view, boolean isRecording, JoinPoint rjp) {
        // Neither isRecording nor rjp is read; the toggle does not depend on the passed state.
        view.presenter.toggleRecord(PlayConstants.INVALID_VALUE);
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets checked throwables from the aspect calls escape playbackAction,
        // captureAction and recordAction without throws clauses.
        throw (T) thrown;
    }

}
