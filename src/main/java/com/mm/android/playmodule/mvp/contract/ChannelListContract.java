/*
 * Channel list contract built on the live contract, so its view also carries every live and
 * playback view method, and its presenter adds nothing.
 */
package com.mm.android.playmodule.mvp.contract;

public class ChannelListContract {

    public interface View2 extends LiveContract.View2 {
        void refreshChannels();
        void onChannelsHidden();
        void onChannelsLoaded();
        void onChannelsCleared();
        void onChannelsShown();
        void setChannelActive(boolean active);
        void setChannelSelected(boolean selected);
        void setChannelState(int state, boolean hardware);
        void showChannelName(String name, boolean selected);
        void showChannelCount(int count);
        void setChannelListVisible(boolean visible);
        void setChannelListEnabled(boolean enabled);
        void setChannelListLoading(boolean loading);
        /**
         * Same signature as isTouchThrottled(int) in other view contracts, so a class implementing
         * several of them writes one method.
         */
        void isTouchThrottled(int checkedId);
    }

    public interface Presenter extends LiveContract.Presenter {
    }
}
