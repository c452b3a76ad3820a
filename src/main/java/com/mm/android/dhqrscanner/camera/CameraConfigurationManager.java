/*
 * Picks the camera preview size nearest the screen and configures the camera with it.
 * initFromCameraParameters must run before setDesiredCameraParameters, because the latter reads
 * cameraResolution, which is null until then; CameraPreview calls them in that order each time a
 * camera is set.
 */
package com.mm.android.dhqrscanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Chooses the preview size of the camera closest to the screen and remembers both sizes; the
 * scanner scales its frame rectangle with them.
 */
public class CameraConfigurationManager {
    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /** Reads the screen size and picks the preview size; the camera sizes are in landscape. */
    void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        // Camera preview sizes list the long side as width, so the target is the screen turned
        // landscape, e.g. a 1080x2340 screen becomes 2340x1080.
        Point landscape = new Point(Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels));
        cameraResolution = findBestPreviewSize(camera.getParameters(), landscape);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // Rotates the shown preview a quarter turn so the landscape sensor picture fits a portrait
        // screen.
        camera.setDisplayOrientation(90);
    }

    /**
     * The score is the sum of the width and height differences, and only a strictly smaller score
     * replaces the best, so ties keep the earlier listed size. Example: target 2340x1080 with
     * candidates 1920x1080 (420) and 2160x1080 (180) gives 2160x1080. Without a supported list,
     * the current preview size is returned, or the target itself if there is none.
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point target) {
        Camera.Size preview = parameters.getPreviewSize();
        Point best = preview == null ? new Point(target) : new Point(preview.width, preview.height);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return best;
        }
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs(size.width - target.x) + Math.abs(size.height - target.y);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = new Point(size.width, size.height);
            }
        }
        return best;
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public Point getScreenResolution() {
        return screenResolution;
    }
}
