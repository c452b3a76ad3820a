/*
 * Holds the settings for an RTSP talk target: a URL, an encryption flag and a psk, kept as plain
 * fields set without checks. getIdentify returns 2.
 */
package com.mm.audiotalk.target;

public class RTSPTalkTarget
extends TalkerTarget {
    private boolean isEncrypt;
    private String psk;
    private String url;

    public String getPsk() {
        return this.psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public boolean isEncrypt() {
        return this.isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.isEncrypt = encrypt;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getIdentify() {
        return 2;
    }
}
