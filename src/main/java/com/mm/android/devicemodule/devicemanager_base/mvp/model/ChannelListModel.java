/*
 * Declares a lookup of the Channel list for an integer device id.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.db.Channel;

import java.util.List;

public interface ChannelListModel {
    List<Channel> getChannels(int Devid);
}
