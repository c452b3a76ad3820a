/*
 * A bottom-bar settings view that inflates one layout holding a menu panel and four sub-panels and
 * swaps between them. Taps on menu icons go through onClick to showPanel, which hides every panel,
 * shows the chosen one and records it in currentPanel. Taps inside sub-panels either pass a fixed
 * numeric code to the inherited presenter or ask PlayHelper to start a player action with an
 * integer in a Bundle. handleBack reads currentPanel to decide between leaving the bar and
 * returning to the menu, and lastSelectedView carries the selection highlight from one click to
 * the next.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.views.PlayBottomBaseView;

/**
 * 配置设置页面
 */

public class PlayBottomConfigView extends PlayBottomBaseView {

    /**
     * Panel containers found by the bind methods. currentPanel points at whichever of the five
     * showPanel last made visible, and it stays null until showPanel first runs.
     */
    View menuView, smoothView, rotateView, colorView, netadaptView, currentPanel;
    ImageView smoothImg, rotateImg, colorImg, netadaptImg;

    ImageView focusImg, zoomImg, mirrorImg, left180Img, left90Img, right90Img, right180Img, brightImg, contrastImg, imgAdjustImg,
        saturationImg, defaultImg, autoImg, sdImg, hdImg;

    /**
     * The view that got the previous click. onClick clears its selected state before handling the
     * next click, so at most one control this class highlights stays selected.
     */
    View lastSelectedView;

    /**
     * Codes accepted by showPanel. They are final ints with constant initialisers, which makes
     * them constant variables, so they work as switch case labels even though they are instance
     * fields.
     */
    public final int PANEL_MENU = 0;
    public final int PANEL_SMOOTH = 1;
    public final int PANEL_ROTATE = 2;
    public final int PANEL_COLOR = 3;
    public final int PANEL_NETADAPT = 4;

