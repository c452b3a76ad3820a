/*
 * Extends the window contract with one refresh call for the view; the presenter adds nothing.
 */
package com.mm.android.playmodule.mvp.contract;

public class ExtraContract {
    public interface View2 extends WindowContract.View2 {
        void refreshExtra();
    }

    public interface Presenter extends WindowContract.Presenter {
    }


}
