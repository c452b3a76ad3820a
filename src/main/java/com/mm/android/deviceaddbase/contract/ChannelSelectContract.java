/*
 * Declares a channel selection screen as a presenter and view pair.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * 通道选择协议
 */
public interface ChannelSelectContract {

    /**
     * Presenter side: loads the channels, records a choice by its name rather than by position,
     * and reports how many channels there are.
     */
    interface Presenter extends IBasePresenter {

        void loadChannels();

        void selectChannelName(String channelName);

        int getChannelCount();
    }

    /**
     * View side: separate show and hide calls for the loading indicator and the error state, plus
     * list, count and empty displays.
     */
    interface View2 extends IBaseView {

        void showChannelPage();

        void showChannelNames(List<String> channelNameList);

        void showChannelCount(int channelCount);

        void showLoadingChannels();

        void hideLoadingChannels();

        void showEmptyChannels();

        void showChannelError();

        void hideChannelError();
    }
}
