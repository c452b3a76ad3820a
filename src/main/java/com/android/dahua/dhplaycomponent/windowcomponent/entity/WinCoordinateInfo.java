/*
 * Holds the coordinate state for one fish-eye window layout: whether the main window is selected,
 * the main and child window IDs, a window-to-color ID map, a sub-window coordinate table and a
 * per-window map of coordinate tables. It is the type that the window component interface accepts
 * in setCoordinateData. Setters store the given references directly and getters return the live
 * objects, so a caller that edits a returned map or array also changes this instance.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

import java.util.HashMap;
import java.util.Map;

public class WinCoordinateInfo {

    //魔窗是否选择的主窗口；
    private boolean isSelectMainWindow;

    //主窗口ID
    private int mainWinID;

    //子窗口ID
    private int childID;

    //ColorID和窗口ID的映射关系 KeyID（窗口ID） value（ColorID）
    private Map<Integer, Integer> mColorIDMap = new HashMap<>();

    //子窗口的坐标信息
    private int[][] mSubWinCoordinateMap = new int[9][5];

    //魔窗ID和魔窗坐标信息的映射关系,key（窗口ID），value（魔窗坐标信息）
    private Map<Integer, int[][]> mFishEyeCoordinate = new HashMap<>();

    public void setSelectMainWindow(boolean isSelectMainWindow) {
        this.isSelectMainWindow = isSelectMainWindow;
    }

    public boolean isSelectMainWindow() {
        return isSelectMainWindow;
    }

    public void setMainWinID(int mainWinID) {
        this.mainWinID = mainWinID;
    }

    public int getMainWinID() {
        return mainWinID;
    }

    public void setChildID(int childID) {
        this.childID = childID;
    }

    public int getChildID() {
        return childID;
    }

    public void setColorIDMap(Map<Integer, Integer> mColorIDMap) {
        this.mColorIDMap = mColorIDMap;
    }

    public Map<Integer, Integer> getColorIDMap() {
        return mColorIDMap;
    }

    public void setSubWinCoordinateMap(int[][] mSubWinCoordinateMap) {
        this.mSubWinCoordinateMap = mSubWinCoordinateMap;
    }

    public int[][] getSubWinCoordinateMap() {
        return mSubWinCoordinateMap;
    }

    public void setFishEyeCoordinate(Map<Integer, int[][]> mFishEyeCoordinate) {
        this.mFishEyeCoordinate = mFishEyeCoordinate;
    }

    public Map<Integer, int[][]> getFishEyeCoordinate() {
        return mFishEyeCoordinate;
    }
}
