/*
 * Contract between the alarm settings view and its presenter. The view shows sound and voice info,
 * a switch state, tips and message state, and the presenter adds nothing to the base.
 */
package com.mm.android.ui.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AlarmSettingsContract {
    interface AlarmSettingsView extends IBaseView {
        void showAlarmInfo(String sound, String voice);
        void showSwitchState(boolean on, String msg);
        void showTips(String title, String content);
        void showMessageState(boolean enabled, String text);
    }

    interface AlarmSettingsPresenter extends IBasePresenter {

    }
}
