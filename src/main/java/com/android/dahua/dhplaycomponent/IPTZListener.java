package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;

/**
 * PTZ gestures on a window whose PTZ mode is on.
 */
public abstract class IPTZListener {
    public void onPTZControl(int winIndex, PtzOperation operation, boolean isPress, boolean isLarge) {
    }

    public void onPTZZooming(int winIndex, float zoom, PtzOperation operation, PtzZoomState zoomState) {
    }
}
