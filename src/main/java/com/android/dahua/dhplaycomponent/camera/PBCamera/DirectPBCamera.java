/*
 * Wraps a DirectPBCameraParam as a playback Camera and exposes it through getCameraParam. It keeps
 * a per-instance large-picture adjustment flag that starts false.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.DirectBaseCameraParam;

public class DirectPBCamera extends Camera {
    private DirectPBCameraParam DirectPBCamera;
    private boolean isEnableLargePicAdjustment;

    public DirectPBCamera(DirectPBCameraParam DirectCameraParam) {
        className = "DirectPBCamera";
        this.DirectPBCamera = DirectCameraParam;
    }

    /**
     * Returns the stored DirectPBCameraParam typed as DirectBaseCameraParam, so a caller that
     * needs playback-specific members must cast the result back.
     */
    @Override
    public DirectBaseCameraParam getCameraParam() {
        return this.DirectPBCamera;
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
