package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.view.ViewGroup;

/**
 * An item of a MultiTypeAdapter that supplies its own view type, holder and binding.
 */
public interface AdapterContract {
    int getViewType();

    BaseViewHolder createViewHolder(ViewGroup parent);

    void bindViewHolder(BaseViewHolder holder, int position, int viewType);
}
