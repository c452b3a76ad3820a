/*
 * Adds video and audio output settings to the fields inherited from BaseCameraParam: string codes
 * for encoding and resolution, and integer rate values. Accessors store and return values
 * unchanged, with no range checks, so callers must supply values the consumer accepts. Unset ints
 * read back as 0 and unset strings as null.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.camera.RTCamera.BaseCameraParam;

/**
 * Camera转码下载参数
 */
public class TransCodecInfo extends BaseCameraParam {

    private String videoEncodeType;

    private String videoResType;

    /**
     * Frame and bit rates are plain ints with no unit fixed here, so the setter's caller and the
     * reader must agree on units.
     */
    private int videoFrameRate;

    private int videoBitRate;

    private String audioEncodeType;

    private int audioBitRate;

    public String getVideoEncodeType() {
        return videoEncodeType;
    }

    public void setVideoEncodeType(String videoEncodeType) {
        this.videoEncodeType = videoEncodeType;
    }

    public String getVideoResType() {
        return videoResType;
    }

    public void setVideoResType(String videoResType) {
        this.videoResType = videoResType;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public String getAudioEncodeType() {
        return audioEncodeType;
    }

    public void setAudioEncodeType(String audioEncodeType) {
        this.audioEncodeType = audioEncodeType;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }
}
