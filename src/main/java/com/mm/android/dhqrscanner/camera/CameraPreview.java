/*
 * Shows a camera's preview on this SurfaceView and toggles its torch. A camera can be set before
 * or after the surface exists: setCamera starts the preview at once only when the surface is
 * already there, otherwise surfaceCreated starts it. The view configures the camera but never
 * opens or releases it; the caller owns it.
 */
package com.mm.android.dhqrscanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera picture of the scanner: shows the preview of the camera it is given once its
 * surface exists, and switches the torch.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    /**
     * Tracks the surface lifecycle so the preview is started only on a live surface.
     */
    private boolean surfaceCreated;
    private final CameraConfigurationManager cameraConfigurationManager;

    public CameraPreview(Context context) {
        super(context);
        cameraConfigurationManager = new CameraConfigurationManager(context);
        getHolder().addCallback(this);
    }

    /** A null camera detaches the preview. */
    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera != null) {
            cameraConfigurationManager.initFromCameraParameters(camera);
            cameraConfigurationManager.setDesiredCameraParameters(camera);
            if (surfaceCreated) {
                startCameraPreview();
            } else {
                // No surface yet: the preview starts later from surfaceCreated.
                requestLayout();
            }
        }
    }

    private void startCameraPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopCameraPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        // Any failure of getParameters or setParameters is printed, and the flash mode stays as it
        // was.
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CameraConfigurationManager getCameraConfigurationManager() {
        return cameraConfigurationManager;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
        startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // The running preview is stopped before it is restarted on the changed surface.
        stopCameraPreview();
        startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes a later setCamera wait for the next surfaceCreated instead of
        // drawing onto a destroyed surface.
        surfaceCreated = false;
        stopCameraPreview();
    }
}
