/*
 * Volume display made of a sound icon and a progress bar inflated from play_volume_set_view.
 * Callers set the bar's maximum and current value; the view itself has no listeners and no
 * presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;

public class PlayVolumeSetView extends BaseView {

    private ImageView soundIcon;
    private ProgressBar progressBar;

    public PlayVolumeSetView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PlayVolumeSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayVolumeSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_volume_set_view, this);

        bindViews();
    }

    /**
     * 与布局绑定
     * */
    private void bindViews(){
        soundIcon = findViewById(PlayModuleResources.Id.sound_iv);
        progressBar = findViewById(PlayModuleResources.Id.sound_progress);
    }

    /**
     * Both setters do nothing if the progress bar is missing from the layout. ProgressBar clamps
     * progress to its range, so a value above the current max is shown as the max.
     */
    public void setSoundProgressMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    public void setCurrentProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
    }
}
