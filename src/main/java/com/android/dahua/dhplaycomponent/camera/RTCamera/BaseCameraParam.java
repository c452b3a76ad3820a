/*
 * Empty Serializable base type, extended by HttpRTCameraParam.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import java.io.Serializable;

public class BaseCameraParam implements Serializable{
}
