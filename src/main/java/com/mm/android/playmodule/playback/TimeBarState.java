/*
 * Plain holder of a time bar's segment list, offset, scale, an index and a date; nothing ties
 * index to the bounds of the segment list.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.playmodule.views.timebar.TimeBarSegment;

import java.util.ArrayList;
import java.util.Date;

public class TimeBarState {
    private ArrayList<TimeBarSegment> segments;
    private float offset;
    private float scale;
    private int index;
    private Date date;

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        index = i;
    }

    public ArrayList<TimeBarSegment> getSegments() {
        return segments;
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void setSegments(ArrayList<TimeBarSegment> s) {
         segments = s;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float o) {
         offset = o;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date d) {
        date = d;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float s) {
        scale = s;
    }
}
