/*
 * Live viewing contract extending the playback contract. The view adds live device, index, count,
 * range and talk state display. The presenter adds starting and stopping live streams, channel
 * lists, stream changes and event handling. The channel list, device setting and window contracts
 * build on it.
 */
package com.mm.android.playmodule.mvp.contract;

import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.List;

public class LiveContract {

    public interface View2 extends PlaybackContract.View2 {
        void showLiveDevice(Device device, int channelIndex);
        void showLiveIndex(int index);
        void showLiveCount(int count);
        /**
         * Redeclares the playback view's showMessage with the same signature, so implementers
         * still write one method.
         */
        @Override
        void showMessage(String message);
        void refreshLive();
        void setLiveEnabled(boolean enabled);
        void showLiveRange(int min, int max);
        void setLiveVisible(boolean visible);
        void setTalkState(boolean talkRequesting, boolean start, PlayHelper.TalkMode talkMode);

        void setChannelEnabled(int windex, boolean enabled);
    }

    public interface Presenter extends PlaybackContract.Presenter {
        void onVkEvent(VKEvent vkEvent);

        void onLiveStarted(int errorCode);
        void onLiveStopped(int errorCode);

        /**
         * Two ways to choose the stream: by a number or by a name string.
         */
        void startLive(String deviceId, int channelIndex, int streamType);
        void startLiveWithName(String deviceId, int channelIndex, String streamType);
        void setChannels(List<Integer> channels);
        List<Integer> getChannelList(String deviceId);
        void setLiveWindow(int winIndex, int winCount);
        void changeStream(String streamType, String option);
        void stopLive();
        List<Group> getGroups();
    }

}
