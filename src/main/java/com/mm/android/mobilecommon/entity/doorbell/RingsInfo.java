package com.mm.android.mobilecommon.entity.doorbell;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * One ring tone of a doorbell: its index on the device, its name, and whether it is the one
 * selected.
 */
public class RingsInfo extends DataInfo {

    private static final long serialVersionUID = 1L;

    private int index;
    private String ringsName;
    private boolean checked;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRingsName() {
        return ringsName;
    }

    public void setRingsName(String ringsName) {
        this.ringsName = ringsName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
