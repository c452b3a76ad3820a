/*
 * Groups the two halves of a channel-list screen. The view side renders loading, channels,
 * per-item updates, counts, selection, search visibility, errors and the page index. The presenter
 * side loads channels, turns devices into list elements, tracks selection and search, and reports
 * counts. Only declarations appear here, so any calling order lives in the implementing classes.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Used only as a namespace with no members of its own; the interfaces nested in a class are
 * implicitly static, so they are referenced as ChannelListContract2.ChannelListView without an
 * enclosing instance.
 */
public class ChannelListContract2 {

    public interface ChannelListView extends IBaseView {
        void showChannelsLoading();

        void showChannels(List<Device> channels, boolean isAutoSelectAll, int ipChannels);

        void updateChannelItem(ListElement listElement, int selectedListSize);

        void setEditing(boolean isEditing);

        void showChannelCount(int count);

        void hideChannelsLoading();

        void setAllChecked(boolean b);

        void showChannelSelected(int selectCount);

        void setSearchVisible(boolean b);

        void showChannelListError(int resId);

        void showPageIndex(int pageIndex);
    }

    public interface ChannelListPresenter extends IBasePresenter {
        void loadChannels();

        List<ListElement> buildChannelList(List<Device> devices);

        ArrayList<Integer> getSelectedChannels();

        void setSelectAll(boolean checked);

        void selectChannel(int pos);

        void setSearchKey(String searchKey);

        int getChannelCount();

        boolean isSearching();

        int getSelectedCount();

        boolean isAllSelected();
    }
}
