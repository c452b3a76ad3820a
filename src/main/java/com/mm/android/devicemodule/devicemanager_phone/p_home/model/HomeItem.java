/*
 * Mutable bean for one home-screen entry, holding a name, a Channel, a Device and three integers
 * for index, type and state. Nothing here links the channel to the device or checks the integers,
 * so callers decide which fields an item fills and what each state number means.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.model;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

public class HomeItem {
    private String name;
    private Channel channel;
    private Device device;
    /**
     * Stored as given, with no range check against any list.
     */
    private int itemIndex;
    private int itemType;
    private int itemState;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public int getItemState() {
        return itemState;
    }

    public void setItemState(int itemState) {
        this.itemState = itemState;
    }
}
