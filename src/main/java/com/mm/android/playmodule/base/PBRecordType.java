package com.mm.android.playmodule.base;

import java.io.Serializable;

/**
 * A record type the playback can be filtered by: its shown name and its type value
 * (-1 all, 0 normal, 1 alarm, 2 motion, 3 smart).
 */
public class PBRecordType implements Serializable {
    private final String recordTypeStr;
    private final int recordType;

    public PBRecordType(String recordTypeStr, int recordType) {
        this.recordTypeStr = recordTypeStr;
        this.recordType = recordType;
    }

    public String getRecordTypeStr() {
        return recordTypeStr;
    }

    public int getRecordType() {
        return recordType;
    }
}
