/*
 * Landscape bottom bar with start, stop and once buttons and a horizontal time selector. A button
 * tap reads the selected entry as a number of seconds. It passes that number, with a fixed code
 * for the button, to the presenter's startSnapshotTimer. Each constructor inflates the layout
 * before initViews looks up the children and fills the selector.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;
import com.mm.android.playphone.views.PlayBottomBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 雨刷
 */

public class PlayBottomRainBrushViewHor extends PlayBottomBaseView {
    ImageView startButton;
    ImageView stopButton;
    ImageView onceButton;
    HorizontalselectedView timeSelector;
    View timeView;

    public PlayBottomRainBrushViewHor(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomRainBrushViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomRainBrushViewHor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(PlayModuleResources.Layout.play_preview_bottom_rainbrush, this);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        startButton = (ImageView) findViewById(PlayModuleResources.Id.rainbrush_start);
        stopButton = (ImageView) findViewById(PlayModuleResources.Id.rainbrush_stop);
        onceButton = (ImageView) findViewById(PlayModuleResources.Id.rainbrush_once);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        onceButton.setOnClickListener(this);
        timeSelector = (HorizontalselectedView) findViewById(PlayModuleResources.Id.horizontal_rainbrush_time_select);
        timeView = findViewById(PlayModuleResources.Id.rainbrush_time);
        populateTimeList();
    }

    private void populateTimeList() {
        List<String> timeData = new ArrayList<>();
        // Fills the selector with 256 entries, "0s" through "255s"; onClick strips the "s" to get
        // the number back.
        for (int i = 0; i < 256; i++) {
            timeData.add(i + "s");
        }
        this.timeSelector.setData(timeData);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The back button is left to the base class handling above and sends no timer command.
        if (id == PlayModuleResources.Id.back) {
            return;
        }
        // With no selected entry the time stays 0; a selected "12s" becomes 12 once the suffix is
        // removed.
        int time = 0;
        if (!TextUtils.isEmpty(this.timeSelector.getSelectedString())) {
            time = Integer.valueOf(this.timeSelector.getSelectedString().replace("s", ""));
        }
        // Start, stop and once each send their own code with the same time; any other id sends
        // nothing.
        if (PlayModuleResources.Id.rainbrush_start == id) {
            presenter.startSnapshotTimer(429, time);
        } else if (PlayModuleResources.Id.rainbrush_stop == id) {
            presenter.startSnapshotTimer(430, time);
        } else if (PlayModuleResources.Id.rainbrush_once == id) {
            presenter.startSnapshotTimer(428, time);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The time row is given the same visibility as the bar itself, so showing or hiding the
        // bar also shows or hides it.
        super.setVisibility(visibility);
        timeView.setVisibility(visibility);
    }
}
