/*
 * Base for time-based playback screens, built on the shared play fragment and bound to a
 * playback-time presenter. It hands the speed control to the presenter and restores presenter
 * state from a result with request code 120. On each start after the first it resumes play through
 * the presenter and calls stopAll on the floating window.
 */
package com.mm.android.playmodule.playback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.contract.PlaybackTimeContract;
import com.mm.android.playmodule.mvp.presenter.BasePlaybackPresenter;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.views.FloatPlayWindow;

import java.util.Date;

public abstract class BasePlaybackFragment<T extends PlaybackTimeContract.Presenter> extends BasePlayFragment<T> implements PlaybackTimeContract.View2 {
    protected FloatPlayWindow floatWindow;
    /**
     * Set until the first onStart, which only enables orientation detection; every later start is
     * handled as a return to the screen.
     */
    private boolean firstStart = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or without an intent or extras, are ignored; the
        // result code is passed to restoreState along with the extras.
        if (requestCode == 120 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            ((PlaybackTimeContract.Presenter)mPresenter).restoreState(bundle, resultCode, 1);
            // The date is read back after restoreState, so it reflects the restored selection;
            // showDate is empty here and has an effect only where a subclass overrides it.
            this.showDate(((PlaybackTimeContract.Presenter)mPresenter).getSelectedDate());
        }

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        this.initVolumeView(rootView);
    }

    private void initVolumeView(View rootView) {
        // The control starts hidden and is driven by the presenter, which must be a
        // BasePlaybackPresenter or the cast throws.
        this.speedSetView = (PlaySpeedSetView)rootView.findViewById(PlayModuleResources.Id.speed_set_container);
        this.speedSetView.setVisibility(View.GONE);
        this.speedSetView.setPresenter((BasePlaybackPresenter)this.mPresenter);
    }

    @Override
    protected void stopAllWindows() {
        this.showLoading();
        this.hideToolbar();
        ((PlaybackTimeContract.Presenter)this.mPresenter).clearWindows();
        if (this.floatWindow != null) {
            this.floatWindow.startAll();
        }

    }

    @Override
    public void hideTimeline() {
        if (this.volumeSetView != null) {
            this.hideToolbar();
        }

        this.toggleSpeedView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.firstStart) {
            this.enableOrientationDetector();
            this.firstStart = false;
        } else {
            ((PlaybackTimeContract.Presenter)this.mPresenter).resumePlay();
            if (this.floatWindow != null) {
                this.floatWindow.stopAll();
            }
        }

    }

    protected abstract void enableOrientationDetector();

    @Override
    public void showDate(Date date) {
    }
}
