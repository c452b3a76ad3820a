/*
 * A PullToRefreshListView whose constructors only forward to the base class. When instance state
 * is restored, it ignores the saved bundle and sets the pull-from-start mode.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RefreshListView extends PullToRefreshListView {

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public RefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        // Whatever the bundle holds, the mode becomes PULL_FROM_START.
        setMode(Mode.PULL_FROM_START);
    }
}
