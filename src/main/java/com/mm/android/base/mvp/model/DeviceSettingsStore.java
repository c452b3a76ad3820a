package com.mm.android.base.mvp.model;

/**
 * Group, emap and alarm-channel name checks and updates used by the name dialogs.
 */
public interface DeviceSettingsStore {

    String stripPunctuation(String name);

    void addGroup(String groupName, int channelID, int groupType);

    void renameGroup(String oldName, String newName);

    boolean isChannelNameFree(int deviceId, String name);

    void updateChannelName(String name, int deviceId, int channelNum);

    boolean isValidName(String name);

    boolean isValidGroupName(String name);

    boolean isEmapNameFree(String name);

}
