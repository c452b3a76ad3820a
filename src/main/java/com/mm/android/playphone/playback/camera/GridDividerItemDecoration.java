/*
 * Supplies per-item spacing for the record grid. In a GridLayoutManager, each item's offsets
 * depend on whether the entry at its adapter position in the shared records list is a title. In a
 * linear layout every item gets a fixed bottom gap, and any other layout gets the default offsets.
 * The draw hooks only defer to the superclass, so this decoration paints nothing.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    /**
     * Read by adapter position, so it must be the same list, in the same order, that the adapter
     * shows.
     */
    private List<RecordFileInfo> records;

    public GridDividerItemDecoration(Context context,List<RecordFileInfo> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // Reset first so that a view with no adapter position, which returns early below, gets
            // no spacing.
            outRect.set(0, 0, 0, 0);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            if (childAdapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
           RecordFileInfo recordFileInfo = records.get(childAdapterPosition);
            if (recordFileInfo==null||recordFileInfo.isTitle()) {
                outRect.set(UIUtils.dip2px(context,1), UIUtils.dip2px(context,1), UIUtils.dip2px(context,1),
                        UIUtils.dip2px(context,2));
            } else {
                outRect.set(0, UIUtils.dip2px(context,2), UIUtils.dip2px(context,2),UIUtils.dip2px(context,2));

            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // Raw pixels here, not converted through dip2px like the grid offsets above.
            outRect.set(0, 0, 0, 5);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }

    }
}
