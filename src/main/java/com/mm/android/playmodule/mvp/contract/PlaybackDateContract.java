/*
 * Adds date refresh, visibility, enabled and loading calls to the playback time view; the
 * presenter adds nothing.
 */
package com.mm.android.playmodule.mvp.contract;

public class PlaybackDateContract {
    public interface View2 extends PlaybackTimeContract.View2 {

        void refreshDates();
        void setDateVisible(boolean visible);
        void setDateEnabled(boolean enabled);
        void setDateLoading(boolean loading);
    }

    public interface Presenter extends PlaybackTimeContract.Presenter {
    }

}
