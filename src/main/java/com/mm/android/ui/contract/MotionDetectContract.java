/*
 * Contract for the detection settings screen: the view shows the motion and smart detection
 * switches and updates them with a failure flag, and the presenter writes either switch.
 */
package com.mm.android.ui.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface MotionDetectContract {
    interface MotionDetectView extends IBaseView {
        void showMotionDetect();
        void updateMotionDetect(boolean enabled, boolean isFailure);
        void showSmartDetect();
        void updateSmartDetect(boolean enabled, boolean isFailure);
    }

    interface MotionDetectPresenter extends IBasePresenter {
        void setMotionDetect(boolean enabled);
        void setSmartDetect(boolean enabled);
    }
}
