package com.mm.android.mobilecommon.entity.things;

/**
 * Progress of a running firmware upgrade: the status text, the percent done and the version.
 */
public class UpgradeStatusInfo {

    private String status;
    private String percent;
    private String version;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getVersion() {
        return version;
    }
}
