/*
 * Lists system messages in the base class's pull-to-refresh list and opens one on tap. The base
 * class drives loading through loadFirstPage and loadNextPage. These call messageManager with
 * lazily created handlers that forward to handleRefreshResult and handleLoadMoreResult, and
 * handleResult replaces the adapter's rows. A tapped message with a URL opens in the app's web
 * view, and any other opens in DetailActivity with the message in its extras.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.mm.android.messagemodule.ui.adapter.SystemMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends BaseMessageFragment<UniSystemMessageInfo> implements AdapterView.OnItemClickListener {

    /**
     * Created on first use and reused, so every request of one kind reports to the same handler.
     */
    private MessageBaseHandler refreshCallback;
    private MessageBaseHandler loadMoreCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView sets up refreshLayout, which initListView needs.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.setupEmptyState();
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested as soon as the view exists.
        this.loadMessages();
    }

    private void setupEmptyState() {
    }

    @Override
    protected void loadFirstPage() {
        this.loadMessages();
    }

    @Override
    protected void loadNextPage() {
        this.loadMoreMessages();
    }

    @Override
    protected CommonSwipeAdapter<UniSystemMessageInfo> createAdapter(ArrayList<UniSystemMessageInfo> data) {
        SystemMessageAdapter adapter = new SystemMessageAdapter(
            MessageModuleResources.Layout.message_module_listitem_sys_msg, data, getActivity());
        return adapter;
    }

    @Override
    protected void handleResult(Message msg) {
        // Replaces all rows with the list carried in msg.obj.
        adapter.replaceData((List<UniSystemMessageInfo>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    private void bindViews(View pView) {
        this.initListView(pView);
    }

    private void initListView(View pView) {
        ListView lListView = this.refreshLayout.getRefreshableView();
        lListView.setCacheColorHint(Color.TRANSPARENT);
        lListView.setDivider(new ColorDrawable());
        lListView.setOnItemClickListener(this);
        lListView.setDivider(this.getResources().getDrawable(MessageModuleResources.Drawable.message_module_message_system_list_item_divider));
        lListView.setDividerHeight(1);
    }

    private void loadMessages() {
        if (this.refreshCallback == null) {
            this.refreshCallback = new MessageBaseHandler() {
                @Override
                public void handleBusiness(Message pMsg) {
                    handleRefreshResult(pMsg);
                }

            };
        }
        // The reply goes through handleRefreshResult in the base class.
        this.messageManager.getSystemMessages(this.refreshCallback);
    }

    private void loadMoreMessages() {
        if (this.loadMoreCallback == null) {
            this.loadMoreCallback = new MessageBaseHandler() {
                @Override
                public void handleBusiness(Message pMsg) {
                    handleLoadMoreResult(pMsg);
                }

            };
        }
        this.messageManager.getMoreSystemMessages(this.loadMoreCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted by one to index the adapter. A null item, or one without a URL,
        // goes to DetailActivity with system_message_detail set. An item with a URL opens in the
        // app's web view with only the URL.
        UniSystemMessageInfo lMsgInfo = adapter.getItem(position - 1);
        if (lMsgInfo == null || TextUtils.isEmpty(lMsgInfo.getURL())) {
            Intent lIntent = new Intent();
            lIntent.setClass(getActivity(), DetailActivity.class);
            lIntent.putExtra("system_message_detail", true);
            lIntent.putExtra(SystemMessageContentFragment.systemMessageInfoKey, lMsgInfo);
            this.startActivity(lIntent);
        } else {
            Bundle lBundle = new Bundle();
            lBundle.putString("url", lMsgInfo.getURL());
            ProviderFactory.getAppProvider().openWebView(getActivity(), lBundle);
        }
    }


}
