/*
 * Gson-mapped door record read from the JSON keys "doorId" and "doorName". Both getters return ""
 * instead of null, so callers need no null check even when a key was absent.
 */
package com.mm.android.mobilecommon.entity.doorbell;

import com.google.gson.annotations.SerializedName;
import com.mm.android.mobilecommon.entity.DataInfo;

public class DoorInfo extends DataInfo {
    @SerializedName("doorId")
    private String doorId;
    @SerializedName("doorName")
    private String doorName;

    public DoorInfo() {
        super();
    }

    public String getDoorId() {
        return doorId == null ? "" : doorId;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public String getDoorName() {
        return doorName == null ? "" : doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }
}
