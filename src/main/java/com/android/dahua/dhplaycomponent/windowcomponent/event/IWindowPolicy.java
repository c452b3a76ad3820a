package com.android.dahua.dhplaycomponent.windowcomponent.event;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

/**
 * Rules of the play window: when two cells swap, how pages move, where the toolbar goes.
 */
public interface IWindowPolicy {
    void initWindowPolicy(PlayWindow playWin);

    boolean isWindowSwapEventHappen(CellWindow mainWin, CellWindow curWin);

    boolean isWindowSwapInMoveEnd();

    void setWindowSwapInMoving(boolean windowSwapInMoving);

    boolean isWindowSwapInMoving();

    boolean isShowSwapWindowColor();

    boolean isSupportWindowPageAnimate();

    boolean isPageCountWithLastUse();

    boolean isToolbarOnTop();

    IWindowMove createMoveWindowPolicy();

    boolean isRemoveAllReset();
}
