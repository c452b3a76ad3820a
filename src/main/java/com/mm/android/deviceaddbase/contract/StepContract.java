/*
 * Declares step navigation for adding a device. The presenter sets whether next and previous are
 * available and moves between steps. The view shows or hides a step.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 设备添加步骤协议
 */
public interface StepContract {

    interface Presenter extends IBasePresenter {

        void setStepState(boolean isNext, boolean previous);

        void nextStep();

        void previousStep();
    }

    interface View2 extends IBaseView {
        void showStep();

        void hideStep();
    }
}
