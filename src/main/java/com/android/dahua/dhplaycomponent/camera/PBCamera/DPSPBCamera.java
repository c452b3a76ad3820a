/*
 * Wraps a DPSPBCameraParam as a playback Camera. Its getCameraParam overrides a base method and
 * narrows the return type, so callers get the concrete param without a cast. A large-picture
 * adjustment flag starts false.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DPSPBCamera extends Camera {
    private boolean isEnableLargePicAdjustment;
    private DPSPBCameraParam DPSPBCamera;

    public DPSPBCamera(DPSPBCameraParam DPSPBCamera) {
        className = "DPSPBCamera";
        // Stores the reference, so later edits to the param are visible through getCameraParam.
        this.DPSPBCamera = DPSPBCamera;
    }

    @Override
    public DPSPBCameraParam getCameraParam() {
        return this.DPSPBCamera;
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
