/*
 * Declares a single-type adapter for SearchHistory rows. Each holder it creates looks up the
 * tv_type text view from the row.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.mm.db.SearchHistory;

public class SearchHistoryAdapter extends BaseSingleTypeAdapter<SearchHistory, SearchHistoryAdapter.HistoryViewHolder> {


    @Override
    public void bindItem(HistoryViewHolder historyViewHolder, SearchHistory searchHistory, int position) {

    }

    @Override
    public HistoryViewHolder createViewHolder(View itemView) {
        return new HistoryViewHolder(itemView);
    }

    /**
     * The constructor is protected and gives the base adapter a zero data size, so only subclasses
     * or code in the same package build it.
     */
    protected SearchHistoryAdapter() {
        super(0);
    }

    static class HistoryViewHolder extends BaseViewHolder {

        private TextView typeText;

        /**
         * The holder finds its one TextView by id once, when the row view is created.
         */
        public HistoryViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type);
        }
    }
}
