/*
 * Declares a device search screen. The presenter starts and stops the search and takes the chosen
 * DeviceSearchInfo. The view toggles a searching state and shows results, an empty state or a
 * count.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * 设备搜索协议
 */
public interface DeviceSearchContract {

    interface Presenter extends IBasePresenter {

        void startDeviceSearch();

        void selectSearchDevice(DeviceSearchInfo deviceSearchInfo);

        void stopDeviceSearch();
    }

    interface View2 extends IBaseView {

        void showSearchResults(List<DeviceSearchInfo> deviceSearchInfos);

        void showSearchCount(int maxChannelCount);

        void hideSearching();

        void showSearching();

        void showSearchEmpty();
    }
}
