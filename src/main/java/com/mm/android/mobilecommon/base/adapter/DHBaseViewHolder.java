/*
 * Creates a row and its holder together, or recovers the holder from a recycled row, and looks
 * each view up once per id.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of DHBaseAdapter: inflates the row once, keeps itself in the row's tag and caches
 * the views it has looked up by id.
 */
public class DHBaseViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private DHBaseViewHolder(Context context, int layoutId, ViewGroup parent) {
        // The parent supplies layout parameters without attaching; the list adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static DHBaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new DHBaseViewHolder(context, layoutId, parent);
        }
        // A row not made here carries another tag and fails this cast, or yields null.
        return (DHBaseViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A missing id caches null and is searched again on each later call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked: asking for the wrong view type throws ClassCastException at the caller.
        return (V) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
