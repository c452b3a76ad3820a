/*
 * Landscape bottom bar with a light icon and a sound icon, whose taps go to the presenter
 * inherited from PlayBottomBaseView. Each constructor inflates the layout into this view and then
 * wires both icons. The selected state shown on the icons is set only from outside, through the
 * setters.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playphone.views.PlayBottomBaseView;

public class PlayBottomPIRViewHor extends PlayBottomBaseView {
    ImageView lightView;
    ImageView soundView;

    public PlayBottomPIRViewHor(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomPIRViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomPIRViewHor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children here, so initViews can
        // find both icons; it must run after the inflate.
        inflater.inflate(PlayModuleResources.Layout.play_preview_bottom_pir, this);
        this.initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.lightView = (ImageView) this.findViewById(PlayModuleResources.Id.pir_light);
        this.soundView = (ImageView) this.findViewById(PlayModuleResources.Id.pir_sound);
        this.soundView.setOnClickListener(this);
        this.lightView.setOnClickListener(this);
    }

    public void setLightSelected(boolean bool) {
        this.lightView.setSelected(bool);
    }

    public void setSoundSelected(boolean bool) {
        this.soundView.setSelected(bool);
    }

    public void resetSelection() {
        this.lightView.setSelected(false);
        this.soundView.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // A tap asks for the opposite of the icon's current selection but does not change the icon
        // itself. For example, a selected sound icon sends setAudio(1, false), and an unselected
        // light icon sends setAudio(0, true).
        if (id == PlayModuleResources.Id.pir_sound) {
            this.presenter.setAudio(1, !v.isSelected());
            return;
        }
        if (id == PlayModuleResources.Id.pir_light) {
            this.presenter.setAudio(0, !v.isSelected());
        }
    }
}
