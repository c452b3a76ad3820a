package com.mm.android.mobilecommon.entity.things;

/**
 * A channel's motion detection area as the server keeps it: a grid of row x column cells and the
 * region string that encodes which cells are on. Built by Gson from the reply, whose keys are the
 * field names here.
 */
public class MotionRegionInfo {

    private int row;
    private int column;
    private String region;

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public String getRegion() {
        return region;
    }
}
