/*
 * A seek bar panel whose progress label follows the thumb and whose plus and minus images step the
 * progress by one. Construction inflates the layout and wires the listeners. setSeekBarMode then
 * either shows the step images and applies maxProgress to the bar, or hides them. setMaxProgress
 * only records a new maximum that the next custom_rain switch applies, and getViewParams supplies
 * the bottom-centred placement a parent uses to add the panel.
 */
package com.mm.android.playphone.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;

public class SeekbarView extends BaseView {
    public SeekbarView(Context context) {
        super(context);
        init(context);
    }

    public SeekbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init(Context context) {
        // Inflating comes first because initViews finds every child by id in that layout.
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_preview_seekbar, this);
        initViews(context);
    }

    /**
     * Track width in pixels, from the same dimension getViewParams uses for this view's width, so
     * scale matches the shown width.
     */
    int parentWidth;
    ImageView plusImg, minusImg;
    TextView progressText;
    SeekBar seekBar;
    /**
     * Pixels per progress step, used to place the progress label.
     */
    float scale = 0;
    int maxProgress = 256;
    /**
     * One params object is kept and handed out by getViewParams, which updates it in place on each
     * call.
     */
    protected RelativeLayout.LayoutParams layoutParams;
    SeekbarMode mode;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initViews(final Context context) {
        parentWidth = getResources().getDimensionPixelOffset(PlayModuleResources.DimenRes.rain_seek_bar_parent_width);
        plusImg = (ImageView) findViewById(PlayModuleResources.Id.plus_img);
        minusImg = (ImageView) findViewById(PlayModuleResources.Id.minus_img);
        progressText = (TextView) findViewById(PlayModuleResources.Id.progress_txt);
        seekBar = (SeekBar) findViewById(PlayModuleResources.Id.seek_bar);
        // Pixels per progress step, for example (300 - 20) / 256 gives about 1.09 px. It is
        // computed from the maxProgress of 256 and recomputed when custom rain mode applies maxProgress.
        scale = (parentWidth - seekBar.getThumb().getIntrinsicWidth()) / (float) maxProgress;

        // Both images route their clicks to onClick below.
        plusImg.setOnClickListener(this);
        minusImg.setOnClickListener(this);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTag(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // keeps the progress label above the thumb
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
                // Runs for programmatic changes too, since fromUser is ignored. Example: progress
                // 100 with scale 1.09 gives 109 px, half a 20 px thumb makes it 119, and
                // subtracting 20 dp (60 px at density 3) puts the label's left edge at 59 px.
                layoutParams.leftMargin = (int) (progress * scale) + seekBar.getThumb().getIntrinsicWidth() / 2 - UIUtils.dip2px(context, 20.0F);
                progressText.setLayoutParams(layoutParams);
                progressText.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setSeekBarMode( SeekbarMode mode) {
        this.mode = mode;
        // custom_rain shows the step images, sets the bar's maximum to maxProgress and recomputes
        // scale; common only hides the images and keeps the bar's current maximum and scale.
        switch (mode) {
            case custom_rain:
                plusImg.setVisibility(VISIBLE);
                minusImg.setVisibility(VISIBLE);
                seekBar.setMax(maxProgress);
                scale = (parentWidth - seekBar.getThumb().getIntrinsicWidth()) / (float) maxProgress;
                break;
            case common:
                plusImg.setVisibility(GONE);
                minusImg.setVisibility(GONE);
                break;
        }
    }

    public int getCurProgress() {
        return seekBar.getProgress();
    }

    public void setMaxProgress(int maxProgress) {
        // This takes effect only on the next setSeekBarMode(custom_rain), which also recomputes
        // scale.
        this.maxProgress = maxProgress;
    }


    public ViewGroup.LayoutParams getViewParams() {
        // The bottom margin is control_view_padding plus 24 raw pixels, not dp.
        int marginBottom = getResources().getDimensionPixelOffset(PlayModuleResources.DimenRes.control_view_padding) + 24;
        layoutParams.width = getResources().getDimensionPixelOffset(PlayModuleResources.DimenRes.rain_seek_bar_parent_width);
        // Rules are added again on each call; addRule replaces an existing rule of the same verb,
        // so repeated calls leave the same rules.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Left, top and right margins are kept as they are; only the bottom one is replaced.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, marginBottom);
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click not on the plus image steps down, minus included; SeekBar.setProgress keeps
        // the value between 0 and the maximum, and the change listener then moves the label.
        if (v.getId() == PlayModuleResources.Id.plus_img) {
            seekBar.setProgress(seekBar.getProgress() + 1);
        } else {
            seekBar.setProgress(seekBar.getProgress() - 1);
        }
    }

    public enum SeekbarMode {
        common, custom_rain
    }
}
