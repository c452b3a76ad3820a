/*
 * Holds one saved preview record: a split value, an sn string and a channel number, keyed by an
 * integer id. It has no table annotation of its own, so each subclass's @DatabaseTable names the
 * table these columns land in.
 */
package com.mm.android.mobilecommon.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;

public class MemoryPreviewEntity {

    public static final String TAB_NAME = "MemoryPreview";
    /**
     * The column-name constants feed the annotations below, so queries that use them match the
     * mapped names.
     */
    public static final String COL_ID = "id";
    public static final String COL_SPLIT = "split";
    public static final String COL_SN = "sn";
    public static final String COL_CHANNELNUM = "channelnum";

    /**
     * With generatedId the database assigns the id on insert, so an id set before creating a row
     * is not used as its key.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = COL_SPLIT)
    private int split;

    @DatabaseField(columnName = COL_SN)
    private String sn;

    @DatabaseField(columnName = COL_CHANNELNUM)
    private int channelNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSplit() {
        return split;
    }

    public void setSplit(int split) {
        this.split = split;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }
}
