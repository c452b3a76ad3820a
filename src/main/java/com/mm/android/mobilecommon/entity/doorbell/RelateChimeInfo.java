/*
 * Gson-mapped chime record linked to a doorbell; the two JSON-backed getters return "" in place of
 * null.
 */
package com.mm.android.mobilecommon.entity.doorbell;

import com.google.gson.annotations.SerializedName;
import com.mm.android.mobilecommon.entity.DataInfo;

public class RelateChimeInfo extends DataInfo {
    /**
     * The JSON key "bellId" fills the field bellSN, so changing the key string breaks parsing
     * while renaming the field does not.
     */
    @SerializedName("bellId")
    private String bellSN;
    @SerializedName("bellName")
    private String bellName;
    /**
     * doorbellId has no SerializedName, and its getter returns the raw value, which may be null.
     */
    private String doorbellId;

    public RelateChimeInfo() {
        super();
    }

    public String getDoorbellId() {
        return doorbellId;
    }

    public void setDoorbellId(String doorbellId) {
        this.doorbellId = doorbellId;
    }

    public String getBellSN() {
        return bellSN == null ? "" : bellSN;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }

    public String getBellName() {
        return bellName == null ? "" : bellName;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }
}
