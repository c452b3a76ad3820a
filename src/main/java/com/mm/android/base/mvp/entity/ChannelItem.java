/*
 * Read-only pair of a channel's integer id and display name, as built by
 * FavoriteGroupChannelModel.
 */
package com.mm.android.base.mvp.entity;

public class ChannelItem {

    private int channelId;
    private String channelName;

    public ChannelItem(int channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }
}
