/*
 * Wraps one RecordInfo together with its source kind (public cloud, private cloud or local) and
 * two loading flags, so each item's loading state stays with its record. Both flags start false
 * and change only through their setters.
 */
package com.mm.android.mobilecommon.entity.cloud;

import com.mm.android.mobilecommon.entity.RecordInfo;

public class AdapterRecordDataInfo {
    /**
     * Stays null until setDataType is called.
     */
    private AdapterRecordDataType mDataType;
    private RecordInfo mRecordInfo;
    /**
     * Stays false until a caller marks the thumbnail background as loaded; nothing in this class
     * resets it.
     */
    private boolean mIsThumbImageBackgroundLoaded = false;
    private boolean mIsPublicRecordDownLoaded = false;

    public enum AdapterRecordDataType {
        PublicCloudRecord,
        PrivateCloudRecord,
        LocalRecord,
    }

    public boolean isPublicRecordDownLoaded() {
        return mIsPublicRecordDownLoaded;
    }

    public void setPublicRecordDownLoaded(boolean mIsPublicRecordDownLoaded) {
        this.mIsPublicRecordDownLoaded = mIsPublicRecordDownLoaded;
    }

    public AdapterRecordDataType getDataType() {
        return mDataType;
    }

    public void setDataType(AdapterRecordDataType dataType) {
        this.mDataType = dataType;
    }

    public RecordInfo getRecordInfo() {
        return mRecordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.mRecordInfo = recordInfo;
    }

    public boolean isThumbImageBackgroundLoaded() {
        return mIsThumbImageBackgroundLoaded;
    }

    public void setThumbImageBackgroundLoaded(boolean isThumbImageBackgroundLoaded) {
        mIsThumbImageBackgroundLoaded = isThumbImageBackgroundLoaded;
    }
}
