package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Live view camera (cloud); the player reads the class name from the JSON of the camera.
 */
public class LCRTCamera extends Camera {
    private LCRTCameraParam LCRTCamera;
    private boolean isEnableLargePicAdjustment;

    public LCRTCamera(LCRTCameraParam param) {
        className = "LCRTCamera";
        this.LCRTCamera = param;
    }

    @Override
    public LCRTCameraParam getCameraParam() {
        return LCRTCamera;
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
