package com.android.dahua.dhplaycomponent.common;

/**
 * Stage of a pinch used as PTZ zoom.
 */
public enum PtzZoomState {
    zoomBegin,
    zooming,
    zoomEnd
}
