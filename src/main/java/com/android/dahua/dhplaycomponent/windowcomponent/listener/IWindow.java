package com.android.dahua.dhplaycomponent.windowcomponent.listener;

import android.view.SurfaceView;
import android.widget.ImageView;

/**
 * One cell of the play window as the application sees it.
 */
public interface IWindow {
    SurfaceView getDispalyView();

    ImageView getOpenView();

    ImageView getRefreshView();

    void showOpenBtn();

    void hideOpenBtn();

    void showRefreshBtn();

    void hideRefreshBtn();

    void showReplayBtn();

    void hideReplayBtn();

    void showWaitProgress();

    void hideWaitProgress();
}
