/*
 * Supplies PullToRefreshBase with a ListView and tells it when the list is at its top or bottom.
 * The list is built inside the base constructor through createRefreshableView, which calls the
 * overridable a(), sets the list's id and adds an empty, non-selectable header row. setAdapter and
 * the item listener setters pass straight to that list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView; the list's adapter and item listeners are set through it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    /** Builds the list; subclasses supply their own ListView. */
    protected ListView a(Context context, AttributeSet attrs) {
        // Runs inside the base constructor, so an override must not rely on the subclass's own
        // fields; a null result fails at once in setId.
        return new ListView(context, attrs);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = a(context, attrs);
        // android.R.id.list is the id that ListActivity and ListFragment look up.
        listView.setId(android.R.id.list);
        // The library's pull header is the list's first row, so item positions start at 1.
        listView.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // False from canScrollVertically(-1) means no content above; an empty or fully visible
        // list is at both edges, so both pulls can start.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }
}
