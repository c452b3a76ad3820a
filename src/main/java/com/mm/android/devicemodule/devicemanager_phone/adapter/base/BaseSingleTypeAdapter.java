/*
 * Specialises the header/footer adapter for lists where every data item uses one layout and one
 * holder type H. It inflates the layout given to the constructor, lets the subclass wrap it in
 * createViewHolder, and passes each bound holder with its data item to bindItem.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseSingleTypeAdapter<T, H extends BaseViewHolder>
        extends BaseAdapter<T> {
    private int layoutResId;

    public BaseSingleTypeAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public BaseViewHolder createHolderForView(View headerView) {
        // Makes a header show by wrapping its view in a plain holder.
        return createSimpleHolder(headerView);

    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return createViewHolder(view);
    }

    public abstract H createViewHolder(View itemView);

    @Override
    public void onBindItem(BaseViewHolder holder, int position, int viewType) {
        // The holder is cast to H unchecked, and the position is already a data index.
        bindItem((H) holder, items.get(position), position);
    }

    public SimpleRecyViewHolder createSimpleHolder(View view) {
        return new SimpleRecyViewHolder(view);
    }

    public abstract void bindItem(H holder, T model, int position);

    @Override
    public int getViewType(int position) {
        // All items share view type 0.
        return 0;
    }
}
