/*
 * Defines string constants for a device's state, grouped in an annotation that is kept only in
 * source.
 */
package com.mm.android.mobilecommon.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeviceState {
    String ONLINE = "online";
    String OFFLINE = "offline";
    String UPGRADE = "upgrade";
    String SLEEP = "sleep";
}
