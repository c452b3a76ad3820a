package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;

/**
 * What the window manager asks of the view side: cell focus, maximize and resume, page and
 * split changes, long-press moves, and the player events of each window index.
 */
public interface IWindowCall {
    void onStreamStartRequest(int winIndex);

    boolean onLongClickMoveBegin(int winIndex, float x, float y);

    boolean onLongClickMoving(int winIndex, float x, float y);

    boolean onLongClickMoveEnd(int winIndex, float x, float y);

    void onNomorePage(boolean head);

    void onSplitNumber(int splitNumber, int pageIndex, int preSplitNumber, int prePageIndex);

    void onSelectWinIndexChange(int newWinIndex, int oldWinIndex);

    void doPageChange(int newPageIndex, int oldPageIndex, int selectWinIndex, int type);

    boolean doMaxCell(int winIndex);

    boolean doResumeCell(int winIndex);

    void doShowFocusCell(int position);

    void doHideFocusCell(int position);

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

    /** A pinch on a window whose PTZ is on, as the camera's zoom. */
    void onPTZZooming(int winIndex, float zoom, PtzOperation operation, PtzZoomState zoomState);
}
