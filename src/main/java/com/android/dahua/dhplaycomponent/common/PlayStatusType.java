package com.android.dahua.dhplaycomponent.common;

/**
 * Play state a window reports to its IMediaPlayListener.
 */
public enum PlayStatusType {
    eStatusUnknow,
    eStreamStartRequest,
    eStreamPlayed,
    ePlayFailed,
    ePlayEnd,
    eBadFile,
    eStatusTimeOut
}
