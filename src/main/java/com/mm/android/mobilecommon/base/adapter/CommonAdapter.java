/*
 * Adapts a list to rows of one layout: getView obtains a reusable holder for the row, hands it
 * with the item to the subclass's convert, and returns the holder's view.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items with one row layout; rows are bound in convert through a
 * common.ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected int mLayoutId;
    /**
     * Never null; the caller's list is kept by reference, so changes to it show after
     * notifyDataSetChanged.
     */
    protected List<T> list;
    protected Context mContext;

    public CommonAdapter(int layoutId, List<T> list, Context context) {
        mLayoutId = layoutId;
        this.list = list != null ? list : new ArrayList<T>();
        mContext = context;
    }

    public List<T> getData() {
        return list;
    }

    /**
     * Takes the new items and redraws the list.
     */
    public void replaceData(List<T> data) {
        list = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the list object in place, which is the same object the caller passed in.
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mLayoutId, convertView, mContext, parent);
        convert(holder, getItem(position), position, parent);
        return holder.getView();
    }

    public abstract void convert(ViewHolder viewHolder, T item, int position, ViewGroup parent);
}
