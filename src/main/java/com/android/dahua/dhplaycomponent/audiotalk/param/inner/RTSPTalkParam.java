/*
 * Mutable holder for an RTSP talk session. It keeps the stream URL, an encryption flag with its
 * pre-shared key, and extra RTSP info, each stored as given by its setter.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

/**
 * rtsp对讲实体参数
 */
public class RTSPTalkParam {
    private String rtspURL;
    private boolean isEncrypt;
    private String psk;
    private String userName;
    private String pwd;
    /**
     * Held by reference, so later changes to the passed object show through getRtspExtInfo.
     */
    private RtspExtInfo rtspExtInfo;

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }

    public String getRtspURL() {
        return rtspURL;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getPsk() {
        return psk;
    }

    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }

    public RtspExtInfo getRtspExtInfo() {
        return rtspExtInfo;
    }
}
