/*
 * Pages through the devices of the chosen filter ten at a time and asks the message provider for
 * each device's latest channel message. The answers are appended to a list that the fragment keeps
 * itself. Every answer, success or failure, goes through showMessages, which hands the base class
 * a copy of all rows loaded so far. loadFirstPage clears the rows and the offset before loading,
 * while loadNextPage continues from pageOffset. Deleting a channel's messages removes its row
 * locally once the server confirms.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.handler.MessageBaseHandler;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageChannelAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud tab of PushCenterFragment: the latest cloud message of each channel, ten devices a page.
 * filterType picks the devices (0 all, 1 cameras, 2 door stations, 3 alarm boxes); it starts from
 * the "from" argument and the tab's filter popup changes it. A row opens the channel's alarm
 * messages; its swipe menu deletes them.
 */
public class MessageCenterFragment extends BaseMessageFragment<UniChannelLatestMessageInfo>
        implements AdapterView.OnItemClickListener, CommonSwipeAdapter.OnMenuItemClickListener {

    private static final int PAGE_DEVICES = 10;

    /**
     * -1 means no filter has been chosen yet. loadMessages then reads the filter from the
     * arguments once, so a value set on this public field before loading takes precedence.
     */
    public int filterType = -1;

    /**
     * Index into getDevices() of the first device not yet requested. It moves forward before the
     * answer arrives, so loadNextPage never asks for the same devices twice.
     */
    private int pageOffset;

    /**
     * Holds all rows received since the last clearMessages. They are kept apart from the adapter
     * so they can be shown once the view exists.
     */
    private final List<UniChannelLatestMessageInfo> messages = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = refreshLayout.getRefreshableView();
        listView.setOnItemClickListener(this);
        // A page requested before the view existed is shown when its answer arrives.
        if (pageOffset == 0) {
            loadFirstPage();
        } else {
            showMessages(1, 0);
        }
    }

    /**
     * Requests the next page of devices of the current filter. It may run before the view exists;
     * the rows are kept here and shown when it does.
     */
    public void loadMessages() {
        if (filterType == -1) {
            // For example, with no arguments filterType becomes 0, which getDevices treats as all
            // devices.
            filterType = getArguments() == null ? 0 : getArguments().getInt("from", 0);
        }
        List<UniDeviceInfo> devices = getDevices();
        // Once past the last device there is nothing to ask for, so the current rows are shown as
        // a success with error code 0. A filter with no devices takes this path on the first page.
        if (pageOffset >= devices.size()) {
            showMessages(1, 0);
            return;
        }
        // For example, 23 devices and a pageOffset of 20 give an end of 23, so the last page asks
        // for three devices.
        int end = Math.min(pageOffset + PAGE_DEVICES, devices.size());
        List<UniChannelLatestMessageParams> params = new ArrayList<>();
        for (int i = pageOffset; i < end; i++) {
            UniDeviceInfo device = devices.get(i);
            params.add(ProviderFactory.getChannelCacheProvider().getLatestMessageParams(device.getSnCode(),
                    ProviderFactory.getDeviceCacheProvider().isCanLinkAp(device)));
        }
        pageOffset = end;
        ProviderFactory.getMessageProvider().requestLatestMessages(params, new MessageBaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Rows are added only on success with a list. A failure still reaches
                // showMessages, carrying its error code from arg1.
                if (msg.what == 1 && msg.obj != null) {
                    messages.addAll((List<UniChannelLatestMessageInfo>) msg.obj);
                }
                showMessages(msg.what, msg.arg1);
            }
        });
    }

    /**
     * Empties the kept rows and, while the adapter is not null, the adapter's data as well.
     */
    public void clearMessages() {
        messages.clear();
        if (adapter != null) {
            adapter.replaceData(new ArrayList<UniChannelLatestMessageInfo>());
            adapter.notifyDataSetChanged();
        }
    }

    public void resetPage() {
        pageOffset = 0;
    }

    private List<UniDeviceInfo> getDevices() {
        // Any other value, including -1, falls back to all devices.
        switch (filterType) {
            case 1:
                return ProviderFactory.getDeviceCacheProvider().getCCTVDevices(true, true);
            case 2:
                return ProviderFactory.getDeviceCacheProvider().getDBDevices(true, true);
            case 3:
                return ProviderFactory.getDeviceCacheProvider().getBoxDevices(true, true);
            default:
                return ProviderFactory.getDeviceCacheProvider().getAllDevices(true, true);
        }
    }

    /**
     * Wraps the kept rows in a Message shaped like a provider answer (what, arg1, and the rows in
     * obj) and feeds it to handleRefreshResult. Without a refresh layout it does nothing, and
     * onViewCreated shows the rows later.
     */
    private void showMessages(int what, int errorCode) {
        if (refreshLayout == null) {
            return;
        }
        Message result = Message.obtain();
        result.what = what;
        result.arg1 = errorCode;
        // Passes a copy, so later additions to messages do not change the list the adapter was
        // given.
        result.obj = new ArrayList<>(messages);
        handleRefreshResult(result);
        // A successful but empty result also shows the empty view.
        if (what == 1 && messages.isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void loadFirstPage() {
        clearMessages();
        resetPage();
        loadMessages();
    }

    @Override
    protected void loadNextPage() {
        loadMessages();
    }

    @Override
    protected void handleResult(Message msg) {
        // A Message built by showMessages already carries every row loaded so far, so the data is
        // replaced rather than appended, which keeps rows from doubling.
        adapter.replaceData((List<UniChannelLatestMessageInfo>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected CommonSwipeAdapter<UniChannelLatestMessageInfo> createAdapter(ArrayList<UniChannelLatestMessageInfo> list) {
        return new AlarmMessageChannelAdapter(MessageModuleResources.layout.message_module_listitem_alarm_msg_channel,
                list, getActivity(), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has a pull-to-refresh header, so the adapter index is one less.
        UniChannelLatestMessageInfo info = adapter.getItem(position - 1);
        if (info == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlarmMessageActivity.class);
        // The channel and device ids, the name and the AP type tell AlarmMessageActivity which
        // channel's messages to list.
        intent.putExtra(AlarmMessageFragment.childIdKey, info.getChildId());
        intent.putExtra(AlarmMessageFragment.deviceIdKey, info.getDeviceId());
        intent.putExtra("CHANNEL_NAME", info.getName());
        intent.putExtra("deviceType", info.getApType());
        startActivity(intent);
    }

    @Override
    public void onMenuItemClick(int menuIndex, int groupPosition, int childPosition) {
        // groupPosition is used as the adapter index as it is, with no header offset as in
        // onItemClick.
        final UniChannelLatestMessageInfo info = adapter.getItem(groupPosition);
        if (info == null) {
            return;
        }
        showProgressDialog(MessageModuleResources.Layout.common_progressdialog_layout);
        ProviderFactory.getMessageProvider().requestMessages(info.getChildType(), info.getDeviceId(), info.getChildId(),
                new MessageBaseHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        hideProgressDialog();
                        // Success needs what to be 1 and obj to be Boolean.TRUE. Anything else
                        // shows the error tip for the code in arg1.
                        if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                            // Only the local row is removed and no reload is made. showMessages
                            // then pushes the remaining rows to the list.
                            messages.remove(info);
                            showMessages(1, 0);
                        } else {
                            toast(BusinessErrorTip.getErrorTipInt(msg.arg1), android.widget.Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
