/*
 * Plain data holder for a linkage record: three double positions, the ids of the linked device and
 * channel together with their previous values, a preset flag and number, and an exceed flag. Each
 * accessor reads or writes a single field directly, with no validation and no coupling between
 * fields.
 */
package com.mm.android.mobilecommon.entity;

public class LinkageInfo extends DataInfo {
    /**
     * All three default to 0.0 until set.
     */
    private double mHorizontal,mVertical,mZoom;
    /** 智能球机联动预置点
     * mLinkDeviceId        联动预置点对应的设备ID
     * mLinkChannelId       联动预置点对应的通道ID
     * mHasPreset           是否有联动预置点
     * mNum                 联动预置点号
     * mOldLinkDeviceId     用于联动预置点取消
     * mOldLinkChannelId    用于联动预置点取消
     * */
    private String mLinkDeviceId,mLinkChannelId;
    /**
     * mHasPreset and mNum are set independently, and nothing here clears mNum when the flag is
     * false, so callers must keep the two consistent.
     */
    private boolean mHasPreset;
    private int mNum;
    private String mOldLinkDeviceId,mOldLinkChannelId;

    private boolean isExceed;

    public double getHorizontal() {
        return mHorizontal;
    }

    public void setHorizontal(double mHorizontal) {
        this.mHorizontal = mHorizontal;
    }

    public double getVertical() {
        return mVertical;
    }

    public void setVertical(double mVertical) {
        this.mVertical = mVertical;
    }

    public double getZoom() {
        return mZoom;
    }

    public void setZoom(double mZoom) {
        this.mZoom = mZoom;
    }


    public String getLinkDeviceId() {
        return mLinkDeviceId;
    }

    public void setLinkDeviceId(String mLinkDeviceId) {
        this.mLinkDeviceId = mLinkDeviceId;
    }

    public String getLinkChannelId() {
        return mLinkChannelId;
    }

    public void setLinkChannelId(String mLinkChannelId) {
        this.mLinkChannelId = mLinkChannelId;
    }
    public boolean isHasPreset() {
        return mHasPreset;
    }

    public void setHasPreset(boolean hasPreset) {
        this.mHasPreset = hasPreset;
    }
    public int getNum() {
        return mNum;
    }

    public void setNum(int num) {
        this.mNum = num;
    }


    /**
     * The old ids are kept apart from the current ones, so setting a new link target still leaves
     * the previous target readable.
     */
    public String getOldLinkDeviceId() {
        return mOldLinkDeviceId;
    }

    public void setOldLinkDeviceId(String mOldLinkDeviceId) {
        this.mOldLinkDeviceId = mOldLinkDeviceId;
    }

    public String getOldLinkChannelId() {
        return mOldLinkChannelId;
    }

    public void setOldLinkChannelId(String mOldLinkChannelId) {
        this.mOldLinkChannelId = mOldLinkChannelId;
    }

    public void setIsExceed(boolean isExceed) {
        this.isExceed = isExceed;
    }

    /**
     * Defaults to false; note that the getter is named getIsExceed rather than isExceed.
     */
    public boolean getIsExceed() {
        return isExceed;
    }
}
