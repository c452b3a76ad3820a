/*
 * Base adapter that keeps a list supplied by the caller and forwards RecyclerView's create and
 * bind callbacks to subclass hooks. createItemView supplies each row view, which is wrapped in a
 * plain BaseViewHolder, and bindData fills that holder from the item at the given position.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The raw RecyclerView.Adapter type is why holders are cast unchecked to V when binding and
 * creating.
 */
public abstract class BaseRecyclerAdapter<V extends BaseViewHolder, T> extends RecyclerView.Adapter {

    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        // The list is kept by reference, so the caller's later edits show up after a notify call.
        this.items = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((V) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public V createHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = createItemView(parent, viewType);
        // Unless V is BaseViewHolder, a subclass must override createHolder to build its own
        // holder type.
        return (V) new BaseViewHolder(itemView);
    }

    protected abstract void bindData(V viewHolder, T data, int position);

    protected abstract View createItemView(ViewGroup parent, int viewType);

    public void bindItem(@NonNull V holder, int position) {
        // Positions at or past the list's end are skipped rather than bound.
        if (position < items.size()) {
            bindData(holder, items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        if (items != null) {
            return items.size();
        }
        return 0;
    }
}
