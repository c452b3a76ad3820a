// Stand-in for the SmartRefreshLayout pull-to-refresh library (unserved; the app uses its shrunk names).
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.b;

/** A refresh footer (shown below the content while pulling up to load more). */
public interface f {
    void setPrimaryColors(int... colors);

    View getView();

    b getSpinnerStyle();

    void onInitialized(i kernel, int height, int maxDragHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleased(j refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(j refreshLayout, int height, int maxDragHeight);

    int onFinish(j refreshLayout, boolean success);

    boolean isSupportHorizontalDrag();

    /** Returns whether the footer shows the no-more-data state. */
    boolean setNoMoreData(boolean noMoreData);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    void onStateChanged(j refreshLayout, RefreshState oldState, RefreshState newState);
}
