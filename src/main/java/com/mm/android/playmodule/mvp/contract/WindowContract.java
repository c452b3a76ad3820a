/*
 * Window contract on top of the live contract: the view adds slot, state, enabled, loading,
 * visible and active calls, and the extra contract builds on it.
 */
package com.mm.android.playmodule.mvp.contract;

public class WindowContract {
    public interface View2 extends LiveContract.View2 {
        void showWindowSlot(int index);
        void refreshWindow();
        void setWindowEnabled(boolean enabled);
        void setWindowLoading(boolean loading);
        void showWindowState(int state);
        void setWindowVisible(boolean visible);
        void isTouchThrottled(int windex);
        void setWindowActive(boolean active);

    }

    public interface Presenter extends LiveContract.Presenter {

    }
}
