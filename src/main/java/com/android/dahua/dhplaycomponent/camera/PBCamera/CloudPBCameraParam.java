/*
 * Extends CloudCameraParam with playback extras: an encryption switch, its key and an M3uExtInfo.
 * Each is stored and returned unchanged.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CloudCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;

public class CloudPBCameraParam extends CloudCameraParam {
    /**
     * 是否开启国密，默认为false
     */
    private boolean isEncrypt;
    /**
     * 国密保密密钥
     */
    private String psk;
    private M3uExtInfo m3uExtInfo;

    /**
     * The added fields start at their defaults: isEncrypt is false, and psk and m3uExtInfo are
     * null.
     */
    public CloudPBCameraParam() {

    }


    public void setEncrypt(boolean flag) {
        isEncrypt = flag;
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

    public void setM3uExtInfo(M3uExtInfo info) {
        this.m3uExtInfo = info;
    }

    /**
     * Returns the stored reference, which is null until setM3uExtInfo is called.
     */
    public M3uExtInfo getM3uExtInfo() {
        return this.m3uExtInfo;
    }
}
