/*
 * Wraps an HttpPBCameraParam as a playback Camera and returns it unchanged from getCameraParam. It
 * keeps a per-instance large-picture adjustment flag that starts false.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class HttpPBCamera extends Camera {
    private boolean isEnableLargePicAdjustment;
    private HttpPBCameraParam HttpPBCamera;

    public HttpPBCamera(HttpPBCameraParam HttpPBCamera) {
        className = "HttpPBCamera";
        this.HttpPBCamera = HttpPBCamera;
    }

    /**
     * Returns the constructor argument itself rather than a copy, so changes made to it later show
     * here.
     */
    public HttpPBCameraParam getCameraParam() {
        return this.HttpPBCamera;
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
