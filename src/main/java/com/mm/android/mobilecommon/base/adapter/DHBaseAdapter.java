/*
 * Adapts a list to rows of one layout: getView takes a reused or new DHBaseViewHolder, lets
 * convert fill it for the item, and returns its row view.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with one row layout; subclasses bind a row in convert.
 */
public abstract class DHBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Starts empty, so the list shows no rows until setData.
     */
    protected List<T> mList = new ArrayList<>();
    private final int mLayoutId;

    public DHBaseAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public List<T> getData() {
        return mList;
    }

    /**
     * Takes the new items and redraws the list.
     */
    public void setData(List<T> data) {
        // Kept by reference; a null list shows as empty.
        mList = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions as IDs; not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row must come from DHBaseViewHolder, since its tag is read back as one.
        DHBaseViewHolder holder = DHBaseViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }

    public abstract void convert(DHBaseViewHolder holder, T item, int position, ViewGroup parent);
}
