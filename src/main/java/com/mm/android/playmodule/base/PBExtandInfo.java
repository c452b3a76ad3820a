/*
 * A Serializable pair of a Date and a PBRecordType, set in the constructor and read or replaced
 * through getters and setters; serializing it needs PBRecordType to be serializable as well.
 */
package com.mm.android.playmodule.base;

import java.io.Serializable;
import java.util.Date;

public class PBExtandInfo implements Serializable{
    PBRecordType pbRecordType;
    Date date;

    public PBExtandInfo(Date date, PBRecordType pbRecordType) {
        this.date = date;
        this.pbRecordType = pbRecordType;
    }


    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public PBRecordType getPbRecordType() {
        return pbRecordType;
    }

    public void setPbRecordType(PBRecordType pbRecordType) {
        this.pbRecordType = pbRecordType;
    }
}
