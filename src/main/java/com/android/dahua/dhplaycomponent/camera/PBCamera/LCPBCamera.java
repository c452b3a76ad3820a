/*
 * Wraps an LCPBCameraParam as a playback Camera and exposes it through getCameraParam. It carries
 * a per-instance large-picture adjustment flag that starts false.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class LCPBCamera extends Camera {
    private LCPBCameraParam LCPBCamera;
    private boolean isEnableLargePicAdjustment;

    public LCPBCamera(LCPBCameraParam LCPBCamera) {
        className = "LCPBCamera";
        this.LCPBCamera = LCPBCamera;
    }

    /**
     * Returns the constructor argument itself, null included, so edits made to it afterwards are
     * seen by callers.
     */
    public LCPBCameraParam getCameraParam() {
        return this.LCPBCamera;
    }

    @Override
    public boolean isEnableLargePicAdjustment() {
        return isEnableLargePicAdjustment;
    }

    @Override
    public void setEnableLargePicAdjustment(boolean enableLargePicAdjustment) {
        isEnableLargePicAdjustment = enableLargePicAdjustment;
    }
}
