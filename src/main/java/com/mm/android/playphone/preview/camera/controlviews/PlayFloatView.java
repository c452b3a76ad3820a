/*
 * Floating panel over the live preview that holds eight sub-panels (split, stream, zoom, rotate,
 * colour, network adaptation, favourites and presets), all inflated from one layout and looked up
 * in initViews. Most buttons, and most panels themselves, route clicks to onClick. onClick first
 * hides every panel and posts the refresh-top-control event, then turns the view id either into a
 * presenter call or into an event that opens a child control. The split buttons and the preset
 * panel use their own listeners instead. Every presenter call assumes the presenter field is
 * non-null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.wheel.PresetWheel;

public class PlayFloatView extends BaseView implements View.OnClickListener {
    private ImageView zoomButton;
    private ImageView focusButton;
    private ImageView mirrorButton;
    private ImageView rotate180Button;
    private ImageView rotate90LeftButton;
    private ImageView rotate90RightButton;
    private ImageView rotate180RightButton;
    /**
     * These package-private buttons are told apart in onClick by view id, not by these references.
     */
    ImageView brightnessButton;
    ImageView contrastButton;
    ImageView imageAdjustButton;
    ImageView saturationButton;
    ImageView defaultButton;
    ImageView autoButton;
    ImageView sdButton;
    ImageView hdButton;
    private View streamContainer;
    private View zoomContainer;
    private View rotateContainer;
    private View colorContainer;
    private View netadaptContainer;
    private View favContainer;
    private View presetContainer;
    private View splitContainer;
    private View streamHdButton;
    private View streamSdButton;
    private ImageView fourSplitButton;
    private ImageView nineSplitButton;
    private ImageView sixteenSplitButton;
    /**
     * Read by the click handlers, the preset confirm and updateStreamSelection, with no null check
     * in any of them.
     */
    private PlayPresenter2 presenter;

    /**
     * Names the eight sub-panels; PlayFloatLiteView's toggle methods take values of this type.
     */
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

    public PlayFloatView(@NonNull Context context) {
        super(context);
        setupView(context);
    }

    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_preview_float_view, this);
        initViews();
    }

    /**
     * hideAllContainers dereferences all eight containers, so each init step must find its
     * container in the inflated layout.
     */
    private void initViews() {
        initSplitViews();
        initStreamViews();
        initZoomViews();
        initRotateViews();
        initColorViews();
        initNetadaptViews();
        initFavViews();
        initPresetViews();
    }

    private void hideAllContainers() {
        splitContainer.setVisibility(GONE);
        streamContainer.setVisibility(GONE);
        zoomContainer.setVisibility(GONE);
        rotateContainer.setVisibility(GONE);
        colorContainer.setVisibility(GONE);
        netadaptContainer.setVisibility(GONE);
        favContainer.setVisibility(GONE);
        presetContainer.setVisibility(GONE);
    }

    /**
     * Each split button applies its mode, closes only this panel and posts the refresh event,
     * leaving the other panels as they are, unlike onClick. A tap on the panel background goes to
     * onClick, which closes everything.
     */
    private void initSplitViews() {
        splitContainer = findViewById(PlayModuleResources.Id.float_split_container);
        fourSplitButton = splitContainer.findViewById(PlayModuleResources.Id.livepreview_foursplit_btn);
        fourSplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setSplitMode2(PlayHelper.SpliteMode.four);
                splitContainer.setVisibility(GONE);
                PlayHelper.startPlayerActivity(PlayEvent.refreshTopControlAction);
            }
        });
        nineSplitButton = splitContainer.findViewById(PlayModuleResources.Id.livepreview_ninesplit_btn);
        nineSplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setSplitMode2(PlayHelper.SpliteMode.nine);
                splitContainer.setVisibility(GONE);
                PlayHelper.startPlayerActivity(PlayEvent.refreshTopControlAction);
            }
        });
        sixteenSplitButton = splitContainer.findViewById(PlayModuleResources.Id.livepreview_sixteensplit_btn);
        sixteenSplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setSplitMode2(PlayHelper.SpliteMode.sixteen);
                splitContainer.setVisibility(GONE);
                PlayHelper.startPlayerActivity(PlayEvent.refreshTopControlAction);
            }
        });
        splitContainer.setOnClickListener(this);
    }

    private void initStreamViews() {
        streamContainer = findViewById(PlayModuleResources.Id.float_stream_container);
        streamHdButton = streamContainer.findViewById(PlayModuleResources.Id.stream_hd);
        streamSdButton = streamContainer.findViewById(PlayModuleResources.Id.stream_sd);
        View hdEditButton = streamContainer.findViewById(PlayModuleResources.Id.stream_hd_edit);
        View sdEditButton = streamContainer.findViewById(PlayModuleResources.Id.stream_sd_edit);
        streamHdButton.setOnClickListener(this);
        streamSdButton.setOnClickListener(this);
        hdEditButton.setOnClickListener(this);
        sdEditButton.setOnClickListener(this);
        streamContainer.setOnClickListener(this);
    }

    /**
     * Passes the chosen stream type to presenter.onLiveStopped and closes the stream panel.
     */
    private void selectStreamSource(int streamType) {
        presenter.onLiveStopped(streamType);
        streamContainer.setVisibility(GONE);
    }

    /**
     * Mirrors the presenter's stream type: the main stream marks the SD button as selected, and
     * any other value marks HD, so exactly one of the two is selected.
     */
    public void updateStreamSelection() {
        if (presenter.getStreamType() == PreviewStreamPresenter.mainStreamType) {
            streamSdButton.setSelected(true);
            streamHdButton.setSelected(false);
        } else {
            streamSdButton.setSelected(false);
            streamHdButton.setSelected(true);
        }
    }

    private void initZoomViews() {
        zoomContainer = findViewById(PlayModuleResources.Id.float_zoom_container);
        zoomContainer.setOnClickListener(this);
        zoomButton = findViewById(PlayModuleResources.Id.horizontal_zoom);
        focusButton = findViewById(PlayModuleResources.Id.horizontal_focusing);
        zoomButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);
    }

    private void initRotateViews() {
        rotateContainer = findViewById(PlayModuleResources.Id.float_rotate_container);
        rotateContainer.setOnClickListener(this);
        mirrorButton = findViewById(PlayModuleResources.Id.horizontal_mirror);
        rotate180Button = findViewById(PlayModuleResources.Id.horizontal_rotate_180degress);
        rotate90LeftButton = findViewById(PlayModuleResources.Id.horizontal_rotate_90left);
        rotate90RightButton = findViewById(PlayModuleResources.Id.horizontal_rotate_90right);
        rotate180RightButton = findViewById(PlayModuleResources.Id.horizontal_rotate_180right);
        mirrorButton.setOnClickListener(this);
        rotate90LeftButton.setOnClickListener(this);
        rotate180Button.setOnClickListener(this);
        rotate90RightButton.setOnClickListener(this);
        rotate180RightButton.setOnClickListener(this);
    }

    private void initColorViews() {
        colorContainer = findViewById(PlayModuleResources.Id.float_color_container);
        colorContainer.setOnClickListener(this);
        brightnessButton = findViewById(PlayModuleResources.Id.horizontal_brightness);
        contrastButton = findViewById(PlayModuleResources.Id.horizontal_contrast);
        imageAdjustButton = findViewById(PlayModuleResources.Id.horizontal_imageadjustment);
        saturationButton = findViewById(PlayModuleResources.Id.horizontal_saturation);
        defaultButton = findViewById(PlayModuleResources.Id.horizontal_default);
        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        imageAdjustButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
    }

    private void initNetadaptViews() {
        netadaptContainer = findViewById(PlayModuleResources.Id.float_netadapt_container);
        netadaptContainer.setOnClickListener(this);
        autoButton = findViewById(PlayModuleResources.Id.horizontal_auto);
        sdButton = findViewById(PlayModuleResources.Id.horizontal_sd);
        hdButton = findViewById(PlayModuleResources.Id.horizontal_hd);
        autoButton.setOnClickListener(this);
        sdButton.setOnClickListener(this);
        hdButton.setOnClickListener(this);
    }

    private void initFavViews() {
        favContainer = findViewById(PlayModuleResources.Id.float_fav_container);
    }

    /**
     * The back button hides only the preset panel and posts no refresh event, unlike onClick.
     */
    private void initPresetViews() {
        presetContainer = findViewById(PlayModuleResources.Id.float_preset_container);
        presetContainer.findViewById(PlayModuleResources.Id.back_cloud_hor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presetContainer.setVisibility(GONE);
            }
        });
        View ptzView = presetContainer.findViewById(PlayModuleResources.Id.ptz_view_id_hor);
        final PresetWheel wheel = new PresetWheel(getContext(), ptzView);
        // As in the lite view, the wheel index is cast to a byte, so index 130 is sent as -126.
        ptzView.findViewById(PlayModuleResources.Id.conform_hor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // PTZ command 10 with the preset chosen on the wheel
                presenter.ptzMove(10, (byte) 0, (byte) wheel.getCurrentItem());
            }
        });
    }

    /**
     * Panels are hidden and the refresh is posted before the branch runs, so a tap on a panel's
     * empty area, whose id matches no branch, simply closes everything.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        hideAllContainers();
        PlayHelper.startPlayerActivity(PlayEvent.refreshTopControlAction);
        // SD selects the main stream and HD the sub stream, after which the selected state is
        // redrawn from the presenter's current type.
        if (id == PlayModuleResources.Id.stream_hd || id == PlayModuleResources.Id.stream_sd) {
            if (id == PlayModuleResources.Id.stream_sd) {
                selectStreamSource(PreviewStreamPresenter.mainStreamType);
            } else {
                selectStreamSource(PreviewStreamPresenter.subStreamType);
            }
            updateStreamSelection();
        } else if (id == PlayModuleResources.Id.stream_hd_edit || id == PlayModuleResources.Id.stream_sd_edit) {
            if (id == PlayModuleResources.Id.stream_sd_edit) {
                presenter.setStreamType(PreviewStreamPresenter.mainStreamType);
            } else {
                presenter.setStreamType(PreviewStreamPresenter.subStreamType);
            }
        } else if (id == PlayModuleResources.Id.horizontal_brightness || id == PlayModuleResources.Id.horizontal_saturation || id == PlayModuleResources.Id.horizontal_contrast ||
                id == PlayModuleResources.Id.horizontal_imageadjustment || id == PlayModuleResources.Id.horizontal_focusing || id == PlayModuleResources.Id.horizontal_zoom) {
            // Zoom, focus and the four colour buttons open a child control instead of acting
            // directly. The type number (for example, saturation gives 7) is placed under
            // integer_param in the bundle sent with addPreviewChildControlAction, and the tapped
            // button is left selected.
            Bundle bundle = new Bundle();
            // child control type, as handled by PlayChildControlView.setControlType
            int type;
            if (id == PlayModuleResources.Id.horizontal_brightness) {
                type = 4;
            } else if (id == PlayModuleResources.Id.horizontal_saturation) {
                type = 7;
            } else if (id == PlayModuleResources.Id.horizontal_contrast) {
                type = 5;
            } else if (id == PlayModuleResources.Id.horizontal_imageadjustment) {
                type = 6;
            } else if (id == PlayModuleResources.Id.horizontal_focusing) {
                type = 2;
            } else if (id == PlayModuleResources.Id.horizontal_zoom) {
                type = 1;
            } else {
                type = 4;
            }
            bundle.putInt("integer_param", type);
            PlayHelper.startPlayerActivityWithBundle(PlayEvent.addPreviewChildControlAction, bundle);
            v.setSelected(true);
        } else if (id == PlayModuleResources.Id.horizontal_default) {
            // Type 8 lies outside the child types 1 to 7 handled by the child control and is sent
            // with the increase flag set to true.
            presenter.adjustColor(8, true);
        } else if (PlayModuleResources.Id.horizontal_mirror == id) {
            // The mirror and rotation buttons each pass a fixed mode number to setVideoMode.
            presenter.setVideoMode(9);
        } else if (PlayModuleResources.Id.horizontal_rotate_180degress == id) {
            presenter.setVideoMode(10);
        } else if (PlayModuleResources.Id.horizontal_rotate_90left == id) {
            presenter.setVideoMode(13);
        } else if (PlayModuleResources.Id.horizontal_rotate_90right == id) {
            presenter.setVideoMode(12);
        } else if (PlayModuleResources.Id.horizontal_rotate_180right == id) {
            presenter.setVideoMode(14);
        } else if (PlayModuleResources.Id.horizontal_auto == id) {
            // Network adaptation: auto, SD and HD map to 0, 1 and 2.
            presenter.setNetAdapt(0);
        } else if (PlayModuleResources.Id.horizontal_sd == id) {
            presenter.setNetAdapt(1);
        } else if (PlayModuleResources.Id.horizontal_hd == id) {
            presenter.setNetAdapt(2);
        }
    }
}
