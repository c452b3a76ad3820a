/*
 * Declares a light setting screen for one Device. The presenter loads, refreshes and saves,
 * returns a ResponseMapInfo and a TreeMap of int-keyed options, and sets a mode type and a
 * selected support bit. The view shows loading, a LightTimeSectionInfo with a time string,
 * options, mode, selection, messages and success or saved states. As a TreeMap, the options
 * iterate in ascending key order.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.TreeMap;

public interface LightContract {
    interface View2 extends IBaseView {
        void showLoading();
        void showTimeSection(LightTimeSectionInfo info, String time);
        void showMessage(String time);
        void showOptions(int supportBit,TreeMap<Integer,String> options);
        void showMode(int type);
        void hideLoading();
        void showSuccess();
        void showSaved();
        void showSelected(int supportBit);
    }

    interface Presenter extends IBasePresenter {
        void refresh();
        void load();
        ResponseMapInfo getResponse();
        void setMode(int type);
        TreeMap<Integer,String> getOptions();
        void setSelected(int supportBit);
        int getSelected();
        Device getDevice();
        void save();
    }
}
