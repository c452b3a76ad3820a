/*
 * Pairs a view that displays a List<Channel> with a presenter that adds nothing to IBasePresenter,
 * so all of its calls come from that base interface.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class ChannelSelectContract {
    public interface View2 extends IBaseView {
        void showChannels(List<Channel> channelList);
    }

    public interface Presenter extends IBasePresenter {
    }
}
