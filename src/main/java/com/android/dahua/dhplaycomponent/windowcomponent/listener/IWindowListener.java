/*
 * Callbacks that the owner of the play window implements. Most methods name the window they
 * concern by its index. The paging, split and no-more-page calls give page numbers and split
 * counts instead. Only onMoveWindowEnd returns a value.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.listener;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;

/**
 * Events of the play window for its owner (the play manager): stream state, selection, paging,
 * gestures and the taps on a cell's open / refresh / replay buttons, each with the window index.
 */
public interface IWindowListener {
    void onPlayBegan(int winIndex);

    void onPlayFinished(int winIndex);

    void onPlayerResult(int winIndex, String code, int resultSource);

    void onBadFile(int winIndex);

    void onPlayerTime(int winIndex, long time);

    void onPlayerTimeAndStamp(int winIndex, long time, long stamp);

    void onFileTime(int winIndex, long startTime, long endTime);

    void onReceiveData(int winIndex, int len);

    void onResolutionChanged(int winIndex, int width, int height);

    void onStreamLogInfo(int winIndex, String info);

    void onProgressStatus(int winIndex, String status);

    void onStreamStartRequest(int winIndex);

    /**
     * The new index comes before the old one.
     */
    void onSelectWinIndexChange(int newWinIndex, int oldWinIndex);

    /**
     * newPage comes before prePage; type is passed through as a plain int.
     */
    void onPageChange(int newPage, int prePage, int type);

    /**
     * The current split and page come first, then the split and page from before the change.
     */
    void onSplitNumber(int splitNumber, int pageIndex, int preSplitNumber, int prePageIndex);

    void onNoMorePage(boolean head);

    void onWindowDBClick(int winIndex, int type);

    void onTouch(int winIndex, MotionEvent event);

    void onScrollMoving(int winIndex, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction direction);

    void onMoveWindowBegin(int winIndex);

    void onMovingWindow(int winIndex, float x, float y);

    /**
     * The returned boolean goes back to the code that reports the end of the move.
     */
    boolean onMoveWindowEnd(int winIndex, float x, float y);

    void onControlClick(int winIndex, ControlType control);

    /**
     * zoom and operation carry a pinch as a PTZ zoom command, along with its state.
     */
    void onPTZZooming(int winIndex, float zoom, PtzOperation operation, PtzZoomState zoomState);

}
