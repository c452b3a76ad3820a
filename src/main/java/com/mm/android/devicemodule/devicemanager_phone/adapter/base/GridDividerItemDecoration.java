/*
 * Spacing is worked out per row in getItemOffsets from the layout manager type and, in a grid,
 * from the leave-word entry at the same adapter position. Drawing is left to the default
 * implementation.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.utils.DisplayUtil;

import java.util.List;

/**
 * 为列表项设置间距：
 * 网格布局按留言项状态区分间距，线性布局底部留 5px。
 */

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    /**
     * Held by reference; its indices must line up one to one with adapter positions, because
     * getItemOffsets indexes it by adapter position.
     */
    private List<LeaveWordInfo> leaveWords;

    public GridDividerItemDecoration(Context context, List<LeaveWordInfo> leaveWords) {
        this.context = context;
        this.leaveWords = leaveWords;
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
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The grid is checked first because GridLayoutManager is a subclass of
        // LinearLayoutManager.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // Reset first so that a row with no position gets zero spacing.
            outRect.set(0, 0, 0, 0);
            int pos = parent.getChildAdapterPosition(view);
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            LeaveWordInfo info = leaveWords.get(pos);
            // Unchecked entries get 2dp top, right and bottom and nothing on the left; checked or
            // null entries get 1dp left, top and right and 2dp bottom.
            if (info != null && !info.isChecked()) {
                outRect.set(0, DisplayUtil.dip2px(context, 2.0F),
                        DisplayUtil.dip2px(context, 2.0F),
                        DisplayUtil.dip2px(context, 2.0F));
            } else {
                outRect.set(DisplayUtil.dip2px(context, 1.0F),
                        DisplayUtil.dip2px(context, 1.0F),
                        DisplayUtil.dip2px(context, 1.0F),
                        DisplayUtil.dip2px(context, 2.0F));
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // This value is raw pixels, not dp.
            outRect.set(0, 0, 0, 5);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

}
