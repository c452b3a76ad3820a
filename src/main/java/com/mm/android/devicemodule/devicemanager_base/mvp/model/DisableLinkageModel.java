/*
 * Declares reading and writing a device's disable-linkage time section, with each result delivered
 * asynchronously through a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;

public interface DisableLinkageModel {
    void getDisableLinkageTime(Handler handler, Device device);

    void setDisableLinkageTime(Handler handler, Device device, boolean enable, NET_CFG_DISABLE_LINKAGE_TIME_SECTION disable_linkage_time_section);
}
