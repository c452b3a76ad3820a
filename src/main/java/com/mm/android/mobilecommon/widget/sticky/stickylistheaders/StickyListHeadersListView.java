package com.mm.android.mobilecommon.widget.sticky.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView a pull-to-refresh wrapper hosts for message lists, built with that wrapper's
 * context and attributes.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
