package com.android.dahua.dhplaycomponent.common;

/**
 * PTZ action a window gesture asks for.
 */
public enum PtzOperation {
    stop,
    up,
    down,
    left,
    right,
    leftUp,
    leftDown,
    rightUp,
    rightDown,
    zoomin,
    zoomout
}
