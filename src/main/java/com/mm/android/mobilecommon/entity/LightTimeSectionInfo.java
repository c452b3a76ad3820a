/*
 * Holds a list of per-channel ChannelsElement entries that matches the sample JSON above the
 * field.
 */
package com.mm.android.mobilecommon.entity;

import java.util.ArrayList;
import java.util.List;

public class LightTimeSectionInfo extends DataInfo{
//    {
//        "Channels": [
//        {
//            "ChannelId": 0,
//                "Rules": [
//            {
//                "Enable": false,
//                    "Period": ""
//            }
//            ]
//        },
//        {
//            "ChannelId": 1,
//                "Rules": [
//            {
//                "Enable": false,
//                    "Period": ""
//            }
//            ]
//        }
//        ]
//    }
    private List<ChannelsElement> channels;

    /**
     * Starts with an empty list, so getChannels is non-null for a new object. setChannels can
     * replace it with any list, including null, and the getter returns that same reference rather
     * than a copy.
     */
    public LightTimeSectionInfo() {
        channels = new ArrayList<>();
    }

    public void setChannels(List<ChannelsElement> channels) {
        this.channels = channels;
    }

    public List<ChannelsElement> getChannels() {
        return channels;
    }
}
