/*
 * Declares two channel-rename operations, one keyed by serial number and one applied on the device
 * itself, each answering through a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface ChannelNameModel {
    void updateChannelName2(String sn, String channelnum, String name, Handler handler);

    void setChannelNameOnDevice(String carrierId, String channelnum, String name, Handler handler);
}
