/*
 * Wraps a FileCameraParam as a Camera, exposes it via getFileCameraParam, and holds a
 * large-picture adjustment flag that starts false.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class FileCamera extends Camera {
    /**
     * The field initializer runs before the constructor body, which then replaces it with the
     * argument. After construction this holds whatever was passed, even null.
     */
    private FileCameraParam FileCamera = new FileCameraParam();
    private boolean isEnableLargePicAdjustment;
    /**
     * Same text as the constructor writes to className, readable without an instance.
     */
    public static final String CLASS_NAME = "FileCamera";

    public FileCamera(FileCameraParam FileCamera) {
        className = "FileCamera";
        this.FileCamera = FileCamera;
    }

    public FileCameraParam getFileCameraParam() {
        return FileCamera;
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
