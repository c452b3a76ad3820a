/*
 * Declares a solar system screen around one SolarSystemItem. The presenter loads and selects by
 * position. The view shows DeviceParamValues as a term, TimeSeriesData as a period, and message
 * strings.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParamValues;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeSeriesData;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class SolarSystemContract {
    public interface View2 extends IBaseView {
        void showTerm(DeviceParamValues values);
        void showPeriod(TimeSeriesData data);
        void showMessage(String message);
    }

    public interface Presenter extends IBasePresenter {
        void select(int position);
        void load();
        SolarSystemItem getItem();
    }
}
