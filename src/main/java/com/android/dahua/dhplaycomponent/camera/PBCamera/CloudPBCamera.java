/*
 * Binds a CloudPBCameraParam to the Camera base and exposes it through getCameraParam. It also
 * carries a per-instance large-picture adjustment flag that starts false.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class CloudPBCamera extends Camera {
    private CloudPBCameraParam CloudPBCamera;
    private boolean isEnableLargePicAdjustment;

    public CloudPBCamera(CloudPBCameraParam CloudPBCamera) {
        className = "CloudPBCamera";
        this.CloudPBCamera = CloudPBCamera;
    }

    /**
     * Returns the exact object passed to the constructor, null included, so edits made to it
     * afterwards are seen by callers.
     */
    public CloudPBCameraParam getCameraParam() {
        return this.CloudPBCamera;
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
