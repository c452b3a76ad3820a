/*
 * Wraps an RTSPPBCameraParam in a Camera by setting className and returning that param from
 * getCameraParam, and adds a large-picture-adjustment flag that starts false and changes only
 * through its setter.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;

public class RTSPPBCamera extends Camera {
    private boolean isEnableLargePicAdjustment;

    public RTSPPBCamera(RTSPPBCameraParam param){
        this.className = "RTSPPBCamera";
        this.RTSPPBCamera = param;
    }
    /**
     * Set once by the constructor; no setter replaces it.
     */
    private RTSPPBCameraParam RTSPPBCamera;

    @Override
    public RTSPBaseCameraParam getCameraParam() {
        return RTSPPBCamera;
    }

    public boolean isEnableLargePicAdjustment() {
        return isEnableLargePicAdjustment;
    }

    public void setEnableLargePicAdjustment(boolean flag) {
        this.isEnableLargePicAdjustment = flag;
    }
}
