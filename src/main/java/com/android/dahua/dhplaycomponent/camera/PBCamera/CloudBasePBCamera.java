/*
 * Wraps a CloudBasePBParam as a playback Camera. It also keeps one large-picture adjustment flag
 * per instance, which starts false and is read and written only through the overridden accessor
 * pair.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class CloudBasePBCamera extends Camera {
    /**
     * The constructor stores the caller's object by reference, so later changes to that param
     * object are visible here.
     */
    private CloudBasePBParam CloudBasePBCamera;
    private boolean isEnableLargePicAdjustment;

    public CloudBasePBCamera(CloudBasePBParam CloudBasePBCamera) {
        className = "CloudBasePBCamera";
        this.CloudBasePBCamera = CloudBasePBCamera;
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
