package com.mm.android.ui.contract;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for the message list screen: the presenter owns selection and loading and drives the
 * view through these callbacks.
 */
public interface MessageListContract {
    interface MessageListView extends IBaseView {
        void showMessages(List<Object> data);
        void showDeviceInfo(String deviceId, String channelName, String deviceName);
        void showLatestMessage(UniChannelLatestMessageInfo info);
        void showMessage(UniPushCenterMessageInfo messageInfo);
        void showMessageSelected(UniPushCenterMessageInfo messageInfo, boolean isSelected);
        void showCount(int count);
        void showEmpty();
        void hideEmpty();
        void showMessageDetail(UniPushCenterMessageInfo messageInfo);
        void showEditMode(int count);
        /**
         * The view owns the current tab; the presenter reads it back through this method and
         * changes it through setTab.
         */
        int getCurrentTab();
        void setTab(int currentTab);
        void showPage(int count);
        void showError(int resid);
        void showDialog(int resId);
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
         * Selected messages are keyed by String, so selecting the same key twice keeps a single
         * entry.
         */
        HashMap<String, UniPushCenterMessageInfo> getSelectedMessages();
    }
}
