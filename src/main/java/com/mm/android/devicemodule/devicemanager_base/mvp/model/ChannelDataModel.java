/*
 * Declares handler-based channel operations: reading one channel's info, renaming a device's
 * channels from a list, and fetching the channel list.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

public interface ChannelDataModel {

    public void getChannelInfo(String channelId, int channelPosotion, Handler handler);

    public void setChannelNames(String deviceId, int channelNum, List<String> channelNames, Handler handler);

    public void getChannelList(String deviceId, Handler handler);

}
