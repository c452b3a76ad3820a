package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * A ring tone to add to a device: its name, the URL it was uploaded to, its file type and the
 * relate type it is for.
 */
public class UploadRingRequest {

    /** File types of an uploaded ring tone. */
    public enum RingType {
        aac
    }

    private String name;
    private String url;
    private String ringType;
    private Device.RelateType relateType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The file type's name, as the add-sound request sends it.
     */
    public String getRingType() {
        return ringType;
    }

    public void setType(RingType type) {
        this.ringType = type.name();
    }

    public Device.RelateType getRelateType() {
        return relateType;
    }

    public void setRelateType(Device.RelateType relateType) {
        this.relateType = relateType;
    }
}
