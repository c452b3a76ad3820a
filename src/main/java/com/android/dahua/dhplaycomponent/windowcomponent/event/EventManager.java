/*
 * Turns each touch on a play window into cell-level events and applies the window manager's
 * requests to the page. State for one touch lives from its ACTION_DOWN to its ACTION_UP or
 * ACTION_CANCEL: the touched cell, a copy of the down event, and flags for scroll, multi-touch and
 * long-press drag. Every event first goes through a GestureDetector whose listener sets these
 * flags; dispatchTouchEvent then runs the long-press drag and, on release, ends a scroll that no
 * fling ended. The listener, policy, page window and page handle are fetched from the PlayWindow
 * on each use, not cached.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.windowcomponent.WindowControlApi;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.EventType;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IMessage;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindowListener;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.IWindowCall;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

/**
 * Event hub of a play window. Touches on the page become page moves (through the policy's
 * IWindowMove) and double taps maximize or resume the touched cell (a touch of two fingers is the
 * player's pinch: none of these); a long press starts a drag of
 * the touched cell through the window manager (begin, moves and end, in screen coordinates); the
 * window manager's requests (focus, maximize, page change) are applied to the page; everything is
 * passed on to the play window's IWindowListener.
 */
public class EventManager implements IMessage, IWindowCall {
    private final PlayWindow mPlayWin;
    /**
     * Page move rules; replaced by each refreshMovePolicy call and used unguarded in
     * dispatchTouchEvent, so it is set in the constructor.
     */
    private IWindowMove mMove;
    private final GestureDetector mDetector;
    /**
     * A copy of the last ACTION_DOWN, used at release to compute the direction of a scroll that no
     * fling ended.
     */
    private MotionEvent mDownEvent;
    /**
     * Cell under the last ACTION_DOWN, or null when the finger landed on no visible cell of the
     * current page; most gestures then do nothing.
     */
    private CellWindow mTouchCell;
    /**
     * True during a scroll or a long-press drag; together with the policy's isMoving it answers
     * isDraging.
     */
    private boolean mDraging;
    /**
     * Set by onScroll and cleared by onFling, so a flung gesture is ended once by the fling and
     * not again at ACTION_UP.
     */
    private boolean mScrolled;
    /** The touch under way has had more than one finger: a pinch of the player, no scroll or fling. */
    private boolean mMultiTouch;
    /**
     * Non-null from onLongPress until the release; while set, every event goes to dragLongPressed
     * and dispatchTouchEvent reports it handled.
     */
    private CellWindow mLongPressCell;
    /**
     * The manager's answer to onLongClickBegin; only then does the cell follow the finger and get
     * swapped or reset on release.
     */
    private boolean mCellDragged;
    /** The listener took the last drop (on the delete area): the cell goes back, no swap. */
    private boolean mDropTaken;
    /**
     * Raw screen point of the long press and the cell's bounds at that moment; moves lay the cell
     * out at these bounds shifted by the finger's travel.
     */
    private float mLongPressX;
    private float mLongPressY;
    private final android.graphics.Rect mLongPressRect = new android.graphics.Rect();

    public EventManager(PlayWindow playWin) {
        mPlayWin = playWin;
        mDetector = new GestureDetector(playWin.getContext(), new GestureListener());
        // mMove must exist before the first touch, as dispatchTouchEvent calls it on every
        // ACTION_DOWN over a cell.
        refreshMovePolicy();
    }

    /** Reloads the page move rules from the play window's policy. */
    public void refreshMovePolicy() {
        IWindowPolicy policy = mPlayWin.getPolicy();
        // Without a policy the page moves by WindowMoveDefault.
        mMove = policy == null ? new WindowMoveDefault() : policy.createMoveWindowPolicy();
        mMove.initWindowMove(mPlayWin);
    }

    private IWindowListener listener() {
        return mPlayWin.getListener();
    }

