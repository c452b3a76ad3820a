/*
 * Playback time contract extended with a speed range for the view and a speed label setter for the
 * presenter.
 */
package com.mm.android.playmodule.mvp.contract;

public class PlaybackSpeedContract {

    public static interface View2 extends PlaybackTimeContract.View2 {
        void showSpeedRange(long min, long max);
    }

    public static interface Presenter extends PlaybackTimeContract.Presenter {
        void setSpeedLabel(String label);
    }


}
