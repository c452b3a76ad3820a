/*
 * Carries an integer index together with a map from integer keys to strings, both set and read
 * through plain accessors and printed together by toString.
 */
package com.mm.android.mobilecommon.entity;

import java.util.TreeMap;

public class ResponseMapInfo extends DataInfo {

    private int index;
    /**
     * Being a TreeMap, iteration and toString list entries in ascending key order; the setter
     * stores the given reference without copying it.
     */
    private TreeMap<Integer, String> mResponseMap;

    public TreeMap<Integer, String> getResponseMap() {
        return mResponseMap;
    }

    public void setResponseMap(TreeMap<Integer, String> responseMap) {
        mResponseMap = responseMap;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "ResponseMapInfo{" +
                "index=" + index +
                ", mResponseMap=" + mResponseMap +
                '}';
    }
}
