/*
 * Builds the expandable bottom control strip of the camera preview. It inflates its layout, shows
 * or hides feature menus based on the feature list from the main provider, and routes taps to a
 * PlayPresenter2. Outside callers drive what it shows: menu selection through setCenterMode and
 * the setters, the siren countdown through startCountdown, tickCountdown and stopCountdown with a
 * Handler the caller owns, and the siren/light layout through updateSirenMode. The pan-tilt, siren
 * and light taps are handed to EventCollectionAspect as closures, each with a static join-point
 * part built once in the static initializer. The presenter calls for those three taps sit in
 * static do* methods.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.analytics.aspect.EventBinding;
import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PlayBottomExpandView extends BaseView {

    private ImageView expandImage;
    private TextView expandText;
    private ImageView favoriteSwitch;

    private ImageView ptzMenu;
    private ImageView fisheyeMenu;
    private ImageView wiperMenu;
    private ImageView pirMenu;

    private View sirenMenu;
    private ImageView sirenImage;
    private TextView  sirenCountText;
    private ImageView lightMenu;

    private ExpandView expandView;

    private PlayPresenter2 presenter;

    /**
     * Seconds left on the siren countdown, shown as text such as "5S"; stopCountdown sets it to -1
     * when no countdown is running.
     */
    private int countdown;

    /**
     * Feature list read once at construction; menu visibility tests it with substring contains, so
     * later feature changes are not picked up.
     */
    private String deviceCapabilities;

    public PlayBottomExpandView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_expand_control, this);
        initViews();
    }

    private void initViews(){
        // A null feature list would throw at the first contains call below; visibility set here
        // changes later only through updateSirenMode.
        deviceCapabilities = ProviderFactory.getDMSSMainProvider().getFeatureList();

        favoriteSwitch = (ImageView) findViewById(R.id.favorite_switch);
        favoriteSwitch.setOnClickListener(this);

        ptzMenu = (ImageView) findViewById(R.id.menu_cloud);
        ptzMenu.setOnClickListener(this);
        // Substring match: any feature entry containing "PTZ" makes the menu visible.
        if (deviceCapabilities.contains("PTZ")){
            ptzMenu.setVisibility(VISIBLE);
        } else {
            ptzMenu.setVisibility(GONE);
        }

        fisheyeMenu = (ImageView) findViewById(R.id.menu_fisheye);
        fisheyeMenu.setOnClickListener(this);
        if (deviceCapabilities.contains("FishEye")){
            fisheyeMenu.setVisibility(VISIBLE);
        } else {
            fisheyeMenu.setVisibility(GONE);
        }

        wiperMenu = (ImageView) findViewById(R.id.menu_wiper);
        wiperMenu.setOnClickListener(this);
        if (deviceCapabilities.contains("Wiper")){
            wiperMenu.setVisibility(VISIBLE);
        } else {
            wiperMenu.setVisibility(GONE);
        }

        pirMenu = (ImageView) findViewById(R.id.menu_pir);
        pirMenu.setOnClickListener(this);
        if (deviceCapabilities.contains("LightSound")){
            pirMenu.setVisibility(VISIBLE);
        } else {
            pirMenu.setVisibility(GONE);
        }


        // The siren menu is a container whose image and countdown text swap visibility as a
        // countdown starts and stops, and onClick reads that swap to decide between on and off.
        sirenMenu       = findViewById(R.id.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImage      = (ImageView) findViewById(R.id.siren_img);
        sirenCountText  = (TextView)  findViewById(R.id.siren_count_txt);


        lightMenu = (ImageView) findViewById(R.id.menu_light);
        lightMenu.setOnClickListener(this);

        expandView = (ExpandView) findViewById(R.id.expand_view);
        // onClick handles these three (as PlayBottomControlView does), but nothing registered it;
        // auto tracking shows where the edition has it, as in PlayBottomControlView
        findViewById(R.id.menu_canvas_change).setOnClickListener(this);
        findViewById(R.id.menu_alarm).setOnClickListener(this);
        View autoTrackMenu = findViewById(R.id.menu_autotrack);
        autoTrackMenu.setOnClickListener(this);
        autoTrackMenu.setVisibility(deviceCapabilities.contains("SmartTrack") ? VISIBLE : GONE);
        expandImage = (ImageView) findViewById(R.id.expand_img);
        expandText  = (TextView) findViewById(R.id.expand_txt);
        expandText.setOnClickListener(this);
        expandImage.setOnClickListener(this);

        // Sets the height to zero directly rather than through animateExpand, so a collapsed panel
        // starts closed without animating.
        if (!expandView.isExpanded()) {
            expandView.setViewHeight(expandView, 0);
        }
    }

    /**
     * Must be called before any tap other than expand reaches onClick, since those branches all
     * read presenter.
     */
    public void setPresenter(PlayPresenter2 p) {
        presenter = p;
    }

    /**
     * At most one of the pan-tilt, wiper and PIR menus is marked; modes other than ptz, rainbrush
     * and pir leave all three unselected. That selection later decides in onClick whether a tap
     * starts the mode or restores the default view.
     */
    public void setCenterMode(PlayCenterControlView.CenterMode mode) {
        clearMenuSelection();
        switch (mode) {
            case ptz:
                ptzMenu.setSelected(true);
                break;
            case rainbrush:
                wiperMenu.setSelected(true);
                break;
            case pir:
                pirMenu.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing in this class turns the switch back on.
     */
    public void disableFavoriteSwitch() {
        favoriteSwitch.setEnabled(false);
        favoriteSwitch.setAlpha(0.5F);
    }

    /**
     * Fisheye selection is left as it is; it has its own setter.
     */
    public void clearMenuSelection() {
        ptzMenu.setSelected(false);
        wiperMenu.setSelected(false);
        pirMenu.setSelected(false);
    }

    public void setFisheyeSelected(boolean selected) {
        fisheyeMenu.setSelected(selected);
    }

    /**
     * The caller's handler must route message 3001 to tickCountdown for the count to advance.
     * Example: count 3 shows "3S", hides the siren image and posts 3001 one second later; removing
     * first keeps a single pending tick. A count of zero or less goes straight to stopCountdown.
     */
    public void startCountdown(int count, final Handler handler) {
        countdown = count;
        if (countdown > 0) {
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(countdown + "S");
            sirenImage.setVisibility(GONE);

            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000L);
        } else {
            stopCountdown(handler);
        }
    }

    /**
     * Clears every pending message and callback on the handler, not only 3001 and 3002, so
     * anything else posted to the same handler is dropped too.
     */
    public void stopCountdown(Handler handler) {
        countdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImage.setVisibility(VISIBLE);

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * type is not used; isOpen alone sets the light menu's selected state, which onClick reads to
     * choose the next request.
     */
    public void setLightSelected(String type, boolean isOpen) {
        lightMenu.setSelected(isOpen);
    }

    /**
     * Example from 2: countdown becomes 1, startCountdown shows "1S" and a 3001 tick follows a
     * second later. From 1: countdown becomes 0, the text still reads "1S", and message 3002 is
     * posted one second later instead of another tick.
     */
    public void tickCountdown(Handler handler) {
        --countdown;
        if(countdown <= 0){
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000L);
        }else {
            // startCountdown already reposts 3001; the remove that follows still leaves one
            // pending tick.
            startCountdown(countdown, handler);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000L);
        }
    }

    /**
     * Both branches replace the capability-based visibility from initViews. Enabled swaps the
     * feature menus for siren and light and resets any running countdown. Disabled shows the four
     * feature menus without reading the feature list.
     */
    public void updateSirenMode(boolean alarmQuickBtnEnabled, Handler handler) {
        if(alarmQuickBtnEnabled){
            sirenMenu.setVisibility(View.VISIBLE);
            sirenMenu.setSelected(false);
            lightMenu.setVisibility(View.VISIBLE);

            stopCountdown(handler);

            pirMenu.setVisibility(View.GONE);
            ptzMenu.setVisibility(View.GONE);
            fisheyeMenu.setVisibility(View.GONE);
            wiperMenu.setVisibility(View.GONE);
        }else {
            sirenMenu.setVisibility(View.GONE);
            lightMenu.setVisibility(View.GONE);

            pirMenu.setVisibility(View.VISIBLE);
            ptzMenu.setVisibility(View.VISIBLE);
            fisheyeMenu.setVisibility(View.VISIBLE);
            wiperMenu.setVisibility(View.VISIBLE);
        }
    }

    // true greys out and disables the siren and light menus
    public void setSirenLightEnabled(boolean enabled) {
        if (enabled) {
            sirenMenu.setAlpha(0.5F);
            sirenMenu.setEnabled(false);
            lightMenu.setAlpha(0.5F);
            lightMenu.setEnabled(false);
        } else {
            sirenMenu.setAlpha(1.0F);
            sirenMenu.setEnabled(true);
            lightMenu.setAlpha(1.0F);
            lightMenu.setEnabled(true);
        }
    }

    /**
     * Expanded, the text under the switched arrow image says Collapse, what a tap then does. The
     * height change is handled by ExpandView.
     */
    public void setExpanded(boolean expanded) {
        // ExpandView keeps the expanded state and this view stores none, so onClick toggles by
        // reading isExpanded.
        expandView.animateExpand(expanded);
        if (expanded) {
            expandText.setText(R.string.device_module_ds_close);
            expandImage.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_open_n));
        } else {
            expandText.setText(R.string.fun_more);
            expandImage.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_close_n));
        }
    }

    @Override
    public void onClick(View v) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);

        int id = v.getId();

        if (id == R.id.menu_cloud) {
            ptzAction();

        } else if (id == R.id.menu_fisheye) {

            // Turns fisheye on when the window is not in fisheye mode and off when it is, then
            // asks the player activity to restore its default view.
            PlayPresenter2 presenter = this.presenter;
            presenter.toggleFisheye(PlayConstants.INVALID_VALUE, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);

            PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);

        } else if (id == R.id.menu_canvas_change) {
            presenter.handleUnplayedWindow();

        } else if (id == R.id.menu_autotrack) {
            presenter.startLocalRecord();

        } else if (id == R.id.menu_wiper) {
            // The selected state from setCenterMode picks the branch: unselected starts the wiper,
            // selected returns to the default view.
            if (!v.isSelected()){
                presenter.startRainBrush();
            }else {
                PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
            }

        } else if (id == R.id.menu_pir) {
            // As with the wiper, selection from setCenterMode chooses between opening compensation
            // and the default view.
            if (!v.isSelected()){
                presenter.openCompensation();
            }else {
                PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
            }

        } else if (id == R.id.menu_alarm) {
            presenter.requestConfig();

        } else if (id == R.id.menu_siren) {
            // The siren image is hidden while a countdown shows, so a tap during a countdown sends
            // false and a tap at other times sends true.
            boolean isOpen = sirenImage.getVisibility() == VISIBLE;

            sirenAction(isOpen);

        } else if (id == R.id.menu_light) {
            // Requests the opposite of the current selection; the menu only changes when
            // setLightSelected is called back.
            boolean isOpen = !lightMenu.isSelected();

            lightAction(isOpen);

        } else if (id == R.id.expand_txt || id == R.id.expand_img) {
            setExpanded(!expandView.isExpanded());


        } else if (id == R.id.favorite_switch) {

            onFavoriteSwitchClick();

        }
    }

    private void onFavoriteSwitchClick() {
        presenter.openFavoritePage();
    }



    static {
        // Static initializers run in source order; the join-point fields below have no
        // initializers, so the values set here survive, whereas adding "= null" to them would
        // reset them afterwards.
        initJoinPoints();
    }

    private static JoinPoint.StaticPart ptzJoinPoint;
    private static JoinPoint.StaticPart sirenJoinPoint;
    private static JoinPoint.StaticPart lightJoinPoint;

    private static void initJoinPoints() {
        // Each static part describes one private void method, by name and parameter, for the
        // analytics aspect; the names match ptzAction, sirenAction and lightAction.
        Factory factory =
                new Factory("PlayBottomExpandView.java", PlayBottomExpandView.class);
        ptzJoinPoint =
                factory.makeSJP("method-execution", factory.makeMethodSig("2", "ptzAction", "com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView", "", "", "", "void"), 309);
        sirenJoinPoint =
                factory.makeSJP("method-execution", factory.makeMethodSig("2", "sirenAction", "com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView", "boolean", "isOpen", "", "void"), 313);
        lightJoinPoint =
                factory.makeSJP("method-execution", factory.makeMethodSig("2", "lightAction", "com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView", "boolean", "isOpen", "", "void"), 317);
    }


    @EventBinding(eventType= EventCollectionType.EventType.dm_home_preview_panAndTilt)
    private void ptzAction() {
        try {
            // Builds the runtime join point from the static part and this view, then passes
            // EventCollectionAspect a closure holding the view and join point. Any throwable,
            // checked or not, is rethrown unchanged.
            JoinPoint joinPoint = Factory.makeJP(ptzJoinPoint, this, this);
            EventCollectionAspect aspect = EventCollectionAspect.getInstance();
            aspect.traceEventCall(new BottomExpandViewInvoker(new Object[]{PlayBottomExpandView.this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Static, so the view comes in as the first argument; rjp is not read.
     */
    static final void doPtzAction(PlayBottomExpandView view, JoinPoint rjp){
        view.presenter.openPtzControl();
    }

    @EventBinding(eventType= EventCollectionType.EventType.dm_home_preview_openSiren)
    private void sirenAction(boolean isOpen) {
        try {
            // isOpen is boxed both for the join point's argument list and for the closure's state
            // array.
            JoinPoint joinPoint = Factory.makeJP(sirenJoinPoint, this, this, Conversions.booleanObject(isOpen));
            EventCollectionAspect aspect = EventCollectionAspect.getInstance();
            aspect.traceEventCall(new BottomExpandViewValueInvoker(new Object[]{PlayBottomExpandView.this, Conversions.booleanObject(isOpen), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void doSirenAction(PlayBottomExpandView view, boolean isOpen, JoinPoint rjp){
        // Siren requests go through setAudioWithConfirm with type 1, while light requests use
        // setAudio with type 0.
        view.presenter.setAudioWithConfirm(1, isOpen);
    }

    @EventBinding(eventType= EventCollectionType.EventType.dm_home_preview_openLight)
    private void lightAction(boolean isOpen) {
        try {
            JoinPoint joinPoint = Factory.makeJP(lightJoinPoint, this, this, Conversions.booleanObject(isOpen));
            EventCollectionAspect aspect = EventCollectionAspect.getInstance();
            aspect.traceEventCall(new BottomExpandViewFlagInvoker(new Object[]{PlayBottomExpandView.this, Conversions.booleanObject(isOpen), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void doLightAction(PlayBottomExpandView view, boolean isOpen, JoinPoint rjp){
        view.presenter.setAudio(0, isOpen);
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable leave without a throws clause; the
        // RuntimeException return type lets callers write throw rethrow(...), although it never
        // returns.
        throw (T) thrown;
    }
}
