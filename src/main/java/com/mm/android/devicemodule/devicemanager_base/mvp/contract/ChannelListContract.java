/*
 * Declares a channel list screen. The presenter exposes the Device it works on through getDevice,
 * and the view receives channels to display as a List<Channel>.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ChannelListContract {
    interface View2 extends IBaseView {
        void showChannels(List<Channel> channelList);
    }

    interface Presenter extends IBasePresenter {
        Device getDevice();
    }
}
