/*
 * Switches pages only when a move ends, with no dragging of the page in between: Right runs the
 * previous-page task and Left runs the next-page task.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

public class WindowMoveDefault implements IWindowMove {

    PlayWindow mPlayWin;

    @Override
    public void initWindowMove(PlayWindow playWin) {
        mPlayWin = playWin;
    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public boolean onCellDown(CellWindow window, MotionEvent downEvent) {
        return false;
    }

    @Override
    public boolean onCellMoving(CellWindow window, MotionEvent first, MotionEvent last, float distanceX, float distanceY, Direction direction) {
        return false;
    }

    /**
     * Only the exact Right and Left directions change page; diagonals such as Right_up leave it
     * unchanged, and false is returned in every case.
     */
    @Override
    public boolean onCellMoveEnd(CellWindow window, MotionEvent first, MotionEvent last, float velocityX, float velocityY, Direction direction, boolean isFling) {
        if (direction == Direction.Right) {
            mPlayWin.getPageHandle().doPrePageTask();
        } else if (direction == Direction.Left) {
            mPlayWin.getPageHandle().doNextPageTask();
        }
        return false;
    }
}
