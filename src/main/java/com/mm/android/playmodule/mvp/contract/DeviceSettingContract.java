/*
 * Device settings view contract built on the live view; the presenter side adds no methods.
 */
package com.mm.android.playmodule.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;

public class DeviceSettingContract {


    public interface View2 extends LiveContract.View2 {
        void showDevice(Device device, int channelId, int mode) ;
        void showTitle(String title);
        void setEnabled(boolean enabled);
        void setChannel(int channel);

        void setLoading2(boolean loading);

        /**
         * Matches isTouchThrottled(int) declared in other view contracts, so one implementation
         * serves them all.
         */
        void isTouchThrottled(int checkedId);

        void setVisible(boolean visible);
    }

    public interface Presenter extends LiveContract.Presenter {

    }
}
