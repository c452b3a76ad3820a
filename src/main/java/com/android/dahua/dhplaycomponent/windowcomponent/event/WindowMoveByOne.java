/*
 * Drags the whole page of cells with the finger and, when the drag ends, animates the page to the
 * previous or next page or back to rest. onCellMoving shifts the play window's page by each
 * horizontal step, onCellMoveEnd picks a move type, and MovePolicy completes a page change once
 * its animation ends. lastRawX and mCellMoving carry the drag state between these calls.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.view.MotionEvent;
import android.view.animation.Animation;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CommonAnimation;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PageWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.velvara.log.DebugLog;

public class WindowMoveByOne implements IWindowMove {
    PlayWindow mPlayWin;
    boolean mCellMoving;
    /**
     * -1 means no drag is under way; onCellMoving sets it on the first move and onCellMoveEnd puts
     * it back.
     */
    float lastRawX = -1;
    CommonAnimation animatior;

    @Override
    public void initWindowMove(PlayWindow playWin) {
        mPlayWin = playWin;
        mCellMoving = false;
        animatior = new CommonAnimation();
    }

    float moveDistance = 0;

    @Override
    public boolean isMoving() {
        return mCellMoving;
    }

    @Override
    public boolean onCellDown(CellWindow window, MotionEvent downEvent) {
        return false;
    }


    @Override
    public boolean onCellMoving(CellWindow window, MotionEvent first, MotionEvent last, float distanceX, float distanceY, Direction direction) {
        mCellMoving = true;
        // The first move event only records the start point and returns true; later events shift
        // the page by the raw X change, e.g. lastRawX 200, new raw X 230 and page X 0 set the left
        // margin to 30.
        if (lastRawX == -1) {
            lastRawX = first.getRawX();
        } else {
            int distance = (int) ((int) last.getRawX() - lastRawX);
            PageWindow page = (PageWindow) window.getParent();
            int defaultX = (int) page.getX();
            WindowMoveHelper.setWinPostionWithX(mPlayWin.getPageWin(), defaultX + distance);
            lastRawX = (int) last.getRawX();
            return false;
        }
        return true;
    }

    /**
     * t is the window width over 500 and the result is the remaining travel divided by t, so width
     * 1000 (t = 2), page X 400 and target 1000 give 300.
     */
    public long getTime(int nextDistance) {
        float t = mPlayWin.getWidth() / 500.0f;
        float speed = Math.abs(nextDistance - mPlayWin.getPageWin().getX()) / t;
        return (long) (speed);
    }

    /**
     * @param page
     * @param direction
     * @param isFling
     * @return 0:回弹，1:上一页，-1:下一页
     */
    public int getMoveType(PageWindow page, Direction direction, boolean isFling) {
        if (isFling) {
            if (direction == Direction.Right
                    || direction == Direction.Right_up
                    || direction == Direction.Right_down) {
                return 1;
            } else if (direction == Direction.Left
                    || direction == Direction.Left_up
                    || direction == Direction.Left_down) {
                return -1;
            }
        }
        // Without a fling the page must pass a third of its width, held in harfWindth: with width
        // 900 the limit is 300, so X 350 gives 1, X -320 gives -1 and X -100 gives 0.
        int width = page.getWidth();
        float distance = page.getX();
        float harfWindth = width / 3.0f;
        if (distance < harfWindth && distance > harfWindth * -1) {
            return 0;
        } else if (distance >= harfWindth) {
            return 1;
        } else if (distance <= harfWindth * -1) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onCellMoveEnd(CellWindow window, MotionEvent first, MotionEvent last, float velocityX, float velocityY, Direction direction, boolean isFling) {

        // A move end with no recorded drag is ignored and returns false.
        if (lastRawX == -1) {
            return false;
        }
        lastRawX = -1;
        mCellMoving = false;

        // A horizontal speed above 1000 counts as a fling even when the caller did not flag one.
        boolean isEfficientFling = Math.abs(velocityX) > 1000 ? true : false;

        int moveType = getMoveType(mPlayWin.getPageWin(), direction, isFling || isEfficientFling);
        if (moveType == 1) {
            DebugLog.debug("apptest", "onCellMoveEnd before");
            MovePolicy policy = new MovePolicy(true);
            long time = getTime(mPlayWin.getWidth());
            animatior.moveWindowWithListener(mPlayWin.getPageWin(), mPlayWin.getWidth(), 0, policy, time);
        } else if (moveType == -1) {
            DebugLog.debug("apptest", "onCellMoveEnd next");
            MovePolicy policy = new MovePolicy(false);
            long time = getTime(mPlayWin.getWidth() * -1);
            animatior.moveWindowWithListener(mPlayWin.getPageWin(), mPlayWin.getWidth() * -1, 0, policy, time);
        } else {
            DebugLog.debug("apptest", "onCellMoveEnd current");
            // Springing back uses moveWindow with no listener, so no page task runs.
            animatior.moveWindow(mPlayWin.getPageWin(), 0, 0, false);
        }

        return true;
    }

    /**
     * Once a page-change animation ends, it resets the page's left margin to 0, then runs the
     * previous-page task when mHead is true or the next-page task otherwise.
     */
    public class MovePolicy implements Animation.AnimationListener {
        boolean mHead;

        MovePolicy(boolean head) {
            mHead = head;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            WindowMoveHelper.setWinPostionWithX(mPlayWin.getPageWin(), 0);
            if (mHead) {
                mPlayWin.getPageHandle().doPrePageTask();
            } else {
                mPlayWin.getPageHandle().doNextPageTask();
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
