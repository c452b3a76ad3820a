/*
 * Contract for the push message detail screen: the view shows title and time, a temperature with
 * its object type, and whether the scene and object images loaded. The presenter exposes the
 * matched device.
 */
package com.mm.android.ui.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PushDetailContract {
    interface PushDetailView extends IBaseView {
        void showTitle(String title, String time);
        void showTemperature(String temperature, int object);
        void showSceneImage(boolean success, String pic);
        void showObjectImage(boolean success, String pic);
    }

    interface PushDetailPresenter extends IBasePresenter {
        Device getDevice();
    }
}
