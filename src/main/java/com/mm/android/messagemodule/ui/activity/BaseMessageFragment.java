/*
 * Base for paged message lists shown in a pull-to-refresh list. Subclasses supply the layout, the
 * page loaders, the adapter factory and handleResult, which merges a page into the adapter. The
 * base picks the layout, shows a progress dialog on view creation, and routes each loader's reply
 * through handleRefreshResult or handleLoadMoreResult. These create the adapter on the first
 * success and switch between list, empty view and error view. Pull-down resets swipes, clears
 * notifications and reloads the first page; pull-up loads the next page.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.message.ChannelMessageProvider;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.display.NotificationHelper;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;

import java.util.ArrayList;

public abstract class BaseMessageFragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    protected PullToRefreshListView refreshLayout;

    protected View emptyView;

    protected ImageView errorIcon;

    protected TextView errorText;

    protected ProgressBar progressBar;

    protected CommonSwipeAdapter<T> adapter;

    /**
     * Row passed to setSelection after a successful next-page load; it stays -1 unless a subclass
     * sets it.
     */
    protected int scrollPosition = -1;

    protected ChannelMessageProvider messageManager;

    protected abstract int getLayoutId();
    protected abstract void loadFirstPage();
    protected abstract void loadNextPage();
    protected abstract void handleResult(Message msg);
    protected abstract CommonSwipeAdapter<T> createAdapter(ArrayList<T> list);

    /**
     * A getLayoutId of 0 means the default timeline layout, in its pad variant when the
     * compatibility provider reports a pad.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = ProviderFactory.getDMSSCompatibleProvider().isPad() ?
                (getLayoutId() == 0 ? MessageModuleResources.Layout.message_module_timeline_pad : getLayoutId())
                : (getLayoutId() == 0 ? MessageModuleResources.Layout.message_module_timeline : getLayoutId());
        View view = inflater.inflate(layoutId, container, false);
        bindViews(view);
        messageManager = ProviderFactory.getMessageProvider();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog opened here stays up until handleRefreshResult hides it; handleLoadMoreResult
        // never hides it.
        showProgressDialog(MessageModuleResources.Layout.common_progressdialog_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindViews(View view) {
        refreshLayout = (PullToRefreshListView) view.findViewById(MessageModuleResources.Id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        emptyView = view.findViewById(MessageModuleResources.Id.null_message_lv);
        errorIcon = (ImageView) view.findViewById(MessageModuleResources.Id.error_tip_iv);
        errorText = (TextView) view.findViewById(MessageModuleResources.Id.error_tip_tv);
        progressBar = (ProgressBar) view.findViewById(MessageModuleResources.Id.progressBar1);
    }

    /**
     * Success needs what == 1 and arg1 == 0; arg1 == 4003 is checked without looking at what, and
     * anything else is an error. For example what 0 with arg1 4003 clears the list and shows the
     * empty view, while what 1 with arg1 5 takes the error branch.
     */
    @SuppressWarnings("unchecked")
    protected void handleRefreshResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        refreshLayout.onRefreshComplete();

        if (msg.what == 1 && msg.arg1 == 0) {
            // The adapter is built only once, from a copy of the first page; later pages reach the
            // adapter through handleResult alone.
            if (adapter == null) {
                adapter = createAdapter(new ArrayList<T>((ArrayList<T>)msg.obj));
                refreshLayout.setAdapter(adapter);
            }
            handleResult(msg);
            hideEmptyView();
        } else if (msg.arg1 == 4003) {
            if (adapter != null) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
            showEmptyView();
        } else {
            toast(BusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
            // The full-screen error view appears only when nothing is listed; with rows already
            // shown, only the toast appears and the rows stay.
            if(adapter == null || adapter.getCount() == 0){
                showErrorView(BusinessErrorTip.getErrorTipInt(msg.arg1));
            }else {
                hideEmptyView();
            }
        }
        // These steps run after every branch, so the list becomes visible and the loading
        // indicators go away even after an error.
        hideProgressDialog();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        refreshLayout.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    protected void handleLoadMoreResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        refreshLayout.onRefreshComplete();

        // As with refresh, success requires both what == 1 and arg1 == 0.
        if (msg.what == 1 && msg.arg1 == 0) {
            if (adapter == null) {
                adapter = createAdapter(new ArrayList<T>((ArrayList<T>)msg.obj));
                refreshLayout.setAdapter(adapter);
            }
            handleResult(msg);
            (refreshLayout.getRefreshableView()).setSelection(scrollPosition);
            hideEmptyView();
        } else if (msg.arg1 == 4003 ) {
            if (adapter == null || adapter.getCount() == 0) {
                showEmptyView();
            }
        } else {
            toast(BusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
        }
    }

    protected void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(MessageModuleResources.Drawable2.message_no_subscribe_image_bg);
        errorText.setText(MessageModuleResources.Strings.message_message_emptymsg);
    }
    
    /**
     * Shares the empty-view container, swapping in the no-network image and the given error text.
     */
    protected void showErrorView(int errorTip){
        emptyView.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(MessageModuleResources.Drawable2.message_module_common_defaultpage_nonetwork);
        errorText.setText(errorTip);
    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    protected void resetSwipeState() {
        if (adapter != null) {
            adapter.resetSwipes();
        }
    }

    protected void clearUnread() {
        NotificationHelper.cancelAllNotifications(getActivity());
    }

    /**
     * Swipes are reset before reloading so no row stays opened over data that is about to change.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        resetSwipeState();
        clearUnread();
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        resetSwipeState();
        loadNextPage();
    }
}
