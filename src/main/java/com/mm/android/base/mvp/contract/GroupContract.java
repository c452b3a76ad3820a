/*
 * Contract for a group screen: the presenter exposes a Group, its channel items, a current group
 * index and an array of selected indexes, and the view renders a list of channel items.
 */
package com.mm.android.base.mvp.contract;

import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface GroupContract {
    interface GroupPresenter extends IBasePresenter {
        int getGroupIndex();

        List<ChannelItem> getGroupList();

        Group getGroup();

        void setGroupIndex(int index);

        void setSelectedIndexes(int[] indexes);
    }

    interface GroupView extends IBaseView {
        void showGroups(List<ChannelItem> list);
    }
}
