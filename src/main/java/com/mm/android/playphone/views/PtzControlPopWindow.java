/*
 * Pan-tilt control panel with a rudder that sends direction operations, a preset wheel that sends
 * a preset move, and zoom, aperture and preset icons. Zoom and aperture clicks mark their icon and
 * dispatch an addPreviewChildControlAction bundle through PlayHelper. The preset icon swaps the
 * rudder for the preset view, and setPresetViewVisible always shows one of the two and hides the
 * other. The three icons act as a one-of group through the set*Selected methods. setPresenter must
 * be called before any touch, and initViews before any set*Selected or clearSelections call, since
 * none of them check for null.
 */
package com.mm.android.playphone.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.rudder.Rudder;
import com.mm.android.playmodule.views.wheel.PresetWheel;

public class PtzControlPopWindow extends BasePopWindow implements View.OnClickListener {
    ImageView closeButton;

    LinearLayout presetView;

    Rudder rudder;

    ImageView zoomImg;

    ImageView apertureImg;

    ImageView presetImg;

    PlayPresenter2 presenter;

    public PtzControlPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setOutsideTouchable(false);
        setFocusable(false);
    }

    @Override
    public void initViews(Activity activity) {
        View contentView = getContentView();
        initViews(contentView, activity);
    }

    private void initViews(View contentView, Context context) {
        closeButton = contentView.findViewById(PlayModuleResources.Id.close_btn);
        closeButton.setOnClickListener(this);

        initRudder(contentView, context);
        initPresetView(contentView, context);
        initButtons(contentView);
    }

    private void initRudder(View contentView, Context context) {
        rudder = contentView.findViewById(PlayModuleResources.Id.rudder_view);
        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onOperation(int angle, PTZDispatcher.PtzOperationType optionIndex) {
                // The unknow type is sent with 1 as the second argument and every other type with
                // 0; the third argument is false in both cases.
                if (optionIndex == PTZDispatcher.PtzOperationType.unknow) {
                    presenter.ptzOperate(optionIndex, 1, false);
                } else {
                    presenter.ptzOperate(optionIndex, 0, false);
                }
            }
        });

        int rudder_wheel_size = UIUtils.dip2px(context, 180.0F);
        // The cast requires the rudder's parent to be a FrameLayout. Width and height get the same
        // value, so the rudder is square.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rudder.getLayoutParams();
        params.height = rudder_wheel_size;
        params.width = rudder_wheel_size;
        rudder.setLayoutParams(params);
    }

    private void initPresetView(View contentView, Context context) {
        presetView = contentView.findViewById(PlayModuleResources.Id.ptz_preset_view);

        final PresetWheel presetWheel = new PresetWheel(context, presetView);

        presetView.findViewById(PlayModuleResources.Id.conform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the preset chosen on the wheel. The wheel's current item index is
                // narrowed to a byte, so indexes above 127 wrap to negative values; for example,
                // 130 becomes -126.
                presenter.ptzMove(10, (byte) 0, (byte) presetWheel.getCurrentItem());
            }
        });
    }

    private void initButtons(View contentView) {
        zoomImg = contentView.findViewById(PlayModuleResources.Id.zoom_img);
        apertureImg = contentView.findViewById(PlayModuleResources.Id.aperture_img);
        presetImg = contentView.findViewById(PlayModuleResources.Id.preset_img);

        zoomImg.setOnClickListener(this);
        apertureImg.setOnClickListener(this);
        presetImg.setOnClickListener(this);
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int idId = v.getId();

        if (PlayModuleResources.Id.back == idId) {
            // 不处理
        } else if (PlayModuleResources.Id.close_btn == idId) {
            dismiss();
        } else {
            Bundle bundle = new Bundle();
            String action = PlayEvent.addPreviewChildControlAction;

            // Zoom sends integer_param 1 and aperture sends 3. Selecting either one clears the
            // other icons and hides the preset view before the bundle is dispatched.
            if (idId == PlayModuleResources.Id.zoom_img) {
                setZoomSelected(true);
                bundle.putInt("integer_param", 1);
                PlayHelper.startPlayerActivityWithBundle(action, bundle);
            } else if (idId == PlayModuleResources.Id.aperture_img) {
                setApertureSelected(true);
                bundle.putInt("integer_param", 3);
                PlayHelper.startPlayerActivityWithBundle(action, bundle);
            } else if (idId == PlayModuleResources.Id.preset_img) {
                // 由 presenter 判断是否拦截预置点操作
                if (presenter.checkFunctionSupported(PlayConstants.INVALID_VALUE, true)) {
                    // A true result stops here and leaves the preset icon and the preset view
                    // unchanged.
                    return;
                }
                // Visibility reads the state after the toggle: an unselected icon becomes
                // selected, so the preset view shows and the rudder hides; a second tap reverses
                // both.
                setPresetSelected(!presetImg.isSelected());
                setPresetViewVisible(presetImg.isSelected());
            }
        }
    }

    public void setPresetViewVisible(boolean visible) {
        presetView.setVisibility(visible ? View.VISIBLE : View.GONE);
        rudder.setVisibility(visible ? View.GONE : View.VISIBLE);
    }


    public void setZoomSelected(boolean selected) {
        zoomImg.setSelected(selected);
        // Passing false clears only this icon and leaves the other icons and the preset view as
        // they are.
        if (selected) {
            apertureImg.setSelected(false);
            presetImg.setSelected(false);
            setPresetViewVisible(false);
        }
    }

    public void setApertureSelected(boolean selected) {
        apertureImg.setSelected(selected);
        if (selected) {
            zoomImg.setSelected(false);
            presetImg.setSelected(false);
            setPresetViewVisible(false);
        }
    }

    /**
     * Unlike the zoom and aperture setters, this leaves the preset view's visibility to the
     * caller.
     */
    public void setPresetSelected(boolean selected) {
        presetImg.setSelected(selected);
        if (selected) {
            apertureImg.setSelected(false);
            zoomImg.setSelected(false);
        }
    }

    /**
     * Resets to the starting layout: no icon selected, rudder shown, preset view hidden.
     */
    public void clearSelections() {
        zoomImg.setSelected(false);
        presetImg.setSelected(false);
        apertureImg.setSelected(false);
        setPresetViewVisible(false);
    }
}
