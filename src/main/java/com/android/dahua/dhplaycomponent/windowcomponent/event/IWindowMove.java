/*
 * Paging hooks: an implementation is bound to a PlayWindow through initWindowMove, then receives a
 * cell's down, moving and end gestures, and reports through isMoving whether a drag is under way.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

/**
 * How a horizontal drag over a cell turns pages.
 */
public interface IWindowMove {
    void initWindowMove(PlayWindow playWin);

    boolean isMoving();

    boolean onCellDown(CellWindow window, MotionEvent downEvent);

    boolean onCellMoving(CellWindow window, MotionEvent first, MotionEvent last, float distanceX, float distanceY, Direction direction);

    /**
     * The velocities and isFling describe how the drag ended.
     */
    boolean onCellMoveEnd(CellWindow window, MotionEvent first, MotionEvent last, float velocityX, float velocityY, Direction direction, boolean isFling);
}
