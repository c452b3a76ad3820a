/*
 * Read-only holder of a title and a Channel; only getters exist, so nothing here assigns either
 * field.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.model;

import com.mm.android.mobilecommon.entity.db.Channel;

public class ChannelCard {
    private String title;
    private Channel channel;

    public String getTitle() {
        return title;
    }

    public Channel getChannel() {
        return channel;
    }
}
