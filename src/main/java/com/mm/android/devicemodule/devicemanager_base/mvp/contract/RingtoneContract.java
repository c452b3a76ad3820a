/*
 * Declares a ringtone setting for one Device. The presenter plays, toggles enabled, returns the
 * volume, and sets, returns and saves a RingstoneConfig. The view shows loading, a name, the
 * playing state, an error or a saved state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RingtoneContract {
    interface View2 extends IBaseView {
        void showLoading();
        void showName(String name);
        void hideLoading();
        void setPlaying(boolean isPlaying);
        void showError();
        void showSaved();
    }

    interface Presenter extends IBasePresenter {
        void play();
        void setEnabled(boolean enabled);
        void setConfig(RingstoneConfig data);
        int getVolume();
        Device getDevice();
        void save();
        RingstoneConfig getConfig();
    }
}
