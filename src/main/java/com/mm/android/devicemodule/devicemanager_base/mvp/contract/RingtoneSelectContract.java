/*
 * Declares ringtone selection. The presenter loads, picks a ringtone by index and item string,
 * sets a volume, and reports whether one is selected or playing. The view shows the selected name
 * with an isLocal flag, a RingstoneConfig and loading.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RingtoneSelectContract {
    interface View2 extends IBaseView {
        void showSelected(String name,boolean isLocal);
        void showLoading();
        void showConfig(RingstoneConfig ringstoneConfig);
    }

    interface Presenter extends IBasePresenter {
        void load();
        boolean isSelected();
        void setRingtone(int index, String item);
        void setVolume(int volume);
        boolean isPlaying();
    }
}
