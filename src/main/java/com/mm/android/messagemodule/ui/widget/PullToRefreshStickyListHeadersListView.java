/*
 * A pull-to-refresh list whose override of a builds a StickyListHeadersListView from the given
 * context and attributes and returns it as the ListView.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersListView;

public class PullToRefreshStickyListHeadersListView extends PullToRefreshListView {

    public PullToRefreshStickyListHeadersListView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView a(Context context, AttributeSet attrs) {
        return new StickyListHeadersListView(context, attrs);
    }

}
