/*
 * Renders the home search screen as sections, each a HomeData whose getTotalCount() value selects
 * its kind: -1 for remote channels, 1 for fun devices and 2 for search history. Each bound section
 * gets a fresh nested HomeSearchResultAdapter in a vertical list, fed from the HomeData list
 * matching that kind. Item taps in any section go to one OnChannelClickListener with the tapped
 * HomeItem. History sections also show a clear-all button and per-item delete, both reported
 * through OnHistoryActionListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeItem;
import com.mm.android.mobilecommon.widget.DHLine;

public class HomeDeviceSearchTypeAdapter extends BaseSingleTypeAdapter<HomeData, HomeDeviceSearchTypeAdapter.SearchTypeViewHolder> {

    private OnChannelClickListener channelListener;
    private OnHistoryActionListener historyListener;
    /**
     * Each of these three fields holds the nested adapter from the latest bind of its section
     * kind; the click callbacks look items up through the field rather than a local, so they use
     * whichever adapter of that kind was bound last.
     */
    private HomeSearchResultAdapter remoteChannelAdapter;
    private HomeSearchResultAdapter funDeviceAdapter;
    private HomeSearchResultAdapter historyAdapter;

    public HomeDeviceSearchTypeAdapter(int layoutId) {
        super(layoutId);
    }

    public void setItemClickListener(OnChannelClickListener listener) {
        this.channelListener = listener;
    }

    public void setHistoryListener(OnHistoryActionListener listener) {
        this.historyListener = listener;
    }


    @Override
    public SearchTypeViewHolder createViewHolder(View view) {
        return new SearchTypeViewHolder(view);
    }

    @Override
    public void bindItem(SearchTypeViewHolder holder, HomeData homeData, int position) {
        // A new LinearLayoutManager replaces the recycled holder's one on every bind.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The count value doubles as the section kind and is also passed into
        // HomeSearchResultAdapter's constructor; any other value leaves the recycled holder's
        // title, adapter and visibility as they were.
        switch (homeData.getTotalCount()) {
            case -1: // remote channels
                holder.typeText.setText(context.getResources().getString(R.string.remote_chn_num));
                holder.clearAllView.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                remoteChannelAdapter = new HomeSearchResultAdapter(homeData.getTotalCount(), R.layout.adapter_home_search_channel_result);
                holder.recyclerView.setAdapter(remoteChannelAdapter);
                remoteChannelAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (channelListener != null) {
                            channelListener.onChannelClick(remoteChannelAdapter.getItem(position));
                        }
                    }
                });
                // Remote-channel sections list getLocalItems().
                remoteChannelAdapter.setData(homeData.getLocalItems());
                break;
            case 1: // fun devices
                holder.typeText.setText(context.getResources().getString(R.string.fun_device));
                holder.clearAllView.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                funDeviceAdapter = new HomeSearchResultAdapter(homeData.getTotalCount(), R.layout.adapter_home_search_channel_result);
                holder.recyclerView.setAdapter(funDeviceAdapter);
                funDeviceAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (channelListener != null) {
                            channelListener.onChannelClick(funDeviceAdapter.getItem(position));
                        }
                    }
                });
                // Fun-device sections list getCloudItems().
                funDeviceAdapter.setData(homeData.getCloudItems());
                break;
            case 2: // search history
                holder.typeText.setText(context.getResources().getString(R.string.search_module_history_record));
                holder.clearAllView.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
                historyAdapter = new HomeSearchResultAdapter(homeData.getTotalCount(), R.layout.adapter_home_search_channel_result);
                holder.recyclerView.setAdapter(historyAdapter);
                historyAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (channelListener != null) {
                            channelListener.onChannelClick(historyAdapter.getItem(position));
                        }
                    }
                });
                // Delete taps pass the item's position within the history list to
                // onHistoryItemClick.
                historyAdapter.setOnDeleteListener(new HomeSearchResultAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(int position) {
                        historyListener.onHistoryItemClick(position);
                    }
                });
                // History sections list getRemoteItems().
                historyAdapter.setData(homeData.getRemoteItems());
                break;
        }
        // The clear-all handler is set in every section, but its view is visible only in history
        // sections, so only they can trigger onClearHistory.
        holder.clearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyListener != null) {
                    historyListener.onClearHistory();
                }
            }
        });

    }

    public interface OnChannelClickListener {
        void onChannelClick(HomeItem homeItem);
    }

    public interface OnHistoryActionListener {
        void onClearHistory();

        void onHistoryItemClick(int position);
    }

    static class SearchTypeViewHolder extends BaseViewHolder {
        private TextView typeText;
        private RecyclerView recyclerView;
        private View clearAllView;
        private DHLine lineView;

        SearchTypeViewHolder(View view) {
            super(view);
            typeText = view.findViewById(R.id.tv_type);
            recyclerView = view.findViewById(R.id.rv_search_result);
            clearAllView = view.findViewById(R.id.rtv_delete_all);
            lineView = view.findViewById(R.id.line);
        }
    }

}
