/*
 * Wraps a FinanceCloudPBCameraParam as a playback Camera and returns it unchanged from
 * getCameraParam. It holds a per-instance large-picture adjustment flag that starts false.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class FinanceCloudPBCamera extends Camera {
    private FinanceCloudPBCameraParam FinanceCloudPBCamera;
    private boolean isEnableLargePicAdjustment;

    public FinanceCloudPBCamera(FinanceCloudPBCameraParam FinanceCloudPBCamera) {
        className = "FinanceCloudPBCamera";
        this.FinanceCloudPBCamera = FinanceCloudPBCamera;
    }

    /**
     * Returns the constructor's argument itself, null included, so later edits to that param are
     * visible here.
     */
    public FinanceCloudPBCameraParam getCameraParam() {
        return this.FinanceCloudPBCamera;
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
