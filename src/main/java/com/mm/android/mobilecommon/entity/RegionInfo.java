/*
 * Serializable holder for a byte grid created as 32 rows of 32 bytes, all zero, plus public column
 * and row counts.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.lang.reflect.Array;

public class RegionInfo implements Serializable {
    public byte[][] byRegion;
    public int nRegionCol;
    public int nRegionRow;

    public RegionInfo() {
        byRegion = (byte[][]) Array.newInstance(Byte.TYPE, 32, 32);
    }
}
