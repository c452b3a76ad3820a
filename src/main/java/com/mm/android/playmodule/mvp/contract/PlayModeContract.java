/*
 * Adds one isTouchThrottled(int) call to the playback date view; the presenter adds nothing.
 */
package com.mm.android.playmodule.mvp.contract;

public class PlayModeContract {
    public interface View2 extends PlaybackDateContract.View2 {
        void isTouchThrottled(int visibility);
    }

    public interface Presenter extends PlaybackDateContract.Presenter {

    }

}
