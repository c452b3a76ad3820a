/*
 * Wraps an ExpressPBCameraParam as a playback Camera, storing the constructor's reference. It
 * keeps a per-instance large-picture adjustment flag that starts false.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class ExpressPbCamera extends Camera {
    private ExpressPBCameraParam ExpressPbCamera;
    private boolean isEnableLargePicAdjustment;

    public ExpressPbCamera(ExpressPBCameraParam ExpressPbCamera) {
        // Writes this class's own name verbatim, lower-case b included, to the inherited className
        // field.
        className = "ExpressPbCamera";
        this.ExpressPbCamera = ExpressPbCamera;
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
