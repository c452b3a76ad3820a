/*
 * A horizontally scrollable bottom control bar that shows or hides its buttons based on a
 * feature-list string read once at setup. onClick routes each tap either to a call on the
 * PlayPresenter2 given through setPresenter or to a PlayHelper player action. setPresenter must be
 * called before any tap, because onClick uses presenter without a null check. The scroll listener
 * uses computeScrollRange, which caches the content width once it is positive, to decide whether
 * the right-edge hint image is shown. Three tap actions go through private methods annotated with
 * @EventBinding, and static body methods forward to them.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.scrollview.CustomHorizontalScrollView;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.analytics.aspect.EventBinding;
import org.aspectj.lang.JoinPoint;

public class PlayBottomControlView extends BaseView {

    /**
     * Set only through setPresenter and null until then.
     */
    private PlayPresenter2 presenter;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this view. It is handed to the scroll view in setupViews.
     */
    Handler handler = new Handler();

    private ImageView wiperBtn, pirBtn, lightBtn, alarmBtn, autoTrackBtn, cloudBtn, netadaptBtn, colorBtn, rotateBtn, canvasChangeBtn, fisheyeBtn;
    private View sirenView;
    private ImageView sirenImg;
    private TextView sirenCountTxt;

    /**
     * Cached scroll limit in pixels. A value of 0 means it has not been computed yet.
     */
    private int scrollRange = 0;

    /**
     * Read once in setupViews and never reassigned, so button visibility reflects the feature list
     * as it was when this view was built.
     */
    private String deviceAbility;

    public PlayBottomControlView(Context context) {
        super(context);
        init(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_preview_bottom_control, this);
        setupViews();
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    private void setupViews() {
        // A null return would make the first contains call throw. The checks are plain substring
        // matches, so "PTZ" is found anywhere in the string, including inside a longer feature
        // name.
        deviceAbility = ProviderFactory.getDMSSMainProvider().getFeatureList();

        autoTrackBtn = (ImageView) findViewById(PlayModuleResources.Id.menu_autotrack);
        autoTrackBtn.setOnClickListener(this);
        if (deviceAbility.contains("SmartTrack")) {
            autoTrackBtn.setVisibility(VISIBLE);
        } else {
            autoTrackBtn.setVisibility(GONE);
        }

        cloudBtn = (ImageView) findViewById(PlayModuleResources.Id.menu_cloud);
        cloudBtn.setOnClickListener(this);
        if (deviceAbility.contains("PTZ")) {
            cloudBtn.setVisibility(VISIBLE);
        } else {
            cloudBtn.setVisibility(GONE);
        }

        fisheyeBtn = (ImageView) findViewById(PlayModuleResources.Id.menu_fisheye);
        fisheyeBtn.setOnClickListener(this);
        if (deviceAbility.contains("FishEye")) {
            fisheyeBtn.setVisibility(VISIBLE);
        } else {
            fisheyeBtn.setVisibility(GONE);
        }

        // canvasChange, rotate, netadapt, color, siren and light get no feature check, so they
        // keep whatever visibility the layout gives them.
        canvasChangeBtn = (ImageView) findViewById(PlayModuleResources.Id.menu_canvas_change);
        canvasChangeBtn.setOnClickListener(this);

        rotateBtn = (ImageView) findViewById(PlayModuleResources.Id.menu_rotate);
        rotateBtn.setOnClickListener(this);

        alarmBtn = (ImageView) findViewById(PlayModuleResources.Id.menu_alarm);
        alarmBtn.setOnClickListener(this);
        if (deviceAbility.contains("AlarmOut")) {
            alarmBtn.setVisibility(VISIBLE);
        } else {
            alarmBtn.setVisibility(GONE);
        }

        netadaptBtn = (ImageView) findViewById(PlayModuleResources.Id.menu_netadapt);
        netadaptBtn.setOnClickListener(this);

        colorBtn = (ImageView) findViewById(PlayModuleResources.Id.menu_color);
        colorBtn.setOnClickListener(this);

        wiperBtn = (ImageView) findViewById(PlayModuleResources.Id.menu_wiper);
        wiperBtn.setOnClickListener(this);
        if (deviceAbility.contains("Wiper")) {
            wiperBtn.setVisibility(VISIBLE);
        } else {
            wiperBtn.setVisibility(GONE);
        }

        pirBtn = (ImageView) findViewById(PlayModuleResources.Id.menu_pir);
        pirBtn.setOnClickListener(this);
        if (deviceAbility.contains("LightSound")) {
            pirBtn.setVisibility(VISIBLE);
        } else {
            pirBtn.setVisibility(GONE);
        }

        sirenView = findViewById(PlayModuleResources.Id.menu_siren);
        sirenView.setOnClickListener(this);

        // onClick reads sirenImg's visibility to decide the siren request, and this class never
        // changes that visibility.
        sirenImg = (ImageView) findViewById(PlayModuleResources.Id.siren_img);
        sirenCountTxt = (TextView) findViewById(PlayModuleResources.Id.siren_count_txt);

        lightBtn = (ImageView) findViewById(PlayModuleResources.Id.menu_light);
        lightBtn.setOnClickListener(this);

        final CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(PlayModuleResources.Id.hscroll_layout);
        final ImageView leftPull = (ImageView) findViewById(PlayModuleResources.Id.leftpull);
        final ImageView rightPull = (ImageView) findViewById(PlayModuleResources.Id.rightpull);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setHandler(this.handler);
        scrollView.setOnScrollStateChangedListener(new CustomHorizontalScrollView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(CustomHorizontalScrollView.ScrollType scrollType) {
                switch (scrollType) {
                    case IDLE:
                    // IDLE and TOUCH_SCROLL share the edge check; every other scroll type does
                    // nothing.
                    case TOUCH_SCROLL:
                        Rect rect = new Rect();
                        // getDrawingRect gives the visible area in scrolled coordinates, so
                        // rect.right equals scrollX plus the view width.
                        scrollView.getDrawingRect(rect);
                        int borderRight = rect.right;
                        computeScrollRange(scrollView);
                        // Within 50 px of the start the right hint is shown. Once the visible
                        // right edge reaches scrollRange, the hint becomes INVISIBLE and keeps its
                        // space. Example: with width 360, scrollX 720 and scrollRange 1077, right
                        // is 1080, which is at least 1077, so the hint is hidden.
                        if (scrollView.getScrollX() <= 50) {
                            leftPull.setVisibility(GONE);
                            rightPull.setVisibility(View.VISIBLE);
                        } else if (borderRight >= scrollRange) {
                            leftPull.setVisibility(GONE);
                            rightPull.setVisibility(View.INVISIBLE);
                        } else {
                            leftPull.setVisibility(GONE);
                            rightPull.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns the cached value once it is positive. Before layout the child width can be 0, which
     * gives a negative result that is not cached, so a later call recomputes it. Example: a child
     * width of 1200 with dip2px returning 246 gives 1200 - 123 = 1077.
     */
    private int computeScrollRange(HorizontalScrollView scrollView) {
        if (scrollRange > 0) {
            return scrollRange;
        }

        // The scroll view's first child must be a LinearLayout, or the cast throws.
        scrollRange = ((LinearLayout) scrollView.getChildAt(0)).getWidth();
        scrollRange = scrollRange - UIUtils.dip2px(getContext(), 82f) / 2;
        return scrollRange;
    }

    @Override
    public void onClick(View view) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);
        int id = view.getId();
        if (id == PlayModuleResources.Id.menu_cloud) {
            ptzAction();
        } else if (id == PlayModuleResources.Id.menu_fisheye) {
            // isFisheye is true when the window is not currently in fisheye mode, so each tap asks
            // for the opposite mode before the default view is restored.
            boolean isFisheye = presenter.getWindowMode() != PlayHelper.WindowMode.fisheye; //当前不是鱼眼模式时切换到鱼眼
            presenter.toggleFisheye(PlayConstants.INVALID_VALUE, isFisheye);
            PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
        } else if (id == PlayModuleResources.Id.menu_canvas_change) {
            presenter.handleUnplayedWindow();
        } else if (id == PlayModuleResources.Id.menu_autotrack) {
            presenter.startLocalRecord();
        } else if (id == PlayModuleResources.Id.menu_wiper) { //点击刮片
            // The wiper and the next button branch on their own selected state, which nothing in
            // this class sets. If unselected, the tap starts the action; if selected, it restores
            // the default view instead.
            if (!view.isSelected()) {  //未选中
                presenter.startRainBrush();
            } else {
                PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
            }
        } else if (id == PlayModuleResources.Id.menu_pir) { //点击声光警戒
            if (!view.isSelected()) {   //未选中
                presenter.openCompensation();
            } else {
                PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
            }
        } else if (id == PlayModuleResources.Id.menu_alarm) { //报警
            presenter.requestConfig();
        } else if (id == PlayModuleResources.Id.menu_siren) {  // 警笛
            // Passes true while sirenImg is visible.
            sirenAction(sirenImg.getVisibility() == View.VISIBLE);
        } else if (id == PlayModuleResources.Id.menu_light) { //灯开关
            // Requests the opposite of lightBtn's selected state. This class does not update that
            // state after the call.
            lightAction(!lightBtn.isSelected());
        }
    }

    /**
     * Each of these three methods is tagged with an analytics event type through EventBinding, and
     * the static body methods below call them directly.
     */
    @EventBinding(eventType = EventCollectionType.EventType.dm_home_preview_panAndTilt)
    private void ptzAction() {
        presenter.openPtzControl();
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_preview_openSiren)
    private void sirenAction(boolean isOpen) {
        // The siren uses code 1 through setAudioWithConfirm, while the light below uses code 0
        // through setAudio.
        presenter.setAudioWithConfirm(1, isOpen);
    }

    @EventBinding(eventType = EventCollectionType.EventType.dm_home_preview_openLight)
    private void lightAction(boolean isOpen) {
        presenter.setAudio(0, isOpen);
    }

    // Woven bodies of the @EventBinding actions; the BottomControlView*Invoker closures run them
    // when the event collection aspect wraps a tap.
    static final void ptzActionBody(PlayBottomControlView view, JoinPoint joinPoint) {
        view.ptzAction();
    }

    /**
     * isOpen is passed through unchanged, so a call through this body requests the same state as a
     * direct call.
     */
    static final void sirenActionBody(PlayBottomControlView view, boolean isOpen, JoinPoint joinPoint) {
        view.sirenAction(isOpen);
    }

    static final void lightActionBody(PlayBottomControlView view, boolean isOpen, JoinPoint joinPoint) {
        view.lightAction(isOpen);
    }
}
