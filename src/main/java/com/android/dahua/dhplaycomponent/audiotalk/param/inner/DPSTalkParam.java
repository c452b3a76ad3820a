/*
 * Mutable holder for a DPS talk session. It keeps a handle string, a camera ID, a talk type, a
 * transport mode, the audio sample rate and depth, and the encoding and packing type. Values are
 * stored as given with no checks, so any number left unset reads back as 0 and strings as null.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

/**
 * DPS对讲实体参数
 */
public class DPSTalkParam {
    /**
     * Kept as a String, and this class neither parses nor checks it.
     */
    private String dpHandle;
    private String cameraID;
    private int talkType;
    private int transMode;
    private int sampleRate;
    private int sampleDepth;
    private int encodeType;
    /**
     * An extra numeric code beside encodeType; like the others, it is an opaque int to this class.
     */
    private int packType;

    public void setDpHandle(String dpHandle) {
        this.dpHandle = dpHandle;
    }

    public String getDpHandle() {
        return dpHandle;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getCameraID() {
        return cameraID;
    }

    public void setTalkType(int talkType) {
        this.talkType = talkType;
    }

    public int getTalkType() {
        return talkType;
    }

    public void setTransMode(int transMode) {
        this.transMode = transMode;
    }

    public int getTransMode() {
        return transMode;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }
}
