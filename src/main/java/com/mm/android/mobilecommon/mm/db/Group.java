/*
 * Holds a channel group: an id, a name, a device type and a map from channel id to a string per
 * channel. The column constants name the groups table and its columns. channelMap starts as a
 * LinkedHashMap, so the id lists come out in insertion order unless setChannelMap replaces it with
 * a map of another kind.
 */
package com.mm.android.mobilecommon.mm.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Group {
    public static final String TAB_NAME = "groups";
    public static final String COL_ID = "id";
    public static final String COL_NAME = "name";
    public static final String COL_CHANNELMAP = "channelMap";
    public static final String COL_DEV_TYPE = "devType";
    private int gtoupId;
    private String groupName;
    /**
     * Starts empty, so getChannelIds works on a new group; only setChannelMap(null) can make it
     * null.
     */
    private Map<Integer, String> channelMap = new LinkedHashMap<Integer, String>();
    private int devType;

    public int getGroupId() {
        return gtoupId;
    }

    public void setGroupId(int gtoupId) {
        this.gtoupId = gtoupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the group's own map, not a copy, so changes the caller makes alter this group.
     */
    public Map<Integer, String> getChannelMap() {
        return channelMap;
    }

    public void setChannelMap(Map<Integer, String> channelMap) {
        this.channelMap = channelMap;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    /**
     * Builds a fresh list of the map's keys in iteration order. For example, keys put as 5, 2, 9
     * give [5, 2, 9], and an empty map gives an empty list.
     */
    public List<Integer> getChannelIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Map.Entry<Integer, String> entry : channelMap.entrySet()) {
            ids.add(entry.getKey());
        }
        return ids;
    }

    /**
     * Same keys in the same order as getChannelIds, but declared as ArrayList for callers that
     * need that type.
     */
    public ArrayList<Integer> getChannelIds2() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (Map.Entry<Integer, String> entry : channelMap.entrySet()) {
            ids.add(entry.getKey());
        }
        return ids;
    }
}
