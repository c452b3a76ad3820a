package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Live view camera (device login); the player reads the class name from the JSON of the camera.
 */
public class DirectRTCamera extends Camera {
    private DirectRTCameraParam DirectRTCamera;
    private boolean isEnableLargePicAdjustment;

    public DirectRTCamera(DirectRTCameraParam param) {
        className = "DirectRTCamera";
        this.DirectRTCamera = param;
    }

    @Override
    public DirectRTCameraParam getCameraParam() {
        return DirectRTCamera;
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
