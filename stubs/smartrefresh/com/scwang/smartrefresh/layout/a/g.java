// Stand-in for the SmartRefreshLayout pull-to-refresh library (unserved; the app uses its shrunk names).
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.b;

/** A refresh header (shown above the content while pulling down). */
public interface g {
    void setPrimaryColors(int... colors);

    View getView();

    b getSpinnerStyle();

    void onInitialized(i kernel, int height, int maxDragHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleased(j refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(j refreshLayout, int height, int maxDragHeight);

    /** Returns how long (ms) the finished state stays shown. */
    int onFinish(j refreshLayout, boolean success);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    void onStateChanged(j refreshLayout, RefreshState oldState, RefreshState newState);
}
