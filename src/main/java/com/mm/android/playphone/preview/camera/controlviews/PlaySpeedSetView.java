/*
 * Playback speed row with a faster button, a slower button and a text that shows the presenter's
 * speed followed by "X". A click asks the BasePlaybackPresenter to change speed, reads the speed
 * again for the text, and then calls PlayHelper.startPlayerActivity with playSpeedSetAction.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePlaybackPresenter;

public class PlaySpeedSetView extends BaseView {

    private ImageView fastButton;
    private ImageView slowButton;
    private TextView speedText;

    private BasePlaybackPresenter presenter;

    public PlaySpeedSetView(@NonNull Context context) {
        super(context);
        init(context);
    }


    public PlaySpeedSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaySpeedSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view first, because initViews looks up its children in that
     * inflated layout.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_speed_set_view, this);

        initViews();

    }


    /**
     * Writes the speed text immediately, so the presenter passed here must not be null; the text
     * is the speed's string form with "X" appended.
     */
    public void setPresenter(BasePlaybackPresenter presenter) {
        this.presenter = presenter;
        speedText.setText(this.presenter.getPlaySpeed() + "X");

    }

    /**
     * Does nothing until both the text view and a presenter exist, so it can be called before
     * setPresenter.
     */
    public void refreshSpeedText() {
        if (speedText != null && presenter != null) {
            speedText.setText(presenter.getPlaySpeed() + "X");
        }
    }

    private void initViews() {
        fastButton = findViewById(PlayModuleResources.Id.playBackfast);
        slowButton = findViewById(PlayModuleResources.Id.playBackslow);
        speedText = findViewById(PlayModuleResources.Id.playBackspeedtv);

        fastButton.setOnClickListener(this);
        slowButton.setOnClickListener(this);
    }

    /**
     * BaseView.onClick runs first for every click. Without a presenter, neither button does
     * anything more. The text is read back from the presenter after changeSpeed, not computed
     * here, so it shows whatever speed the presenter ended up with.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == PlayModuleResources.Id.playBackfast) {
            if (presenter != null) {
                presenter.changeSpeed(true);
                speedText.setText(presenter.getPlaySpeed() + "X");
                PlayHelper.startPlayerActivity(PlayEvent.playSpeedSetAction);
            }
        } else if (id == PlayModuleResources.Id.playBackslow) {
            if (presenter != null) {
                presenter.changeSpeed(false);
                speedText.setText(presenter.getPlaySpeed() + "X");
                PlayHelper.startPlayerActivity(PlayEvent.playSpeedSetAction);
            }
        }

    }

}
