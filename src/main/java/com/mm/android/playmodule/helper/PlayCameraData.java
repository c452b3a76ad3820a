/*
 * Plain holder pairing a camera list with per-window parameter tables; it keeps the references it
 * is given.
 */
package com.mm.android.playmodule.helper;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class PlayCameraData {
    List<Camera> cameras;
    /**
     * Same shape as WindowInfo.getParams: a window index mapped to that window's key-value table.
     */
    HashMap<Integer, Hashtable<String, Object>> windowInfoMap;

    public List<Camera> getCameras() {
        return cameras;
    }

    public void setCameras(List<Camera> cameras) {
        this.cameras = cameras;
    }

    public HashMap<Integer, Hashtable<String, Object>> getWindowInfoMap() {
        return windowInfoMap;
    }

    public void setWindowInfoMap(HashMap<Integer, Hashtable<String, Object>> windowInfoMap) {
        this.windowInfoMap = windowInfoMap;
    }
}
