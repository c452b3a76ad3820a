package com.android.dahua.dhplaycomponent.windowcomponent.listener;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.WindowControlApi;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.EventType;

/**
 * What the page and cell windows tell the play window's event manager.
 */
public interface IMessage {
    boolean dispatchTouchEvent(MotionEvent ev);

    boolean isDraging();

    void notifyMaxResume();

    void onCurrentSelecteChange(int preWinIndex, int position);

    void onEvent(EventType type, String key, String value);

    /** A tap on the open, refresh or replay button of the cell at the position. */
    void onControlClick(int position, ControlType control);

    /** The window logic of the play window the cells belong to. */
    WindowControlApi getPageHandle();
}
