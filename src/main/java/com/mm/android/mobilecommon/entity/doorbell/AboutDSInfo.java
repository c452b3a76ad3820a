package com.mm.android.mobilecommon.entity.doorbell;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A bell device (serial number and name) offered for linking to a doorbell, and whether the user
 * has checked it.
 */
public class AboutDSInfo extends DataInfo {

    private static final long serialVersionUID = 1L;

    private String sn;
    private String name;
    private boolean checked;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
