package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.DirectBaseCameraParam;

/**
 * Live view over a device login (channel and stream type of the login).
 */
public class DirectRTCameraParam extends DirectBaseCameraParam {
}
