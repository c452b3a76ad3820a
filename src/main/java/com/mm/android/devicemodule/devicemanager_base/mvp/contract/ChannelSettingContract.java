/*
 * Declares a channel-setting view that reports a saved result or an error resource id, and a
 * presenter that takes a channel number and saves it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ChannelSettingContract {

    interface ChannelSettingView extends IBaseView{

        void showChannelSaved();

        void showChannelError(int errorTip);
    }


    interface ChannelSettingPresenter extends IBasePresenter{

        void saveChannel();

        void setChannel(int channel);
    }
}
