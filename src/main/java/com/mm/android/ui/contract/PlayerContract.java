/*
 * Contract for a playback screen: the presenter is initialised, starts playback from a serial
 * number and a Bundle, toggles audio, reports play and pause state, and is released. The view
 * shows the title, loading, period, play button and progress.
 */
package com.mm.android.ui.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PlayerContract {
    interface PlayerView extends IBaseView {
        void showTitle(String title);
        void showLoading();
        void showPeriod(String period);
        void showPlayButton(boolean play);
        void showProgress(int num);
    }

    interface PlayerPresenter extends IBasePresenter {
        void init();
        void startPlayback(String serialNo, Bundle bundle);
        void setAudioEnabled(boolean enabled);
        void release();
        boolean isPlaying();
        boolean isPaused();
    }
}
