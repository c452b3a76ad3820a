/*
 * Lets users reorder list items by long-press drag, with swiping turned off. Moves between items
 * of the same view type are reported to an ItemMoveListener. While dragging, the row is faded and
 * moved by hand and its handle view is enlarged; clearView restores these and redraws the list.
 * Rows must contain a view with id handle, and the listener must be a HomeMenuAdapter because
 * clearView casts it.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeMenuAdapter;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback{

    private final ItemMoveListener adapter;

    public SimpleItemTouchHelperCallback(ItemMoveListener adapter){
        this.adapter=adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids allow dragging in all four directions and other layouts only left and right; the
        // second argument, 0, disables all swipe directions.
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
            return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT,0);
        }
        return makeMovementFlags(ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing moves across view types keeps items within their own kind of row.
        if(source.getItemViewType() != target.getItemViewType()){
            return false;
        }
        // Reported as adapter positions; returning true tells ItemTouchHelper that the move
        // happened.
        adapter.onItemMove(source.getAdapterPosition(),target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Opacity drops with horizontal distance relative to row width and is floored at 0.7:
            // a width of 400 with dX 80 gives 0.8, while dX 200 gives 0.5, which is raised to 0.7.
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            if (alpha < 0.7f) {
                alpha = 0.7f;
            }
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.findViewById(ResourceIds.Id.handle).setScaleX(1.5f);
            viewHolder.itemView.findViewById(ResourceIds.Id.handle).setScaleY(1.5f);
            // Translation is applied here instead of through the default drawing, which is only
            // used for other action states.
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Holders implementing ItemSelectionListener are told when a drag starts; the idle state
        // is skipped because it marks the end.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemSelectionListener) {
                ItemSelectionListener itemSelectionListener = (ItemSelectionListener) viewHolder;
                itemSelectionListener.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // After the drop, the adapter is redrawn through a HomeMenuAdapter cast, and then opacity
        // and handle scale go back to normal.
        super.clearView(recyclerView, viewHolder);
        ((HomeMenuAdapter) adapter).notifyDataSetChanged();
        viewHolder.itemView.setAlpha(1.0f);
        viewHolder.itemView.findViewById(ResourceIds.Id.handle).setScaleX(1.0f);
        viewHolder.itemView.findViewById(ResourceIds.Id.handle).setScaleY(1.0f);
        if (viewHolder instanceof ItemSelectionListener) {
            ItemSelectionListener itemSelectionListener = (ItemSelectionListener) viewHolder;
            itemSelectionListener.onItemClear();
        }
    }

}
