/*
 * Holds a split value and a mutable list of channel ids, which getChannelsText joins into one
 * comma separated string for storage.
 */
package com.mm.db;

import java.util.ArrayList;
import java.util.List;

public class ChannelGroup {

    private int split;
    private List<Integer> channels = new ArrayList<Integer>();

    public int getSplit() {
        return split;
    }

    public void setSplit(int split) {
        this.split = split;
    }

    public List<Integer> getChannels() {
        return channels;
    }

    public String getChannelsText() {
        StringBuffer sb = new StringBuffer();
        int count = channels.size();
        for (int i = 0; i < count; ++i) {
            sb.append(channels.get(i));
            // Only entries before the last get a separator, so [3,7,12] yields "3,7,12", and an
            // empty list yields an empty string.
            if (i < count - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public void setChannels(List<Integer> channels) {
        this.channels = channels;
    }
}
