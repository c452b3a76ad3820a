/*
 * Adds an offset, a speed and a reverse flag to RTSPBaseCameraParam as plain fields that default
 * to zero or false. The setters store values unchecked, so any limit on speed is left to the code
 * that reads it.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;

public class RTSPPBCameraParam extends RTSPBaseCameraParam {
    private int offsetTime;
    private int speed;
    private boolean isReverse;

    public void setOffsetTime(int offsetTime)
    {
        this.offsetTime = offsetTime;
    }

    public int getOffsetTime()
    {
        return this.offsetTime;
    }

    public void setSpeed(int speed)
    {
        this.speed = speed;
    }

    public int getSpeed()
    {
        return this.speed;
    }

    public void setReverse(boolean isReverse)
    {
        this.isReverse = isReverse;
    }

    public boolean isReverse()
    {
        return this.isReverse;
    }
}
