/*
 * Contract for the message list screen with swipeable rows, covering alarm, personal and system
 * messages. The presenter loads messages, binds a CommonSwipeAdapter, handles clicks and events,
 * and manages multi-selection and deletion, exposing the selected messages and the device list.
 * The view renders the list, navigates to each kind of message, ends refreshes, and controls the
 * visibility of the account, cancel and read-mark controls.
 */
package com.mm.android.ui.contract;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.HashMap;
import java.util.List;

public interface MessageListContract {
    interface MessageListView extends IBaseView {
        void showMessageList(List<Object> data);
        void goToLocalChannelTime(String deviceId, String childId, String childName);
        void goToAlarmMessage(UniChannelLatestMessageInfo info);
        void goToPersonalMessage(UniPushCenterMessageInfo messageInfo);
        void updateMessageMark(UniPushCenterMessageInfo messageInfo, boolean isRead);
        void setModeName(int pos);
        void finishRefresh();
        void finishRefreshDelayed();
        void goToSystemMessage(UniPushCenterMessageInfo messageInfo);
        void setAccountMessageVisibility(int visibility);
        /**
         * The view owns the selected filter type; the presenter reads it back through this method
         * and changes it through updateFilterType.
         */
        int getSelectedType();
        void updateFilterType(int type);
        void setAlarmCancelVisibility(int visibility);
        void setPersonalMarkVisibility(int visibility);
        void setSystemMarkVisibility(int visibility);
    }

    interface MessageListPresenter extends IBasePresenter {
        void loadMessages();
        void bindAdapter(CommonSwipeAdapter adapter);
        void handleEvent(Object event);
        void onItemClicked(int position);
        void deleteSelected();
        void toggleItem(int position);
        void selectAll();
        void selectItem(int position);
        List<Device> getDevices();
        void clearSelection();
        /**
         * The selected messages are keyed by String, so the map holds at most one entry per key.
         */
        HashMap<String, UniPushCenterMessageInfo> getSelectedMessages();
    }
}
