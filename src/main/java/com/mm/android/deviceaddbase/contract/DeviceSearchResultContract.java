/*
 * Declares a search results list that is fed one entry at a time. The presenter starts, stops and
 * clears the search. The view shows or hides the list and appends each DEVICE_NET_INFO_EX result
 * through addResult.
 */
package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 设备搜索结果列表协议
 */
public interface DeviceSearchResultContract {

    interface Presenter extends IBasePresenter {

        /**
         * 启动搜索
         */
        void startSearch();

        /**
         * 停止搜索
         */
        void stopSearch();

        /**
         * 清除结果
         */
        void clearResults();
    }

    interface View2 extends IBaseView {

        /**
         * 展示搜索结果列表
         */
        void showResultList();

        /**
         * 新增搜索结果
         *
         * @param netInfoEx 搜索结果
         */
        void addResult(DEVICE_NET_INFO_EX netInfoEx);

        /**
         * 隐藏搜索结果列表
         */
        void hideResultList();
    }
}
