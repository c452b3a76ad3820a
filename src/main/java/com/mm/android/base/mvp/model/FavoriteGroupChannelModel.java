/*
 * Loads one group's channels for display and removes channels from it. getGroupChannels stores the
 * requested group id and caches the Group; getAllChannels reloads that same id. The removal
 * methods edit the cached Group's channel map and persist it, so one of the loaders must run first
 * or group is still null. Channels keyed at or above 1000000 are hidden whenever no cloud account
 * is stored.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteGroupChannelModel implements FavoriteGroupStore {
    private Context context;
    private int groupId;
    private Group group;

    public FavoriteGroupChannelModel(Context context) {
        this.context = context;
    }

    @Override
    public List<ChannelItem> getGroupChannels(int index) {
        groupId = index;
        String cloudAccount = ProviderFactory.getAccountProvider().getAccount();
        group = GroupManager.instance().getGroupById(groupId, context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        List<ChannelItem> groupChannels = new ArrayList<ChannelItem>();
        groupChannels.clear();
        if (null != group) {
            Map<Integer, String> channel = group.getChannelMap();
            // Example: with no stored account, key 1000003 is skipped and key 12 is listed; with
            // an account both appear, in the map's iteration order.
            for (Map.Entry key : channel.entrySet()) {
                if (((Integer) key.getKey()).intValue() >= 1000000
                        && TextUtils.isEmpty(cloudAccount)) {
                    continue;
                }
                groupChannels.add(new ChannelItem(((Integer) key.getKey()).intValue(), (String) key.getValue()));
            }
        }

        return groupChannels;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    /**
     * Returns the group id last passed to getGroupChannels, not a count.
     */
    @Override
    public int getSelectedCount() {
        return groupId;
    }

    /**
     * Removes the channel keyed by index from the cached group and saves it; a key that is not in
     * the map leaves it unchanged, and updateGroup still runs.
     */
    @Override
    public void setMode(int index) {
        group.getChannelMap().remove(index);
        GroupManager.instance().updateGroup(group);
    }

    @Override
    public void setSelectedIds(int[] selectedIds) {
        for (int id : selectedIds) {
            group.getChannelMap().remove(id);
        }
        GroupManager.instance().updateGroup(group);
    }

    /**
     * Same filtering as getGroupChannels, but for the stored groupId, which is 0 if
     * getGroupChannels never ran; it also refreshes the cached group.
     */
    @Override
    public List<ChannelItem> getAllChannels() {
        String cloudAccount = ProviderFactory.getAccountProvider().getAccount();
        group = GroupManager.instance().getGroupById(groupId, context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        List<ChannelItem> groupChannels = new ArrayList<ChannelItem>();
        groupChannels.clear();
        if (null != group) {
            Map<Integer, String> channel = group.getChannelMap();
            for (Map.Entry key : channel.entrySet()) {
                if (((Integer) key.getKey()).intValue() >= 1000000
                        && TextUtils.isEmpty(cloudAccount)) {
                    continue;
                }
                groupChannels.add(new ChannelItem(((Integer) key.getKey()).intValue(), (String) key.getValue()));
            }
        }
        return groupChannels;
    }
}
