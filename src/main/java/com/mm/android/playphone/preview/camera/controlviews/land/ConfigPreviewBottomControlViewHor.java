/*
 * Shows a landscape settings panel with four tabs: smooth, flip, image adjustment and adaptive.
 * Clicking a tab body runs onClick, which highlights that tab and makes its layout the only
 * visible one of the four. Controls inside each tab take one of two paths. Some call the presenter
 * directly (setVideoMode, setNetAdapt, adjustColor). Others post a PlayHelper event carrying a
 * Bundle, and the handler of that event tells the buttons apart by their "integer_param" code.
 * setPresenter must run before any click, because the listeners call the presenter without a null
 * check. On devices where isPad() is true, hiding the panel also posts removeControlViewAction.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;

/**
 * Is its own click listener only for the four tab bodies; every inner control gets its own
 * anonymous listener instead.
 */
public class ConfigPreviewBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener{
    /**
     * Content layouts, one per tab; after a successful tab click exactly one of them is VISIBLE.
     */
    private View smoothLayout, flipLayout, adjustLayout, adaptiveLayout;
    /**
     * Tab headers wired to this class's onClick; their ids are the only ones onClick acts on.
     */
    private View smoothBody, flipBody, adaptiveBody, adjustBody;
    /**
     * Tab currently highlighted; it stays null until the first accepted tab click, so that first
     * click can never hit the same-tab early return.
     */
    private View selectedTab;

    private ImageView brightnessBtn, saturationBtn, contrastBtn, hueBtn,focusBtn,zoomBtn;

    /**
     * Stays null until setPresenter; any click that reaches a presenter call before then throws a
     * NullPointerException.
     */
    private PlayPresenter2 presenter;

    public ConfigPreviewBottomControlViewHor(Context context) {
        super(context);
        initAnimations(context);
    }

    public ConfigPreviewBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public ConfigPreviewBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this view, which is
        // what lets the findViewById calls in initViews find them, so this must run first.
        mInflater.inflate(R.layout.config_preview_bottom_control_land, this);

        initData();
        initViews();
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    private void initViews() {
        initAdjustmentViews();
        initFlipViews();
        initAdaptiveViews();
        initSmoothViews();
    }

