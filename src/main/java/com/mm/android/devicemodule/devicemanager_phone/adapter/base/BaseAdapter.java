/*
 * Base RecyclerView adapter that places an optional header before the data items and an optional
 * footer after them, and wires click listeners into every holder it creates. Subclasses supply
 * item types, item holders and item binding. This class turns adapter positions into data
 * positions by subtracting the header slot before calling getViewType and onBindItem. Header and
 * footer get the negative type constants from BaseViewHolder and span the full width in a
 * staggered grid, while setData refills the items list in place.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    /**
     * Child-view click listeners keyed by view id and applied to every item holder at creation;
     * the header and footer maps work the same way for their holders.
     */
    public SparseArray<View.OnClickListener> itemClickListeners = new SparseArray<>(0);
    public SparseArray<View.OnClickListener> headerClickListeners = new SparseArray<>(0);
    public SparseArray<View.OnClickListener> footerClickListeners = new SparseArray<>(0);
    /**
     * Together with alwaysShowFooter, this decides whether the footer slot exists at all.
     */
    private boolean loadMoreEnabled;
    private View headerView, footerView;
    public List<T> items;
    private boolean alwaysShowFooter;

    public BaseAdapter() {
        items = new ArrayList();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        setFullSpanIfNeeded((BaseViewHolder) holder);
    }

    //**************************
    //ViewHolder管理
    //**************************

    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        // The context is captured from the parent each time a holder is created.
        context = parent.getContext();
        BaseViewHolder holder;
        BaseViewHolder.ItemClickListener listener;
        SparseArray<View.OnClickListener> childListener;
        // A header type with no header view falls through to createItemViewHolder, and so does a
        // footer type with no footer view.
        if (type == BaseViewHolder.TYPE_ITEM_HEADER && headerView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(params);
            // createHolderForView returns null in this class, so a header only shows when a
            // subclass overrides it.
            holder = createHolderForView(headerView);
            listener = headerClickListener;
            childListener = headerClickListeners;
        } else if (type == BaseViewHolder.TYPE_ITEM_FOOTER && footerView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(params);
            holder = new SimpleRecyViewHolder(footerView);
            listener = footerClickListener;
            childListener = footerClickListeners;
        } else {
            holder = createItemViewHolder(parent, type);
            listener = itemClickListener;
            childListener = itemClickListeners;
        }
        // A null holder is returned as is, without listeners.
        if (holder != null) {
            holder.setViewType(type);
            // Header and footer holders get the header and footer listeners, which BaseViewHolder
            // casts to their own interfaces on click.
            holder.setItemClickListener(listener);
            bindClickListeners(holder, childListener);
        }
        return holder;
    }

    public static class SimpleRecyViewHolder extends BaseViewHolder {

        public SimpleRecyViewHolder(View view) {
            super(view);
        }
    }

    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);


    /**
     * Called on attach: header and footer rows span all columns of a StaggeredGridLayoutManager
     * and other rows span one; other layout managers are left alone.
     */
    public void setFullSpanIfNeeded(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            boolean fullSpan = false;
            if (holder.getViewType() == BaseViewHolder.TYPE_ITEM_HEADER ||
                    holder.getViewType() == BaseViewHolder.TYPE_ITEM_FOOTER) {
                fullSpan = true;
            }
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(fullSpan);
        }
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        int pos = position;
        int type = getItemViewType(pos);
        if (type == BaseViewHolder.TYPE_ITEM_HEADER) {
            onHeaderBind(holder);
        } else if (type == BaseViewHolder.TYPE_ITEM_FOOTER) {
            onFooterBind(holder);
        } else {
            // Shifts past the header slot, so with a header, adapter position 1 is data index 0.
            int realPos = position - (headerView == null ? 0 : 1);
            onBindItem(holder, realPos, type);
        }
    }

    public abstract void onBindItem(BaseViewHolder holder, int position, int viewType);


    public void onHeaderBind(BaseViewHolder holder) {
    }

    public void onFooterBind(BaseViewHolder holder) {
    }


    /**
     * Hook for building the header holder; the base version returns null.
     */
    public BaseViewHolder createHolderForView(View headerView) {
        return null;
    }

    @Override
    public int getItemCount() {
        // Example: a header, a footer with alwaysShowFooter and 3 items give 3+1+1 = 5; with no
        // items the footer is not counted and a header alone gives 1; a null list gives 0.
        int count = 0;
        if (items != null) {
            boolean hasFooter = (items.size() > 0 && (loadMoreEnabled || alwaysShowFooter));
            if (hasFooter) {
                count = items.size() + (headerView == null ? 0 : 1) + (footerView == null ? 0 : 1);
            } else {
                count = items.size() + ((headerView == null) ? 0 : 1);
            }
        }
        return count;
    }

    public void bindClickListeners(BaseViewHolder holder, SparseArray<View.OnClickListener> listeners) {
        for (int i = 0; i < listeners.size(); i++) {
            int id = listeners.keyAt(i);
            holder.setChildClickListener(id, listeners.get(id));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whenever a header view exists.
        if (headerView != null && position == 0) {
            return BaseViewHolder.TYPE_ITEM_HEADER;
        }
        // The footer sits right after the last item, at items.size() without a header and one slot
        // later with one: a header plus 3 items puts the footer at 4.
        if (footerView != null && (loadMoreEnabled || alwaysShowFooter)) {
            if (headerView == null) {
                if (position == items.size()) {
                    return BaseViewHolder.TYPE_ITEM_FOOTER;
                }

            } else {
                if (position == items.size() + 1) {
                    return BaseViewHolder.TYPE_ITEM_FOOTER;
                }
            }
        }
        // Remaining positions reach subclasses as data indices, reduced by one when a header
        // exists.
        return getViewType(headerView != null ? position - 1 : position);
    }


    public abstract int getViewType(int position);

    private BaseViewHolder.ItemClickListener itemClickListener;
    private BaseViewHolder.HeaderClickListener headerClickListener;
    private BaseViewHolder.FooterClickListener footerClickListener;

    public void setItemClickListener(BaseViewHolder.ItemClickListener listener) {
        itemClickListener = listener;
    }


    //**************************
    //数据操作
    //**************************
    public T getItem(int index) {
        // Returns null for a negative index, an index above getItemCount() minus one, or a null
        // list; otherwise the index is used directly on the data list.
        if (index < 0 || index > getItemCount() - (items == null ? 0 : 1))
            return null;
        return items == null ? null : items.get(index);
    }

    public int getDataSize() {
        // Returns -1 rather than 0 when there is no data, so callers must treat -1 as empty.
        return items == null || items.size() == 0 ? -1 : items.size();
    }


    public void setData(List<T> data) {
        // A null list is ignored and the current data stays. Otherwise items is cleared and
        // refilled in place, so references from getData remain valid, and then the whole list
        // redraws.
        if (data != null) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return items;
    }
}
