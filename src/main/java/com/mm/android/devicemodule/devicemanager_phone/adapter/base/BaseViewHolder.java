/*
 * RecyclerView holder that routes clicks for the adapter in this package. Clicks on child views
 * registered by id go straight to their own listener. Clicks on the row itself go to one listener,
 * chosen by the holder's view type: header, footer or item.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Negative types are reserved for header and footer, so item types from subclasses must differ
     * from them.
     */
    public static final int TYPE_ITEM_HEADER = -2;
    public static final int TYPE_ITEM_FOOTER = -1;
    private BaseViewHolder.ItemClickListener itemClickListener;
    private SparseArray<View.OnClickListener> childClickListeners = new SparseArray<>();
    private int viewType;

    public BaseViewHolder(View view) {
        super(view);
    }

    @Override
    public void onClick(View v) {

        // A listener stored for the clicked view's id takes priority over the row listener.
        View.OnClickListener listener = childClickListeners.get(v.getId());
        if (listener == null) {
            // For header and footer holders the listener must implement HeaderClickListener or
            // FooterClickListener, or the cast throws.
            if (viewType == TYPE_ITEM_HEADER) {
                if (itemClickListener != null)
                    ((BaseViewHolder.HeaderClickListener) itemClickListener).onHeaderClick(itemView, v);
            } else if (viewType == TYPE_ITEM_FOOTER) {
                if (itemClickListener != null)
                    ((BaseViewHolder.FooterClickListener) itemClickListener).onFooterClick(itemView, v);
            } else {
                // The item position is the layout position, which counts the header slot: with a
                // header, the first data item reports 1.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }else{
            listener.onClick(v);
        }
    }

    public void setChildClickListener(int id, View.OnClickListener onClickListener) {
        View view = itemView.findViewById(id);
        // Ids not found in this row are skipped and not stored.
        if (view != null) {
            view.setOnClickListener(onClickListener);
            childClickListeners.put(id, onClickListener);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface HeaderClickListener extends ItemClickListener {
        void onHeaderClick(View itemView, View view);
    }

    public interface FooterClickListener extends ItemClickListener {
        void onFooterClick(View itemView, View view);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        // The row only becomes clickable when a non-null listener is given; clearing the listener
        // later leaves the row clickable, but onClick then does nothing.
        if (itemClickListener != null) {
            itemView.setOnClickListener(this);
        }
    }

}
