/*
 * Holder with no cached views: findView searches the item view by ID on every call, and callers
 * cast the result themselves.
 */
package com.mm.android.playphone.adapter;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View findView(@IdRes int id) {
        return itemView.findViewById(id);
    }
}
