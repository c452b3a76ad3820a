/*
 * Declares reads of all channels, one group's channels and the current group, plus a selected
 * count and setters for selected ids and a mode.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

/**
 * Data source interface for favorite channel group management.
 */
public interface FavoriteGroupStore {

    List<ChannelItem> getAllChannels();

    List<ChannelItem> getGroupChannels(int groupId);

    int getSelectedCount();

    void setSelectedIds(int[] channelIds);

    void setMode(int mode);

    Group getGroup();
}
