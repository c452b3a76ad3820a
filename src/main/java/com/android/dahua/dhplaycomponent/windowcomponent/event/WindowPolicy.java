/*
 * Supplies the fixed choices the play window uses for cell swapping and paging: when a dragged
 * cell counts as over another, whether swaps happen during or after the move, and which move
 * handler pages the cells. The only state is the swap-in-moving flag; toolbar position and move
 * handler come from the play window's custom resource.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

public class WindowPolicy implements IWindowPolicy {
    private PlayWindow mPlayWin;

    @Override
    public void initWindowPolicy(PlayWindow playWin) {
        mPlayWin = playWin;
    }

    private int getSwapDistance() {
        return 1000;
    }

    private boolean isUseLeftTopPointDistance() {
        return false;
    }

    /**
     * A swap counts when curWin's centre, from its current left and top, lies inside the rectangle
     * built from mainWin's layout margins and measured size; mainWin without layout params never
     * swaps.
     */
    @Override
    public boolean isWindowSwapEventHappen(CellWindow mainWin, CellWindow curWin) {
        FrameLayout.LayoutParams curWinParam = (FrameLayout.LayoutParams) curWin.getLayoutParams();
        Point p2 = new Point(curWin.getLeft() + curWin.getWidth() / 2, curWin.getTop() + curWin.getHeight() / 2);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mainWin.getLayoutParams();
        if (null == flp)
            return false;
        // This squared-distance branch, with a limit of 1000, is not taken because
        // isUseLeftTopPointDistance returns false.
        if (isUseLeftTopPointDistance()) {
            Point p1 = new Point(flp.leftMargin + flp.width / 2, flp.topMargin + flp.height / 2);
            return ((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)) < getSwapDistance();
        } else {
            Rect rc = new Rect(flp.leftMargin, flp.topMargin, flp.leftMargin + mainWin.getWidth(), flp.topMargin + mainWin.getHeight());
            return rc.contains(p2.x, p2.y);
        }
    }

    /**
     * Both swap timings read one flag, false by default, so swaps happen at move end unless it is
     * set.
     */
    @Override
    public boolean isWindowSwapInMoveEnd() {
        return !isWindowSwapInMoving;
    }

    private boolean isWindowSwapInMoving = false;

    @Override
    public void setWindowSwapInMoving(boolean windowSwapInMoving) {
        isWindowSwapInMoving = windowSwapInMoving;
    }

    @Override
    public boolean isShowSwapWindowColor() {
        return false;
    }

    @Override
    public boolean isSupportWindowPageAnimate() {
        return true;
    }

    @Override
    public boolean isPageCountWithLastUse() {
        return false;
    }

    @Override
    public boolean isToolbarOnTop() {
        return mPlayWin.getCustomResource().getToolbarPosFlag();
    }

    @Override
    public IWindowMove createMoveWindowPolicy() {
        // Flag 1 selects WindowMoveByOne and any other value WindowMoveDefault, with a new
        // instance on each call.
        int switchFlag = mPlayWin.getCustomResource().getWindowMoveFlag();
        switch (switchFlag) {
            case 0:
                return new WindowMoveDefault();
            case 1:
                return new WindowMoveByOne();
            default:
                return new WindowMoveDefault();
        }
    }

    @Override
    public boolean isWindowSwapInMoving() {
        return isWindowSwapInMoving;
    }

    @Override
    public boolean isRemoveAllReset() {
        return true;
    }
}