    private CellWindow cellAtPosition(int position) {
        if (mPlayWin.getPageWin() == null) {
            return null;
        }
        return (CellWindow) mPlayWin.getPageWin().getWindowByPosition(position);
    }

    private int winIndexOf(CellWindow cell) {
        WindowControlApi api = getPageHandle();
        // Gives -1 when there is no cell or no page handle; listeners then receive -1 as the
        // window index.
        return cell == null || api == null ? -1 : api.getWinIndexByPostion(cell.getPosition());
    }

    /** Maximizes the cell, or resumes the grid if a cell is maximized. */
    public void doMaxResumeCellWin(CellWindow cell) {
        WindowControlApi api = getPageHandle();
        if (api != null && cell != null) {
            // The cell's grid position is what is passed on to onDBClick.
            api.onDBClick(cell.getPosition());
        }
    }

    // ---- IMessage ----

    @Override
    public WindowControlApi getPageHandle() {
        return mPlayWin.getPageHandle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchCell = findCell(ev);
            // A copy is kept because the framework may reuse the event object once dispatch
            // returns.
            mDownEvent = MotionEvent.obtain(ev);
            mScrolled = false;
            mMultiTouch = false;
            if (mTouchCell != null) {
                mMove.onCellDown(mTouchCell, ev);
                if (listener() != null) {
                    listener().onTouch(winIndexOf(mTouchCell), ev);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mTouchCell != null && listener() != null) {
            listener().onTouch(winIndexOf(mTouchCell), ev);
        }
        // Sticky for the whole touch: once a second finger has come down, scrolls and flings stay
        // off even after it lifts. Set before the detector runs so onScroll and onFling see it.
        mMultiTouch |= ev.getPointerCount() > 1;
        boolean handled = mDetector.onTouchEvent(ev);
        // Runs after the detector, so the event that triggered onLongPress itself is already
        // handled as a drag.
        if (mLongPressCell != null) {
            dragLongPressed(ev);
            handled = true;
        }
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (mTouchCell != null && listener() != null) {
                listener().onTouch(winIndexOf(mTouchCell), ev);
            }
            // A scroll that ended without a fling is closed here with zero velocity and fling
            // false. Example: down at raw (100, 200), up at (300, 250): dx 200, dy 50, 200 >= 100,
            // so Right.
            if (mScrolled && mTouchCell != null && mDownEvent != null) {
                mMove.onCellMoveEnd(mTouchCell, mDownEvent, ev, 0, 0,
                        direction(ev.getRawX() - mDownEvent.getRawX(), ev.getRawY() - mDownEvent.getRawY()), false);
            }
            mDraging = false;
            mScrolled = false;
        }
        // True when the detector used the event or a long-press drag is under way.
        return handled;
    }

