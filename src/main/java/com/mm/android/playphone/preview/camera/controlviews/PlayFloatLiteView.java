/*
 * Light floating panel for the live preview that carries only the preset chooser. Each constructor
 * inflates the layout and wires the preset panel once. togglePreset and hidePresetForMode act only
 * on the preset value of PlayFloatView's FloatMode and ignore every other mode. The back button,
 * hidePreset and onClick all hide the container, and onClick also posts the refresh-top-control
 * event through PlayHelper. The presenter is needed only when a preset is confirmed.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.wheel.PresetWheel;
import org.aspectj.lang.JoinPoint;

public class PlayFloatLiteView extends BaseView implements View.OnClickListener {
    private PlayPresenter2 presenter;
    private View presetContainer;

    public enum FloatMode {
        split,
        stream,
        zoom,
        rotate,
        color,
        netadapt,
        fav,
        preset
    }

    public PlayFloatLiteView(@NonNull Context context) {
        super(context);
        addView(context);
    }

    public PlayFloatLiteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addView(context);
    }

    public PlayFloatLiteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(context);
    }

    private void addView(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_preview_float_lite_view, this);
        initViews();
    }

    private void initViews() {
        initPresetPanel();
    }

    /**
     * Flips visibility: GONE becomes VISIBLE, and any other state, including INVISIBLE, becomes
     * GONE.
     */
    public void togglePreset(PlayFloatView.FloatMode mode) {
        switch (mode) {
            case preset:
                if (presetContainer.getVisibility() == GONE) {
                    presetContainer.setVisibility(VISIBLE);
                } else {
                    presetContainer.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
    }

    public void hidePresetForMode(PlayFloatView.FloatMode mode) {
        switch (mode) {
            case preset:
                presetContainer.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    private void hidePresetContainer() {
        presetContainer.setVisibility(GONE);
    }

    private void initPresetPanel() {
        presetContainer = findViewById(PlayModuleResources.Id.float_preset_container);
        presetContainer.findViewById(PlayModuleResources.Id.back_cloud_hor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePresetContainer();
            }
        });
        View ptzView = presetContainer.findViewById(PlayModuleResources.Id.ptz_view_id_hor);
        // The wheel is built over the inflated PTZ view and is held only by the confirm listener
        // that captures it.
        final PresetWheel wheel = new PresetWheel(getContext(), ptzView);
        // The wheel index is narrowed to a byte, so an item above 127 wraps; for example, index
        // 200 is sent as -56. The presenter must be set before confirm is tapped.
        ptzView.findViewById(PlayModuleResources.Id.conform_hor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // PTZ command 10 with the preset chosen on the wheel
                presenter.ptzMove(10, (byte) 0, (byte) wheel.getCurrentItem());
            }
        });
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    public void hidePreset(){
        hidePresetContainer();
    }

    /**
     * Any click routed here first closes the preset panel and then asks the player screen to
     * refresh its top controls.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        hidePresetContainer();
        PlayHelper.startPlayerActivity(PlayEvent.refreshTopControlAction);
    }

    // Woven body of the view inflation; FloatLiteViewContextInvoker runs it when the event
    // collection aspect wraps it.
    static final void inflateView(PlayFloatLiteView view, Context context, JoinPoint joinPoint) {
        view.addView(context);
    }
}