    public PlayBottomConfigView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomConfigView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomConfigView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view. That must
     * happen before initViews, because every bind method looks them up with findViewById.
     */
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_preview_bottom_config, this);
        initViews();
    }

    @Override
    public void initViews() {
        // The base setup runs first. backButton and presenter are used later in this class but are
        // not declared here, so they come from the base class.
        super.initViews();
        bindMenuViews();
        bindSmoothViews();
        bindRotateViews();
        bindColorViews();
        bindNetadaptViews();
    }

    /**
     * 找出首界面的子View
     */
    private void bindMenuViews() {
        // Each bind method finds its panel container first and then searches for children only
        // inside it. A missing id yields null and the next call throws, and a child that is not an
        // ImageView fails the cast.
        menuView = findViewById(PlayModuleResources.Id.parent_view);
        smoothImg = (ImageView) menuView.findViewById(PlayModuleResources.Id.smooth_img);
        rotateImg = (ImageView) menuView.findViewById(PlayModuleResources.Id.rotate_img);
        colorImg = (ImageView) menuView.findViewById(PlayModuleResources.Id.color_img);
        netadaptImg = (ImageView) menuView.findViewById(PlayModuleResources.Id.netadapt_img);

        smoothImg.setOnClickListener(this);
        rotateImg.setOnClickListener(this);
        colorImg.setOnClickListener(this);
        netadaptImg.setOnClickListener(this);
    }

    /**
     * 找出平滑界面的子View
     */
    private void bindSmoothViews() {
        smoothView = findViewById(PlayModuleResources.Id.smooth_view);
        focusImg = (ImageView) smoothView.findViewById(PlayModuleResources.Id.focus_img);
        zoomImg = (ImageView) smoothView.findViewById(PlayModuleResources.Id.zoom_img);

        focusImg.setOnClickListener(this);
        zoomImg.setOnClickListener(this);
    }

    /**
     * 找出旋转界面的子View
     */
    private void bindRotateViews() {
        rotateView = findViewById(PlayModuleResources.Id.rotate_view);
        mirrorImg = (ImageView) rotateView.findViewById(PlayModuleResources.Id.mirror_img);
        left180Img = (ImageView) rotateView.findViewById(PlayModuleResources.Id.left180_img);
        right180Img = (ImageView) rotateView.findViewById(PlayModuleResources.Id.right180_img);
        left90Img = (ImageView) rotateView.findViewById(PlayModuleResources.Id.left90_img);
        right90Img = (ImageView) rotateView.findViewById(PlayModuleResources.Id.right90_img);

        mirrorImg.setOnClickListener(this);
        left180Img.setOnClickListener(this);
        right180Img.setOnClickListener(this);
        right90Img.setOnClickListener(this);
        left90Img.setOnClickListener(this);
    }

    /**
     * 找出颜色界面的子View
     */
    private void bindColorViews() {
        colorView = findViewById(PlayModuleResources.Id.color_view);
        brightImg = (ImageView) colorView.findViewById(PlayModuleResources.Id.bright_img);
        contrastImg = (ImageView) colorView.findViewById(PlayModuleResources.Id.contrast_img);
        imgAdjustImg = (ImageView) colorView.findViewById(PlayModuleResources.Id.imgadjust_img);
        saturationImg = (ImageView) colorView.findViewById(PlayModuleResources.Id.saturation_img);
        defaultImg = (ImageView) colorView.findViewById(PlayModuleResources.Id.default_img);

        brightImg.setOnClickListener(this);
        contrastImg.setOnClickListener(this);
        imgAdjustImg.setOnClickListener(this);
        saturationImg.setOnClickListener(this);
        defaultImg.setOnClickListener(this);
    }

    /**
     * 找出网络自适应界面的子View
     */
    private void bindNetadaptViews() {
        netadaptView = findViewById(PlayModuleResources.Id.netadapt_view);
        autoImg = (ImageView) netadaptView.findViewById(PlayModuleResources.Id.auto_img);
        sdImg = (ImageView) netadaptView.findViewById(PlayModuleResources.Id.sd_img);
        hdImg = (ImageView) netadaptView.findViewById(PlayModuleResources.Id.hd_img);

        autoImg.setOnClickListener(this);
        sdImg.setOnClickListener(this);
        hdImg.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The previous selection is cleared first on every click, including back and menu taps, so
        // only the control-launch branch below leaves a view selected.
        if (lastSelectedView != null) {
            lastSelectedView.setSelected(false);
        }
        if (id == PlayModuleResources.Id.back) {
            handleBack();
        } else if (id == PlayModuleResources.Id.smooth_img) {
            showPanel(PANEL_SMOOTH);
        } else if (id == PlayModuleResources.Id.rotate_img) {
            showPanel(PANEL_ROTATE);
        } else if (id == PlayModuleResources.Id.color_img) {
            showPanel(PANEL_COLOR);
        } else if (id == PlayModuleResources.Id.netadapt_img) {
            showPanel(PANEL_NETADAPT);
        } else if (id == PlayModuleResources.Id.bright_img || id == PlayModuleResources.Id.saturation_img || id == PlayModuleResources.Id.contrast_img || id == PlayModuleResources.Id.imgadjust_img
            || id == PlayModuleResources.Id.focus_img || id == PlayModuleResources.Id.zoom_img) {
            // 启动添加独立控制界面的动作
            Bundle bundle = new Bundle();
            // Starts at 4, the same code bright_img gets, so the bright branch only restates it.
            // Example: tapping contrast_img sets 5, the Bundle carries integer_param = 5, and
            // contrast_img stays selected until the next click.
            int selectType = 4;
            if (id == PlayModuleResources.Id.bright_img) {
                selectType = 4;
            } else if (id == PlayModuleResources.Id.saturation_img) {
                selectType = 7;
            } else if (id == PlayModuleResources.Id.contrast_img) {
                selectType = 5;
            } else if (id == PlayModuleResources.Id.imgadjust_img) {
                selectType = 6;
            } else if (id == PlayModuleResources.Id.focus_img) {
                selectType = 2;
            } else if (id == PlayModuleResources.Id.zoom_img) {
                selectType = 1;
            }
            bundle.putInt("integer_param", selectType);
            PlayHelper.startPlayerActivityWithBundle(PlayEvent.addPreviewChildControlAction, bundle);
            view.setSelected(true);
        } else if (id == PlayModuleResources.Id.default_img) {  //恢复默认设置
            // Color reset passes code 8 with true. The rotate and network buttons below also pass
            // fixed codes: mirror 9, left180 10, left90 13, right90 12 and right180 14, then auto
            // 0, sd 1 and hd 2.
            presenter.adjustColor(8, true);
        } else if (PlayModuleResources.Id.mirror_img == id) {
            presenter.setVideoMode(9);
        } else if (PlayModuleResources.Id.left180_img == id) {
            presenter.setVideoMode(10);
        } else if (PlayModuleResources.Id.left90_img == id) {
            presenter.setVideoMode(13);
        } else if (PlayModuleResources.Id.right90_img == id) {
            presenter.setVideoMode(12);
        } else if (PlayModuleResources.Id.right180_img == id) {
            presenter.setVideoMode(14);
        } else if (PlayModuleResources.Id.auto_img == id) {
            presenter.setNetAdapt(0);
        } else if (PlayModuleResources.Id.sd_img == id) {
            presenter.setNetAdapt(1);
        } else if (PlayModuleResources.Id.hd_img == id) {
            presenter.setNetAdapt(2);
        }
        // Recorded for every click, so even a menu or back tap becomes the view that the next
        // click deselects.
        lastSelectedView = view;
    }

    /**
     * 返回按钮触发的动作
     */
    private void handleBack() {
        // currentPanel is null before the first showPanel call, so a back tap at that point takes
        // the remove branch rather than restoring the default view.
        if (currentPanel == menuView) { //还原到主界面
            PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
        } else {  //移除某个ControlView
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", 5);
            // The remove request carrying integer_param 5 is sent first, and only then is the menu
            // panel shown locally.
            PlayHelper.startPlayerActivityWithBundle(PlayEvent.removeControlViewAction, bundle);
            showPanel(PANEL_MENU);
        }
    }

    /**
     * 回退到menu界面
     */
    public void resetPanel() {
        // Public entry for outside callers to return to the menu panel, which also resets the back
        // icon.
        showPanel(PANEL_MENU);
    }

    private void showPanel(int type) {
        // All five panels are hidden before one is shown, so exactly one ends up visible. An
        // unknown type falls to default, which leaves all of them hidden and currentPanel
        // unchanged.
        menuView.setVisibility(View.GONE);
        colorView.setVisibility(View.GONE);
        smoothView.setVisibility(View.GONE);
        rotateView.setVisibility(View.GONE);
        netadaptView.setVisibility(GONE);

        // The menu panel gets one back icon and every other type gets another, so the icon
        // reflects whether back will leave the bar or return to the menu.
        if (type == PANEL_MENU) {
            backButton.setImageResource(PlayModuleResources.Drawable2.preview_back_btn_background);
        } else {
            backButton.setImageResource(PlayModuleResources.Drawable2.preview_back1_btn_background);
        }

        switch (type) {
            case PANEL_MENU:
                menuView.setVisibility(VISIBLE);
                currentPanel = menuView;
                break;
            case PANEL_SMOOTH:
                smoothView.setVisibility(View.VISIBLE);
                currentPanel = smoothView;
                break;
            case PANEL_ROTATE:
                rotateView.setVisibility(View.VISIBLE);
                currentPanel = rotateView;
                break;
            case PANEL_COLOR:
                colorView.setVisibility(View.VISIBLE);
                currentPanel = colorView;
                break;
            case PANEL_NETADAPT:
                netadaptView.setVisibility(VISIBLE);
                currentPanel = netadaptView;
                break;
            default:
                break;
        }
    }
}
