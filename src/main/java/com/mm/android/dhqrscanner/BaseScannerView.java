/*
 * Abstract camera scanning view that takes single preview frames, decodes them on a background
 * thread and reports text results to a listener. Construction adds a CameraPreview child and
 * starts a HandlerThread whose DecodeHandler receives the frames. startScanning opens the back
 * camera and requests one preview frame after 500 ms. onPreviewFrame sends the frame to the decode
 * thread as message 1. The outcome returns to messageHandler as message 2. Non-empty text goes to
 * the listener; anything else requests another one-shot frame, so scanning loops until something
 * decodes. pauseScanning drops pending work and releases the camera, and stopDecodeThread ends the
 * background looper.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mm.android.dhqrscanner.camera.CameraPreview;

public abstract class BaseScannerView extends RelativeLayout implements Camera.PreviewCallback, DecodeHandler.DecodeCallback {
    CameraPreview cameraPreview;
    Handler uiHandler;
    Camera camera;

    ScanResultListener resultListener;

    ScannerStyleView scannerStyleView;

    HandlerThread decodeThread;
    DecodeHandler decodeHandler;

    /**
     * Created as a field initializer, so it already exists when the constructor's initView passes
     * it to DecodeHandler. The no-argument Handler binds to the looper of the thread that
     * constructs the view.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 2: decode result posted back by the decode thread
            if (msg.what == 2) {
                String data = (String) msg.obj;
                if (resultListener != null && !TextUtils.isEmpty(data)) {
                    try {
                        // Preview size is read again from the camera. Any exception, for example
                        // from a released camera, is caught and the result is dropped.
                        Camera.Parameters parameters = camera.getParameters();
                        Camera.Size size = parameters.getPreviewSize();
                        int width = size.width;
                        int height = size.height;
                        // After a result is delivered, no new frame is requested, so scanning
                        // stops until startScanning or resumeScanning runs again.
                        resultListener.onScanResult(data, decodeHandler.getPixelData(), width, height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // An empty or unreported result asks for the next single frame, which
                        // keeps the decode loop going.
                        camera.setOneShotPreviewCallback(BaseScannerView.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public BaseScannerView(Context context) {
        super(context);
        initView(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initDecodeThread(Context context) {
        decodeThread = new HandlerThread("Camera_decode");
        decodeThread.start();
        // DecodeHandler runs on the decode thread's looper, so decoding stays off the thread that
        // owns messageHandler.
        decodeHandler = new DecodeHandler(context, decodeThread.getLooper(), messageHandler, this);
    }

    public void setHandleDecodeResuleListener(ScanResultListener listener) {
        this.resultListener = listener;
    }

    private void initView(Context context) {
        cameraPreview = new CameraPreview(context);
        uiHandler = new Handler();

        addView(cameraPreview);
        initDecodeThread(context);
    }

    public void openCameraFacing(int facing) {
        // A camera that is already open is kept; repeated starts don't reopen it.
        if (camera != null) {
            return;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Opens the first camera whose facing matches. If none matches, camera stays null and no
        // error is reported.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                openCameraById(i);
                break;
            }
        }
    }

    private void openCameraById(int cameraId) {
        try {
            camera = Camera.open(cameraId);
            cameraPreview.setCamera(camera);

        } catch (Exception e) {
            // An open failure is reported only when a listener is set, and camera stays null.
            if (resultListener != null) {
                resultListener.onCameraError();
            }
        }
    }

    public void releaseCamera() {
        try {
            if (camera != null) {
                // Preview is stopped and detached from CameraPreview before the camera is
                // released; exceptions during this are ignored.
                cameraPreview.stopCameraPreview();
                cameraPreview.setCamera(null);
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
        }
    }

    public void startScanning() {
        openCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);

        // Removing before posting keeps repeated starts from queuing several delayed frame
        // requests.
        uiHandler.removeCallbacks(autoFocusRunnable);
        uiHandler.postDelayed(autoFocusRunnable, 500);
    }

    private Runnable autoFocusRunnable = new Runnable() {
        public void run() {
            // camera can be null here if opening failed or the view was paused before the delay
            // ran out.
            if (camera != null) {
                try {
                    camera.setOneShotPreviewCallback(BaseScannerView.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void setFlashOn(boolean flashOn) {
        if (flashOn) {
            cameraPreview.openFlashlight();
        } else {
            cameraPreview.closeFlashlight();
        }
    }

    public void resumeScanning() {
        // pauseScanning releases the camera, so resuming reopens it through the same path as a
        // fresh start.
        startScanning();
    }

    public void pauseScanning() {
        // Passing null removes every pending message and callback, so frames already queued for
        // decoding are discarded.
        if (decodeHandler != null) {
            decodeHandler.removeCallbacksAndMessages(null);
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
            } catch (Exception e) {
            }
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacks(autoFocusRunnable);
        }
        releaseCamera();
    }

    public void stopDecodeThread() {
        if (decodeThread != null) {
            // The thread is created only during construction, so call this only once the view will
            // no longer scan.
            decodeThread.quit();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame's dimensions come from the current preview size; width and height travel in
        // arg1 and arg2 and the bytes in obj.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        int width = size.width;
        int height = size.height;

        // 1: decode request handled on the decode thread
        Message message = decodeHandler.obtainMessage(1, width, height, data);
        decodeHandler.sendMessage(message);
    }

    public interface ScanResultListener {
        void onCameraError();

        void onScanResult(String result, byte[] pixelData, int previewWidth, int previewHeight);
    }
}
