/*
 * Contract for a list of string maps: the presenter refreshes the list, reads a field value by key
 * and takes a selected item, and the view shows the maps.
 */
package com.mm.android.base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;
import java.util.Map;

public interface MapListContract {
    interface MapListPresenter extends IBasePresenter {
        String getFieldValue(String key);

        void refreshMapList();

        void selectItem(String item);
    }

    interface MapListView extends IBaseView {
        void showMapList(List<Map<String, String>> list);
    }
}
