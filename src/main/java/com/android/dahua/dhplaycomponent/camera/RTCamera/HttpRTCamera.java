package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Live view camera (HTTP); the player reads the class name from the JSON of the camera.
 */
public class HttpRTCamera extends Camera {
    private HttpRTCameraParam HttpRTCamera;
    private boolean isEnableLargePicAdjustment;

    public HttpRTCamera(HttpRTCameraParam param) {
        className = "HttpRTCamera";
        this.HttpRTCamera = param;
    }

    @Override
    public HttpRTCameraParam getCameraParam() {
        return HttpRTCamera;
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
