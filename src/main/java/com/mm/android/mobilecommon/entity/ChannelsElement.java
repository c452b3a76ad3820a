/*
 * Holds one channel's entry as nested in LightTimeSectionInfo: an integer channel id and the list
 * of TimeSlice rules shown in the sample JSON.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

public class ChannelsElement extends DataInfo {
    //    {
//        "ChannelId": 0,
//            "Rules": [
//        {
//            "Enable": false,
//                "Period": ""
//        }
//        ]
//    }
    private int channelId;
    /**
     * rules stays null until setRules is called; no empty default list is created.
     */
    private List<TimeSlice> rules;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public List<TimeSlice> getRules() {
        return rules;
    }

    public void setRules(List<TimeSlice> rules) {
        this.rules = rules;
    }
}
