/*
 * Reuses the base class's pull-to-refresh list and styles it. A full reload goes through
 * messageManager.reloadAll and the next page through syncWithServer. Each answers on a handler
 * that is created lazily and then reused, which passes the Message to the base class's refresh or
 * load-more path. handleResult replaces the adapter's rows with the list the answer carries. A tap
 * chooses between the web view and the detail screen depending on whether the message has a URL.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.handler.MessageBaseHandler;
import com.mm.android.messagemodule.ui.adapter.SystemPushMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's personal push messages from the cloud, paged; a tap opens the message's web page
 * or, without one, the message in PushDetailActivity.
 */
public class PersonalMessageFragment extends BaseMessageFragment<UniUserPushMessageInfo> implements AdapterView.OnItemClickListener {

    /**
     * Each handler is created on first use and then kept, so later loads reuse the same object.
     */
    private MessageBaseHandler refreshCallback;
    private MessageBaseHandler loadMoreCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list inside the base class's refresh layout gets a transparent cache hint, this
        // fragment as click listener, and a one-pixel drawable divider.
        ListView listView = this.refreshLayout.getRefreshableView();
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(this);
        listView.setDivider(this.getResources().getDrawable(MessageModuleResources.Drawable.message_module_message_system_list_item_divider));
        listView.setDividerHeight(1);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view starts with a full reload, so coming back to the fragment refetches from
        // the start.
        loadFirstPage();
    }

    @Override
    protected void loadFirstPage() {
        if (refreshCallback == null) {
            refreshCallback = new MessageBaseHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleRefreshResult(msg);
                }
            };
        }
        messageManager.reloadAll(refreshCallback);
    }

    @Override
    protected void loadNextPage() {
        if (loadMoreCallback == null) {
            loadMoreCallback = new MessageBaseHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleLoadMoreResult(msg);
                }
            };
        }
        // Load-more answers take a separate path from refresh answers, so the base class can tell
        // the two apart.
        messageManager.syncWithServer(loadMoreCallback);
    }

    @Override
    protected CommonSwipeAdapter<UniUserPushMessageInfo> createAdapter(ArrayList<UniUserPushMessageInfo> data) {
        return new SystemPushMessageAdapter(MessageModuleResources.Layout.message_module_listitem_sys_msg, data, getActivity());
    }

    @Override
    protected void handleResult(Message msg) {
        // The answer's obj is taken as the whole list to show and replaces what the adapter had.
        adapter.replaceData((List<UniUserPushMessageInfo>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has a pull-to-refresh header, so the adapter index is one less.
        UniUserPushMessageInfo info = adapter.getItem(position - 1);
        // A message with a non-empty URL opens in the app's web view. A message without one goes
        // to PushDetailActivity.
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", info.getUrl());
            ProviderFactory.getAppProvider().openWebView(getActivity(), bundle);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PushDetailActivity.class);
            // The message travels as a serializable extra under the same key that
            // PersonalMessageContentFragment reads from its arguments.
            intent.putExtra("personal_message_push", true);
            intent.putExtra(PersonalMessageContentFragment.messageInfoExtraKey, info);
            startActivity(intent);
        }
    }
}
