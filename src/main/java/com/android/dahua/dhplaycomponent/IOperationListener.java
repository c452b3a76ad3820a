/*
 * Base class for user actions on the window grid, with empty bodies and false defaults so a
 * subclass overrides only what it handles. The play manager forwards the window's events here. For
 * a PTZ window it sends swipes to the PTZ listener instead of the fisheye callbacks. For a window
 * with its fisheye flag on, it turns a swipe into the fisheye move begin, moving and end calls.
 */
package com.android.dahua.dhplaycomponent;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;

/**
 * User operations on the play windows (selection, paging, split, moves, fisheye gestures).
 */
public abstract class IOperationListener {
    /**
     * The play manager calls this and then onWindowSelected with the same new index, so a subclass
     * handling both sees each change twice.
     */
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
    }

    /**
     * The play manager discards this result, so returning true changes nothing there.
     */
    public boolean onWindowDBClick(int winIndex, int type) {
        return false;
    }

    public void onWindowSelected(int winIndex) {
    }

    public void onPageChange(int newPage, int prePage, int type) {
    }

    public void onSplitNumber(int splitNumber, int pageIndex, int preSplitNumber, int prePageIndex) {
    }

    public void onControlClick(int winIndex, ControlType controlType) {
    }

    public void onMoveWindowBegin(int winIndex) {
    }

    public void onMovingWindow(int winIndex, float x, float y) {
    }

    /**
     * The play manager hands this answer back to the window. It answers false when no operation
     * listener is set.
     */
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {
        return false;
    }

    public void onTouch(int winIndex, MotionEvent event) {
    }

    public void onScrollMoving(int winIndex, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction direction) {
    }

    /**
     * Begin carries the point where the swipe started. Moving carries the current point of each
     * scroll event. End comes when that finger lifts or the touch is cancelled.
     */
    public void onFishEyeWindowUserMoveBegin(int winIndex, float x, float y) {
    }

    public void onFishEyeWindowUserMoving(int winIndex, float x, float y) {
    }

    public void onFishEyeWindowUserMoveEnd(int winIndex, float x, float y) {
    }

    public void onFishEyeWindowUserClick(int winIndex, float x, float y) {
    }

    public void onFishEyeZoomBegin(int winIndex) {
    }

    public void onFishEyeZooming(int winIndex, float scale) {
    }

    public void onFishEyeZoomEnd(int winIndex) {
    }
}
