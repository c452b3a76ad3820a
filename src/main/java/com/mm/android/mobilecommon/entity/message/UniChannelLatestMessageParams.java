package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

/**
 * Request entry for the latest alarm messages of one device: the channel ids and AP ids to ask
 * for. Both lists start empty.
 */
public class UniChannelLatestMessageParams {

    private String deviceId;
    private List<String> channelIds = new ArrayList<String>();
    private List<String> apIds = new ArrayList<String>();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public List<String> getApIds() {
        return apIds;
    }
}
