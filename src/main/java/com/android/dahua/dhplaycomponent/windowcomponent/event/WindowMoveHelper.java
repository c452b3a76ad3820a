/*
 * Positions a page window by rewriting its layout margins, so each method casts the params to
 * RelativeLayout.LayoutParams and throws ClassCastException for any other kind. Every method also
 * sets the right and bottom margins to -2500.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.widget.RelativeLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PageWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

public class WindowMoveHelper {
    /**
     * Adds distance to the current left margin, so repeated calls accumulate, whereas
     * setWinPostionWithX sets an absolute left margin.
     */
    public static void setWinPostion(PageWindow pageWin, int distance) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageWin.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin + distance, layoutParams.topMargin, -2500, -2500);
        pageWin.setLayoutParams(layoutParams);
    }

    public static void setWinPostionWithX(PageWindow pageWin, int x) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageWin.getLayoutParams();
        layoutParams.setMargins(x, layoutParams.topMargin, -2500, -2500);
        pageWin.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing for a null page, and also resizes the page to the play window's current width
     * and height.
     */
    public static void setPreWinPostion(PageWindow pageWin, int distance, PlayWindow playWin) {
        if (pageWin == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageWin.getLayoutParams();
        layoutParams.leftMargin += distance;
        layoutParams.rightMargin = -2500;
        layoutParams.bottomMargin = -2500;
        layoutParams.width = playWin.getWidth();
        layoutParams.height = playWin.getHeight();
        pageWin.setLayoutParams(layoutParams);
    }
}
