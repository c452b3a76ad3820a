/*
 * Carries one NET_CFG_DISABLE_LINKAGE_TIME_SECTION config object, set in the constructor;
 * getSection returns that same object, so changes to it are seen by every holder of the reference.
 */
package com.mm.android.devicemodule.devicemanager_phone.event;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;

public class LinkageTimeSectionHolder {

    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION section;

    public NET_CFG_DISABLE_LINKAGE_TIME_SECTION getSection() {
        return section;
    }

    public LinkageTimeSectionHolder(NET_CFG_DISABLE_LINKAGE_TIME_SECTION section) {
        this.section = section;
    }

}