    /**
     * After a long press the moves and the release go to the window manager; while the manager
     * drags the cell, the cell follows the finger and, dropped on another cell, takes its place.
     */
    private void dragLongPressed(MotionEvent ev) {
        CellWindow cell = mLongPressCell;
        WindowControlApi api = getPageHandle();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            if (mCellDragged) {
                // Example: pressed at raw x 400, finger now at 450, so dx is 50 and the cell is
                // laid out 50 pixels right of its saved bounds.
                int dx = (int) (ev.getRawX() - mLongPressX);
                int dy = (int) (ev.getRawY() - mLongPressY);
                cell.layout(mLongPressRect.left + dx, mLongPressRect.top + dy, mLongPressRect.right + dx, mLongPressRect.bottom + dy);
            }
            // The manager hears every move, whether or not the cell itself is being dragged.
            api.onLongClickMoving(cell.getPosition(), ev.getRawX(), ev.getRawY());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared first, so events after the release are no longer treated as a drag.
            mLongPressCell = null;
            // mDropTaken holds the listener's answer from the IWindowCall onLongClickMoveEnd
            // callback; a drop the listener took never counts as an ended drag.
            boolean dragEnded = api.onLongClickMoveEnd(cell.getPosition(), ev.getRawX(), ev.getRawY()) && !mDropTaken;
            mDraging = false;
            // A dragged cell goes back to its place unless the drag ended and trySwapWindow found
            // a cell to swap with (any result but -1).
            if (mCellDragged && !(dragEnded && mPlayWin.getPageWin().trySwapWindow(cell) != -1)) {
                mPlayWin.getPageWin().resetPostion();
            }
        }
    }

    private CellWindow findCell(MotionEvent ev) {
        WindowControlApi api = getPageHandle();
        if (api == null) {
            return null;
        }
        android.graphics.Rect rect = new android.graphics.Rect();
        // Only the current page's positions are scanned: with 4 cells per page on page 1,
        // positions 4 to 7. Invisible cells are skipped and the first hit wins.
        int start = api.getCurrentPageIndex() * api.getCellCountPerPage();
        for (int pos = start; pos < start + api.getCellCountPerPage(); pos++) {
            CellWindow cell = cellAtPosition(pos);
            if (cell != null && cell.getVisibility() == android.view.View.VISIBLE) {
                cell.getHitRect(rect);
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * A move counts as straight only when one axis is at least twice the other; otherwise it is
     * diagonal. Example: dx 30, dy -20: 30 < 40 and 20 < 60, so diagonal, and dx > 0 with dy < 0
     * gives Right_up. No movement gives Unkown_Value.
     */
    static Direction direction(float dx, float dy) {
        if (dx == 0 && dy == 0) {
            return Direction.Unkown_Value;
        }
        if (Math.abs(dx) >= 2 * Math.abs(dy)) {
            return dx > 0 ? Direction.Right : Direction.Left;
        }
        if (Math.abs(dy) >= 2 * Math.abs(dx)) {
            return dy > 0 ? Direction.Down : Direction.Up;
        }
        if (dx > 0) {
            return dy > 0 ? Direction.Right_down : Direction.Right_up;
        }
        return dy > 0 ? Direction.Left_down : Direction.Left_up;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A touch that had two fingers is the player's pinch, so it neither scrolls nor pages.
            if (mTouchCell == null || e1 == null || mMultiTouch) {
                return false;
            }
            mScrolled = true;
            mDraging = true;
            // Direction is measured from the gesture's start, not from the last step.
            Direction dir = direction(e2.getRawX() - e1.getRawX(), e2.getRawY() - e1.getRawY());
            if (listener() != null) {
                listener().onScrollMoving(winIndexOf(mTouchCell), e1, e2, distanceX, distanceY, dir);
            }
            WindowControlApi api = getPageHandle();
            // The listener always hears the scroll, but the page moves only when there is more
            // than one page.
            if (api != null && api.getTotalPageNumber() > 1) {
                mMove.onCellMoving(mTouchCell, e1, e2, distanceX, distanceY, dir);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mTouchCell == null || e1 == null || mMultiTouch) {
                return false;
            }
            // Clearing mScrolled stops ACTION_UP from ending this move a second time.
            mScrolled = false;
            mDraging = false;
            return mMove.onCellMoveEnd(mTouchCell, e1, e2, velocityX, velocityY,
                    direction(e2.getRawX() - e1.getRawX(), e2.getRawY() - e1.getRawY()), true);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            WindowControlApi api = getPageHandle();
            if (mTouchCell == null || api == null) {
                return;
            }
            mLongPressCell = mTouchCell;
            mLongPressX = e.getRawX();
            mLongPressY = e.getRawY();
            // Bounds are saved before the manager is asked, so dragLongPressed can offset from
            // where the cell started.
            mLongPressRect.set(mTouchCell.getLeft(), mTouchCell.getTop(), mTouchCell.getRight(), mTouchCell.getBottom());
            mDraging = true;
            mCellDragged = api.onLongClickBegin(mTouchCell.getPosition(), e.getRawX(), e.getRawY());
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mTouchCell == null) {
                return false;
            }
            int winIndex = winIndexOf(mTouchCell);
            if (listener() != null) {
                // The listener is told first, with 0 as the second argument; the maximize or
                // resume follows.
                listener().onWindowDBClick(winIndex, 0);
            }
            doMaxResumeCellWin(mTouchCell);
            return true;
        }
    }

    @Override
    public boolean isDraging() {
        // Also true while the policy still animates a page move after the finger is up.
        return mDraging || mMove.isMoving();
    }

    @Override
    public void notifyMaxResume() {
        WindowControlApi api = getPageHandle();
        if (api != null && api.isMaxingCell() && mPlayWin.getPageWin() != null) {
            // With a cell maximized, the selected window's cell is brought to the front so it
            // draws above the others.
            CellWindow cell = cellAtPosition(api.getPositionByWinIndex(api.getSelectWinIndex()));
            if (cell != null) {
                cell.bringToFront();
            }
        }
    }

    @Override
    public void onCurrentSelecteChange(int preWinIndex, int position) {
        WindowControlApi api = getPageHandle();
        if (listener() != null && api != null) {
            // The new selection arrives as a position and is converted to a window index; the
            // previous index is passed on unchanged.
            listener().onSelectWinIndexChange(api.getWinIndexByPostion(position), preWinIndex);
        }
    }

    @Override
    public void onEvent(EventType type, String key, String value) {
        // Cell positions reset only when the policy asks for it through isRemoveAllReset.
        if (type == EventType.Event_Remove_All_Camera && mPlayWin.getPolicy() != null
                && mPlayWin.getPolicy().isRemoveAllReset() && mPlayWin.getPageWin() != null) {
            mPlayWin.getPageWin().resetPosition();
        }
    }

    @Override
    public void onControlClick(int position, ControlType control) {
        WindowControlApi api = getPageHandle();
        if (listener() != null && api != null) {
            listener().onControlClick(api.getWinIndexByPostion(position), control);
        }
    }

    // ---- IWindowCall ----

    @Override
    public void onStreamStartRequest(int winIndex) {
        if (listener() != null) {
            listener().onStreamStartRequest(winIndex);
        }
    }

    @Override
    public boolean onLongClickMoveBegin(int winIndex, float x, float y) {
        // Returns false, so the manager keeps control of the drag.
        if (listener() != null) {
            listener().onMoveWindowBegin(winIndex);
        }
        return false;
    }

    @Override
    public boolean onLongClickMoving(int winIndex, float x, float y) {
        if (listener() != null) {
            listener().onMovingWindow(winIndex, x, y);
        }
        return false;
    }

    @Override
    public boolean onLongClickMoveEnd(int winIndex, float x, float y) {
        // The window manager began the drag (onLongClickMoveBegin takes none over), so it ends it
        // too; a true here would leave its drag on and refuse the next long press.
        mDropTaken = listener() != null && listener().onMoveWindowEnd(winIndex, x, y);
        return false;
    }

    @Override
    public void onNomorePage(boolean head) {
        if (listener() != null) {
            listener().onNoMorePage(head);
        }
    }

    @Override
    public void onSplitNumber(int splitNumber, int pageIndex, int preSplitNumber, int prePageIndex) {
        // The player component is told before the listener.
        if (mPlayWin.getPlayerComponent() != null) {
            mPlayWin.getPlayerComponent().onChangeSplit(splitNumber, pageIndex, preSplitNumber, prePageIndex);
        }
        if (listener() != null) {
            listener().onSplitNumber(splitNumber, pageIndex, preSplitNumber, prePageIndex);
        }
    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
        if (listener() != null) {
            listener().onSelectWinIndexChange(newWinIndex, oldWinIndex);
        }
    }

    @Override
    public void doPageChange(int newPageIndex, int oldPageIndex, int selectWinIndex, int type) {
        if (mPlayWin.getPlayerComponent() != null) {
            mPlayWin.getPlayerComponent().onChangePage(newPageIndex, oldPageIndex, type);
        }
        // Only type 0 redraws the page here: cells are refreshed with the same split for the old
        // and new page, then the selected window is passed to notifyPageChange; other types only
        // reach the player component and the listener.
        if (type == 0 && mPlayWin.getPageWin() != null) {
            int split = mPlayWin.getPageCellNumber();
            mPlayWin.getPageWin().refreshCellView(split, oldPageIndex, split, newPageIndex);
            mPlayWin.notifyPageChange(selectWinIndex);
        }
        if (listener() != null) {
            listener().onPageChange(newPageIndex, oldPageIndex, type);
        }
    }

    @Override
    public boolean doMaxCell(int position) {
        // False when no cell holds the position, so the manager can tell the maximize did not
        // happen.
        CellWindow cell = cellAtPosition(position);
        if (cell == null) {
            return false;
        }
        mPlayWin.maxCellWin(cell);
        return true;
    }

    @Override
    public boolean doResumeCell(int position) {
        CellWindow cell = cellAtPosition(position);
        if (cell == null) {
            return false;
        }
        mPlayWin.resumeCellWin(cell);
        return true;
    }

    @Override
    public void doShowFocusCell(int position) {
        CellWindow cell = cellAtPosition(position);
        if (cell != null) {
            // Focus shows only on a cell that exists; an empty position is ignored here and in
            // doHideFocusCell.
            cell.setFocusCell();
        }
    }

    @Override
    public void doHideFocusCell(int position) {
        CellWindow cell = cellAtPosition(position);
        if (cell != null) {
            cell.lostFocusCell();
        }
    }

    /**
     * The player events from here on are forwarded to the IWindowListener unchanged, and dropped
     * when no listener is set; PlayerWindowListener raises the same events on an IWindowCall.
     */
    @Override
    public void onPlayBegan(int winIndex) {
        if (listener() != null) {
            listener().onPlayBegan(winIndex);
        }
    }

    @Override
    public void onPlayFinished(int winIndex) {
        if (listener() != null) {
            listener().onPlayFinished(winIndex);
        }
    }

    @Override
    public void onPlayerResult(int winIndex, String code, int resultSource) {
        if (listener() != null) {
            listener().onPlayerResult(winIndex, code, resultSource);
        }
    }

    @Override
    public void onBadFile(int winIndex) {
        if (listener() != null) {
            listener().onBadFile(winIndex);
        }
    }

    @Override
    public void onPlayerTime(int winIndex, long time) {
        if (listener() != null) {
            listener().onPlayerTime(winIndex, time);
        }
    }

    @Override
    public void onPlayerTimeAndStamp(int winIndex, long time, long stamp) {
        if (listener() != null) {
            listener().onPlayerTimeAndStamp(winIndex, time, stamp);
        }
    }

    @Override
    public void onFileTime(int winIndex, long startTime, long endTime) {
        if (listener() != null) {
            listener().onFileTime(winIndex, startTime, endTime);
        }
    }

    @Override
    public void onReceiveData(int winIndex, int len) {
        if (listener() != null) {
            listener().onReceiveData(winIndex, len);
        }
    }

    @Override
    public void onResolutionChanged(int winIndex, int width, int height) {
        if (listener() != null) {
            listener().onResolutionChanged(winIndex, width, height);
        }
    }

    @Override
    public void onStreamLogInfo(int winIndex, String info) {
        if (listener() != null) {
            listener().onStreamLogInfo(winIndex, info);
        }
    }

    @Override
    public void onProgressStatus(int winIndex, String status) {
        if (listener() != null) {
            listener().onProgressStatus(winIndex, status);
        }
    }

    /**
     * Reached on the release of a pinch when the window's PTZ is on, carrying the pinch's
     * accumulated scale.
     */
    @Override
    public void onPTZZooming(int winIndex, float zoom, PtzOperation operation, PtzZoomState zoomState) {
        if (listener() != null) {
            listener().onPTZZooming(winIndex, zoom, operation, zoomState);
        }
    }
}
