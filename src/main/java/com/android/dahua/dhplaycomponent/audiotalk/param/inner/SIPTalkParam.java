/*
 * Adds a handle string to the RTP-over-UDP talk settings it inherits, and keeps it alongside them
 * in one object.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

/**
 * SIP对讲实体参数
 */
public class SIPTalkParam extends RtpoudpTalkParam {
    private String dpHandle;

    public String getDpHandle() {
        return dpHandle;
    }

    public void setDpHandle(String dpHandle) {
        this.dpHandle = dpHandle;
    }
}