    /**
     * 画质调节
     */
    private void initAdjustmentViews() {
        adjustLayout = findViewById(R.id.imageadjustment_layout);
        adjustBody = findViewById(R.id.livepreview_body_imageadjustment);
        adjustBody.setOnClickListener(this);

        // The four colour buttons do not touch the presenter; each posts addColorControlViewAction
        // with its own code under the shared "integer_param" key. The handler of that event tells
        // them apart only by that code.
        brightnessBtn = (ImageView) findViewById(R.id.color_bri);
        brightnessBtn.setTag(50);
        brightnessBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 4);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });
        contrastBtn = (ImageView) findViewById(R.id.color_con);
        contrastBtn.setTag(50);
        contrastBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 5);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });
        saturationBtn = (ImageView) findViewById(R.id.color_sat);
        saturationBtn.setTag(50);
        saturationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 7);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });
        hueBtn = (ImageView) findViewById(R.id.color_hue);
        hueBtn.setTag(50);
        hueBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 6);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });

        // Unlike the four colour buttons, reset goes straight to the presenter with adjustColor(8,
        // true) rather than posting an event.
        ImageView resertImg = (ImageView) findViewById(R.id.color_resert);
        resertImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.adjustColor(8, true);
            }
        });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only a change to GONE on a device where isPad() is true posts removeControlViewAction;
        // VISIBLE or INVISIBLE, and any non-pad device, get only the base class behaviour.
        if(visibility == GONE){
            if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
                PlayHelper.startPlayerActivity(PlayEvent.removeControlViewAction);
            }
        }
    }

    /**
     * 画面翻转
     */
    private void initFlipViews() {
        flipLayout = findViewById(R.id.flip_layout);
        flipBody = findViewById(R.id.livepreview_body_picture_flip);
        flipBody.setOnClickListener(this);
        final LinearLayout rotateMirror = (LinearLayout) findViewById(R.id.rotate_mirror);
        final LinearLayout rotateFlip = (LinearLayout) findViewById(R.id.rotate_flip);
        final LinearLayout rotate90AntiCW = (LinearLayout) findViewById(R.id.rotate_anit_clockwise);
        final LinearLayout rotate90CW = (LinearLayout) findViewById(R.id.rotate_clockwise);
        final LinearLayout rotate180CW = (LinearLayout) findViewById(R.id.rotate_180);

        // Each of the five flip and rotate rows sends its own fixed mode code to setVideoMode;
        // none of them changes any selection state in this view.
        rotateMirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setVideoMode(9);
            }
        });

        rotateFlip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setVideoMode(10);
            }
        });

        rotate90CW.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setVideoMode(12);
            }
        });

        rotate90AntiCW.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setVideoMode(13);
            }
        });

        rotate180CW.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setVideoMode(14);
            }
        });
    }

    /**
     * 自适应
     */
    private void initAdaptiveViews() {
        adaptiveLayout = findViewById(R.id.adaptive_layout);
        adaptiveBody = findViewById(R.id.livepreview_body_adaptive);
        adaptiveBody.setOnClickListener(this);
        final ImageView normalBtn = (ImageView) findViewById(R.id.livepreview_normal_btn);
        final ImageView fastBtn = (ImageView) findViewById(R.id.livepreview_time_btn);
        final ImageView smoothBtn = (ImageView) findViewById(R.id.livepreview_smooth_btn);

        // The adaptive codes do not follow the button order: normal sends 0, fast sends 2 and
        // smooth sends 1.
        normalBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setNetAdapt(0);
            }
        });

        fastBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setNetAdapt(2);
            }
        });

        smoothBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setNetAdapt(1);
            }
        });
    }

    private void initSmoothViews() {
        smoothLayout = findViewById(R.id.smooth_layout);
        smoothBody = findViewById(R.id.livepreview_body_smooth);
        smoothBody.setOnClickListener(this);

        zoomBtn = (ImageView) findViewById(R.id.menu_ptz_zoom_s);
        focusBtn = (ImageView) findViewById(R.id.menu_focus_s);
        // Zoom and focus post addPtzControlViewAction with codes 1 and 2, under the same key the
        // colour buttons use.
        zoomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addPtzControlViewAction, bundle);
            }
        });
        focusBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 2);
                PlayHelper.startPlayerActivityWithBundle(PlayEvent.addPtzControlViewAction, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any id other than the four tab bodies falls through and does nothing, because inner
        // controls are handled by their own listeners.
        int id = v.getId();
        if(R.id.livepreview_body_smooth == id || R.id.livepreview_body_picture_flip == id
                || R.id.livepreview_body_imageadjustment == id || R.id.livepreview_body_adaptive == id){
            // Re-clicking the highlighted tab returns at once, so removeControlViewAction is not
            // posted again and the layouts are left as they are.
            if(v==selectedTab){
                return;
            }
            // Every tab except smooth is gated. When checkFunctionSupported(windowIndex, true)
            // returns true, the method returns before any selection or visibility change. For
            // example, clicking flip while smooth is selected leaves smooth highlighted and its
            // layout shown.
            if(R.id.livepreview_body_smooth != id){
                if (presenter.checkFunctionSupported(presenter.getWindowIndex(), true)) {
                    return;
                }
            }

            // Clearing the old highlight before setting the new one keeps at most one tab
            // selected.
            if (selectedTab != null) {
                selectedTab.setSelected(false);
            }
            v.setSelected(true);
            selectedTab=v;

            // Every accepted tab switch posts removeControlViewAction before the new layout is
            // shown.
            PlayHelper.startPlayerActivity(PlayEvent.removeControlViewAction);

            // Each branch writes all four layouts, so the result does not depend on which tab was
            // shown before.
            if (R.id.livepreview_body_smooth == id) {
                smoothLayout.setVisibility(View.VISIBLE);
                flipLayout.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.GONE);

            } else if (R.id.livepreview_body_picture_flip == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.GONE);

            } else if (R.id.livepreview_body_imageadjustment == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.VISIBLE);
                adaptiveLayout.setVisibility(View.GONE);
            } else if (R.id.livepreview_body_adaptive == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initData(){
    }
}
