/*
 * Previous, play/pause and next bar for file playback that forwards taps to a FilePlayPresenter
 * and exposes methods to enable the skip buttons and switch the play/pause icon. Each constructor
 * inflates the layout, binds the three buttons and points their clicks at onClick before any
 * presenter exists, so setPresenter must run before the first tap.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;

public class PlayNextLastView extends BaseView {
    private FilePlayPresenter presenter;
    private ImageView lastButton;
    private ImageView pauseButton;
    private ImageView nextButton;

    public PlayNextLastView(@NonNull Context context) {
        super(context);
        setupView(context);
    }

    public PlayNextLastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public PlayNextLastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_next_last_view, this);
        initButtons();
    }

    public void setPresenter(FilePlayPresenter presenter) {
        this.presenter = presenter;
    }

    private void initButtons() {
        lastButton = (ImageView) findViewById(PlayModuleResources.Id.play_last);
        nextButton = (ImageView) findViewById(PlayModuleResources.Id.play_next);
        pauseButton = (ImageView) findViewById(PlayModuleResources.Id.play_pause);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
    }

    /**
     * Lets BaseView handle the click first, then dispatches by id to playPrevious, playNext or
     * togglePlayPause; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == PlayModuleResources.Id.play_last) {
            presenter.playPrevious();
        } else if (id == PlayModuleResources.Id.play_next) {
            presenter.playNext();
        } else if (id == PlayModuleResources.Id.play_pause) {
            presenter.togglePlayPause();
        }
    }

    /**
     * A disabled button also drops to half opacity, so its state is visible as well as enforced;
     * enabling it restores full opacity.
     */
    public void setNextEnabled(boolean entable) {
        nextButton.setEnabled(entable);
        nextButton.setAlpha(entable ? 1.0f : 0.5f);
    }

    public void setLastEnabled(boolean enable) {
        lastButton.setEnabled(enable);
        lastButton.setAlpha(enable ? 1.0f : 0.5f);
    }

    /**
     * Compares the raw int with STATUS_PLAYING's ordinal, so callers pass an ordinal of
     * PlayHelper.PlayState and the result depends on that enum's declaration order. Any other
     * value shows the play icon.
     */
    public void updatePlayState(int playState) {
        if (playState == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
            pauseButton.setImageResource(PlayModuleResources.Drawable2.livepreview_body_pause);
        } else {
            pauseButton.setImageResource(PlayModuleResources.Drawable2.livepreview_body_play);
        }
    }

    /**
     * Boolean counterpart of updatePlayState: true shows the pause icon, and false shows the play
     * icon.
     */
    public void setPlayingIcon(boolean isPlaying) {
        if (isPlaying) {
            pauseButton.setImageResource(PlayModuleResources.Drawable2.livepreview_body_pause);
        } else {
            pauseButton.setImageResource(PlayModuleResources.Drawable2.livepreview_body_play);
        }
    }
}
