/*
 * Shows the channels of one favourite group. The group id comes from either the intent or the
 * bundle, under the key "gruopId" with a default of 1, and is sent to the view as soon as it is
 * dispatched. The remaining methods pass through to FavoriteGroupChannelModel: the group, the
 * selected ids, a mode value and the full channel list.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.mvp.contract.GroupContract;
import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.base.mvp.model.FavoriteGroupChannelModel;
import com.mm.android.base.mvp.model.FavoriteGroupStore;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class FavoriteGroupPresenter<T extends GroupContract.GroupView, F extends FavoriteGroupStore> extends BasePresenter<T> implements
        GroupContract.GroupPresenter {

    protected F model;

    public FavoriteGroupPresenter(T view) {
        super(view);
        initModel();
    }

    @SuppressWarnings("unchecked")
    protected void initModel() {
        model = (F) new FavoriteGroupChannelModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // The key is spelled "gruopId", so senders must use that exact spelling. A missing
            // extra falls back to group 1.
            int groupId = intent.getIntExtra("gruopId", 1);
            mView.get().showGroups(model.getGroupChannels(groupId));
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            int groupId = bundle.getInt("gruopId", 1);
            // The bundle path uses the same key and default as the intent path and shows the view
            // the same way.
            mView.get().showGroups(model.getGroupChannels(groupId));
        }
    }

    @Override
    public Group getGroup() {
        return model.getGroup();
    }

    @Override
    public int getGroupIndex() {
        // The "index" returned here is the model's selected count.
        return model.getSelectedCount();
    }

    @Override
    public void setGroupIndex(int index) {
        // The index the view passes is stored as the model's mode.
        model.setMode(index);
    }

    @Override
    public void setSelectedIndexes(int[] indexes) {
        model.setSelectedIds(indexes);
    }

    @Override
    public List<ChannelItem> getGroupList() {
        return model.getAllChannels();
    }

}
