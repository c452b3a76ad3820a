package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Live view camera (RTSP); the player reads the class name from the JSON of the camera.
 */
public class RTSPRTCamera extends Camera {
    private RTSPRTCameraParam RTSPRTCamera;
    private boolean isEnableLargePicAdjustment;

    public RTSPRTCamera(RTSPRTCameraParam param) {
        className = "RTSPRTCamera";
        this.RTSPRTCamera = param;
    }

    @Override
    public RTSPRTCameraParam getCameraParam() {
        return RTSPRTCamera;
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
