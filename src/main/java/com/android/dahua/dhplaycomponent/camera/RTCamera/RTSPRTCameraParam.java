package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;

/**
 * Live view over RTSP.
 */
public class RTSPRTCameraParam extends RTSPBaseCameraParam {
}
