/*
 * Pop-up with a close button, three action buttons and a horizontal picker of seconds from 0s to
 * 255s. Each action button reads the picked value and turns it into an integer. It then calls
 * presenter.startSnapshotTimer with its own fixed code (429, 430 or 428) and that number.
 * setPresenter must be called before any action button is tapped.
 */
package com.mm.android.playphone.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;

import java.util.ArrayList;
import java.util.List;

public class RainbrushPopWindow extends BasePopWindow {
    private ImageView closeButton;
    private HorizontalselectedView timeSelect;

    PlayPresenter2 presenter;

    public RainbrushPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // The window ignores outside touches and takes no focus, so only the close button or a
        // dismiss call closes it.
        setOutsideTouchable(false);
        setFocusable(false);
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initViews(Activity context) {
        View contentView = getContentView();
        closeButton = contentView.findViewById(PlayModuleResources.Id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView startButton = contentView.findViewById(PlayModuleResources.Id.rainbrush_start);
        ImageView stopButton = contentView.findViewById(PlayModuleResources.Id.rainbrush_stop);
        ImageView onceButton = contentView.findViewById(PlayModuleResources.Id.rainbrush_once);

        timeSelect = contentView.findViewById(PlayModuleResources.Id.horizontal_time_select);


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int senond = 0;
                // The picker's strings carry an s suffix, so "12s" becomes "12" and then 12; an
                // empty or null selection leaves 0.
                if (!TextUtils.isEmpty(timeSelect.getSelectedString())) {
                    senond = Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));
                }
                // Start sends 429; the stop and once handlers below differ only in sending 430 and
                // 428.
                presenter.startSnapshotTimer(429, senond);
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int senond = 0;
                if (!TextUtils.isEmpty(timeSelect.getSelectedString())) {
                    senond = Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));
                }
                presenter.startSnapshotTimer(430, senond);
            }
        });

        onceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int senond = 0;
                if (!TextUtils.isEmpty(timeSelect.getSelectedString())) {
                    senond = Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));
                }
                presenter.startSnapshotTimer(428, senond);
            }
        });

        // Raw list of 256 labels, "0s" through "255s", so every parsed value falls in 0..255 as
        // long as the picker returns only these entries.
        List list = new ArrayList();

        for (int i = 0; i < 256; i++) {
            list.add(i + "s");
        }

        timeSelect.setData(list);
    }
}
