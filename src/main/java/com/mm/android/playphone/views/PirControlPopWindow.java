/*
 * Pop-up panel with two toggle icons in a center container plus a close button. Tapping an icon
 * asks the presenter to flip that feature. The icons' selected state changes only from outside,
 * through setLightSelected, setSoundSelected and clearSelections. initViews must run, and
 * setPresenter must be called, before the user taps anything.
 */
package com.mm.android.playphone.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;

public class PirControlPopWindow extends BasePopWindow {
    private View centerPirContainer;
    private ImageView lightButton;
    private ImageView soundButton;
    ImageView closeButton;
    PlayPresenter2 presenter;

    public PirControlPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // The window neither closes on outside touches nor takes focus, so it goes away only
        // through the close button or a dismiss call.
        setOutsideTouchable(false);
        setFocusable(false);
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initViews(Activity context) {
        View contentView = getContentView();
        closeButton = (ImageView) contentView.findViewById(PlayModuleResources.Id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        centerPirContainer = contentView.findViewById(PlayModuleResources.Id.center_pir_container);
        lightButton = centerPirContainer.findViewById(PlayModuleResources.Id.livepreview_light);
        soundButton = centerPirContainer.findViewById(PlayModuleResources.Id.livepreview_sound);
        // 0: light, 1: sound
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the icon's current state; for example, a selected light
                // icon sends setAudio(0, false). The icon itself is not toggled here.
                presenter.setAudio(0, !lightButton.isSelected());
            }
        });
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAudio(1, !soundButton.isSelected());
            }
        });
    }

    public void setLightSelected(boolean selected) {
        // The null check makes calls made before initViews do nothing.
        if (lightButton != null)
            lightButton.setSelected(selected);
    }

    public void setSoundSelected(boolean selected) {
        if (soundButton != null)
            soundButton.setSelected(selected);
    }

    public void clearSelections() {
        if (lightButton != null)
            lightButton.setSelected(false);
        if (soundButton != null)
            soundButton.setSelected(false);
    }
}
