package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.LCBaseCameraParam;

/**
 * Live view of a cloud device; bateMode is the stream (0 main, 1 sub).
 */
public class LCRTCameraParam extends LCBaseCameraParam {
    private int bateMode;

    public int getBateMode() {
        return bateMode;
    }

    public void setBateMode(int bateMode) {
        this.bateMode = bateMode;
    }
}
