/*
 * Lists video messages, optionally filtered to one device serial and channel from the arguments,
 * in the pull-to-refresh list provided by BaseMessageFragment. The base class calls loadFirstPage
 * and loadNextPage, which ask messageManager for messages and route replies through cached
 * handlers to handleRefreshResult and handleLoadMoreResult. handleResult then stores the newest
 * message id and refills the adapter. Event-bus notices of new video messages raise a counter
 * shown in a tap-to-refresh banner. Tapping a row opens playback through ARouter, a swipe menu
 * item deletes a message, and an empty list shows a dedicated empty view.
 */
package com.mm.android.messagemodule.ui.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.display.MessageJsonParser;
import com.mm.android.messagemodule.display.NotificationHelper;
import com.mm.android.messagemodule.handler.MessageBaseHandler;
import com.mm.android.messagemodule.ui.adapter.VideoMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PushVideoMessageFragment extends BaseMessageFragment<VideoMessageInfo> implements View.OnClickListener, AdapterView.OnItemClickListener, CommonSwipeAdapter.OnMenuItemClickListener {

    /**
     * Banner announcing unseen messages. Tapping it resets the count and reloads the first page.
     */
    private View unknownMessageLayout;

    private TextView unknownMessageCountView;

    /**
     * Both handlers are created lazily and reused, so every request of one kind reports to the
     * same handler.
     */
    private MessageBaseHandler refreshCallback;
    private MessageBaseHandler loadMoreCallback;
    private FrameLayout videoEmptyView;

    /**
     * Empty unless the arguments supply values. Both are sent with every request and decide which
     * pushed events count as new.
     */
    private String deviceSnCode = "";
    private String channelIndex = "";

    // Event observer methods
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events that arrive while the fragment is hidden are ignored, so those messages are not
        // counted.
        if (!this.isVisible()) {
            return;
        }

        if (event instanceof UniMessageEvent) {
            switch (event.getCode()) {
                case "event_message_new_video_message": {
                    // The event carries the raw JSON payload, parsed here for its device and
                    // channel ids. Malformed JSON is printed and otherwise ignored.
                    String msgData = (String) ((UniMessageEvent) event).getObject();
                    try {
                        MessageJsonParser parser = new MessageJsonParser.Builder2(msgData).build();
                        String devSn = parser.getDeviceId();
                        String chlId = parser.getChannelId();
                        // Without both a device and a channel filter, any new message raises the
                        // counter. Processing then continues to the match test below.
                        if (TextUtils.isEmpty(deviceSnCode) || TextUtils.isEmpty(channelIndex)) {
                            showNewMessageTip();
                        }
                        // A filtered list counts a message only when both ids match exactly.
                        // Filtered to device X channel 1, a push for X channel 2 is skipped.
                        if (!(TextUtils.equals(devSn, deviceSnCode) && TextUtils.equals(chlId, channelIndex))) {
                            break;
                        }
                        showNewMessageTip();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Arguments are read before views are bound and before the first load in onViewCreated, so
        // that load already uses the filter.
        readArguments();
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.loadVideoMessages();
    }

    @Override
    public void onDestroyView() {
        // Leaving with an empty list posts an event announcing that there are no video messages.
        if (adapter != null && adapter.getCount() == 0) {
            EventBus.getDefault().post(new UniMessageEvent("event_message_no_video_message"));
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (adapter != null) {
            ((VideoMessageAdapter) adapter).updateDeviceSn();
        }
        super.onResume();
    }

    @Override
    protected void loadFirstPage() {
        // A manual refresh reloads from the start, so the banner and its counter are reset first.
        hideNewMessageTip();
        loadVideoMessages();
    }

    @Override
    protected void loadNextPage() {
        loadMoreVideoMessages();
    }

    @Override
    protected CommonSwipeAdapter<VideoMessageInfo> createAdapter(ArrayList<VideoMessageInfo> data) {
        VideoMessageAdapter adapter = new VideoMessageAdapter(
            MessageModuleResources.Layout.message_module_listitem_video_msg, data, getActivity(), this);
        return adapter;
    }

    @Override
    protected void handleResult(Message msg) {
        // The first item's id is stored through NotificationHelper under the VideoMessage type
        // name, and then the whole list is replaced. A null or empty result skips storing the id.
        List<VideoMessageInfo> data = (List<VideoMessageInfo>) msg.obj;
        if (data != null && data.size() != 0) {
            NotificationHelper.storeMessageTime(UniMessageInfo.MsgType.VideoMessage.name(), data.get(0).getId(), getContext());
        }
        adapter.replaceData(data);
        ((VideoMessageAdapter) adapter).updateDeviceSn();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void showEmptyView() {
        // An empty list turns off pulling. The generic empty view is hidden in favour of the
        // video-specific one.
        this.refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        this.emptyView.setVisibility(View.GONE);
        this.videoEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showErrorView(int errCode) {
        // Error and non-empty states turn pulling back on in both directions, undoing
        // showEmptyView.
        this.refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        super.showErrorView(errCode);
        this.videoEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void hideEmptyView() {
        this.refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
        this.videoEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Tapping the banner hides it, resets the counter, clears unread state and reloads. The
        // dismiss button only hides the banner and keeps the count, so after dismissing at 3 the
        // next push shows 4.
        if (vId == MessageModuleResources.Id.unknow_new_layout) {
            hideNewMessageTip();
            clearUnread();
            this.loadFirstPage();
        } else if (vId == MessageModuleResources.Id.dissmiss) {
            this.unknownMessageLayout.setVisibility(View.GONE);
        } else if (vId == MessageModuleResources.Id.lorreno_shop) {
            this.openShop();
        }
    }

    @Override
    public void onMenuItemClick(int viewPosition, int buttonIndex, int position) {
        // This dialog stays up until the delete reply handler cancels it.
        this.showProgressDialog(MessageModuleResources.Layout.common_progressdialog_layout);

        // The swipe callback's position indexes the adapter directly, with no shift.
        final VideoMessageInfo videoMessageInfo = adapter.getItem(position);
        if (videoMessageInfo != null) {
            this.deleteVideoMessage(videoMessageInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the adapter index, so row 1 maps to item 0.
        VideoMessageInfo msgInfo = adapter.getItem(position - 1);
        // The player takes an alarm-message object. The video message's device, channel, time,
        // ids, token, name and single picture URL are copied into one.
        UniAlarmMessageInfo uniAlarmMessageInfo = new UniAlarmMessageInfo();
        uniAlarmMessageInfo.setDeviceId(msgInfo.getDeviceSnCode());
        uniAlarmMessageInfo.setChildId(msgInfo.getChanneIndex());
        uniAlarmMessageInfo.setTime(msgInfo.getTime());
        uniAlarmMessageInfo.setId(msgInfo.getId());
        uniAlarmMessageInfo.setRegion(msgInfo.getRegion());
        uniAlarmMessageInfo.setRecordId(msgInfo.getRecordId());
        uniAlarmMessageInfo.setToken(msgInfo.getToken());
        uniAlarmMessageInfo.setName(msgInfo.mChannelName);
        uniAlarmMessageInfo.setRegion(msgInfo.getRegion());
        ArrayList<String> pics = new ArrayList<>();
        pics.add(msgInfo.mPicUrl);
        uniAlarmMessageInfo.setPicurlArray(pics);
        Bundle bundle = new Bundle();
        // These flags open the player in message playback mode with message switching off.
        // message_id passes the message id again separately.
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        bundle.putSerializable("MESSAGE_INFO", uniAlarmMessageInfo);
        bundle.putLong("message_id", msgInfo.getId());

        // Navigation goes by route path, so this module needs no compile-time reference to the
        // player activity.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    @Override
    protected int getLayoutId() {
        return MessageModuleResources.Layout.message_module_fragment_videotap_message;
    }

    private void readArguments() {
        Bundle bd = getArguments();
        // Without arguments both filters stay empty. A key present with a null value sets the
        // filter to null, which TextUtils.isEmpty also treats as empty.
        if (bd == null) {
            return;
        }

        if (bd.containsKey("DEVICE_SNCODE")) {
            this.deviceSnCode = bd.getString("DEVICE_SNCODE");
        }
        if (bd.containsKey("CHANNEL_INDEX")) {
            this.channelIndex = bd.getString("CHANNEL_INDEX");
        }
    }

    private void bindViews(View pView) {
        this.initTipView(pView);
        this.initListView(pView);
        this.initUnknownView(pView);
    }

    private void initTipView(View pView) {
        this.videoEmptyView = pView.findViewById(MessageModuleResources.Id.video_message_empty);
        LinearLayout shopTip = pView.findViewById(MessageModuleResources.Id.ll_lorreno_tip);
        // The shop tip is hidden, but its link is still underlined and wired to openShop.
        shopTip.setVisibility(View.GONE);
        TextView tvShop = pView.findViewById(MessageModuleResources.Id.lorreno_shop);
        tvShop.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvShop.getPaint().setAntiAlias(true);
        tvShop.setText(MessageModuleResources.Strings.message_module_message_center_lorreno_shop);
        tvShop.setOnClickListener(this);
    }

    private void initListView(View pView) {
        // refreshLayout is set up by the base class's onCreateView, which must run before this.
        ListView lListView = this.refreshLayout.getRefreshableView();
        lListView.setCacheColorHint(Color.TRANSPARENT);
        lListView.setDivider(new ColorDrawable());
        lListView.setOnItemClickListener(this);
        lListView.setDivider(this.getResources().getDrawable(MessageModuleResources.Drawable.message_module_message_system_list_item_divider));
        lListView.setDividerHeight(1);
    }

    private void initUnknownView(View pView) {
        this.unknownMessageCountView = (TextView) pView.findViewById(MessageModuleResources.Id.unknow_message_num);
        this.unknownMessageLayout = pView.findViewById(MessageModuleResources.Id.unknow_new_layout);
        View lDissmissView = pView.findViewById(MessageModuleResources.Id.dissmiss);
        lDissmissView.setOnClickListener(this);
        this.unknownMessageLayout.setOnClickListener(this);
    }

    private void loadVideoMessages() {
        if (refreshCallback == null) {
            refreshCallback = new MessageBaseHandler() {
                @Override
                public void handleBusiness(Message pMsg) {
                    handleRefreshResult(pMsg);
                }

            };
        }
        // Requests the first page for the current filter. The reply goes to handleRefreshResult in
        // the base class.
        this.messageManager.getVideoMessages(this.deviceSnCode, this.channelIndex, this.refreshCallback);
    }

    private void loadMoreVideoMessages() {
        if (this.loadMoreCallback == null) {
            this.loadMoreCallback = new MessageBaseHandler() {
                @Override
                public void handleBusiness(Message pMsg) {
                    handleLoadMoreResult(pMsg);
                }

            };
        }
        this.messageManager.getMoreVideoMessages(this.deviceSnCode, this.channelIndex, this.loadMoreCallback);
    }

    /**
     * Number of new messages since the last reset, shown in the banner text. Only
     * hideNewMessageTip resets it.
     */
    private int newMessageCount = 0;

    private void hideNewMessageTip() {
        updateNewMessageTip(View.GONE);
        newMessageCount = 0;
    }

    private void showNewMessageTip() {
        newMessageCount++;
        updateNewMessageTip(View.VISIBLE);
    }

    private void updateNewMessageTip(int visibility) {
        // Skipped once the host activity is gone or finishing, because getString needs an attached
        // fragment.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (this.unknownMessageCountView != null) {
            // The count fills the string's format placeholder, so three counted pushes show 3.
            this.unknownMessageCountView.setText(String
                .format(this.getString(MessageModuleResources.Strings.message_message_list_newmsgandclickedupdate),
                    newMessageCount));
        }

        if (this.unknownMessageLayout != null) {
            this.unknownMessageLayout.setVisibility(visibility);
        }
    }

    private void openShop() {
        String lShopUrl = getShopUrl();
        Bundle lBundle = new Bundle();
        lBundle.putString("url", lShopUrl);
        lBundle.putBoolean("IS_SUPORT_SHARE", true);
        ProviderFactory.getAppProvider().openWebView(getActivity(), lBundle);
    }

    private String getShopUrl() {
        // Picks the shop page resource by which environment host the server address contains. An
        // empty address, or one matching none of the hosts, falls back to the default resource.
        String url = ProviderFactory.getAppProvider().getServerAddress();
        int redId = MessageModuleResources.Strings.message_module_lorreno_shop_website;
        if (TextUtils.isEmpty(url)) {
            return getResources().getString(redId);
        }

        if (url.contains("www.videoshop.example")) {
            redId = MessageModuleResources.Strings.message_module_lorreno_shop_website;
        } else if (url.contains("func.videoshop.example")) {
            redId = MessageModuleResources.Strings.message_module_lorreno_shop_website_func;
        } else if (url.contains("dvl.videoshop.example")) {
            redId = MessageModuleResources.Strings.message_module_lorreno_shop_website_dvl;
        }
        return getResources().getString(redId);
    }

    private void deleteVideoMessage(final VideoMessageInfo videoMessageInfo) {
        this.showProgressDialog(MessageModuleResources.Layout.common_progressdialog_layout);
        List<Long> idList = new ArrayList<Long>();
        // Deletion is requested as a list holding one id.
        idList.add(videoMessageInfo.getId());
        this.messageManager.deleteVideoMessages(idList, new MessageBaseHandler() {

            @Override
            public void handleBusiness(Message pMsg) {
                // A reply that arrives after the fragment is detached or hidden is dropped, and
                // the dialog and list are left as they are.
                if (getActivity() == null || !PushVideoMessageFragment.this.isVisible()) {
                    return;
                }
                PushVideoMessageFragment.this.cancelProgressDialog();
                // On success the item is removed locally without a reload. If that empties the
                // list, a pull-down refresh reloads from the server.
                if (pMsg.what == 1) {
                    adapter.getData().remove(videoMessageInfo);
                    adapter.notifyDataSetChanged();
                    if (adapter.getCount() == 0) {
                        onPullDownToRefresh(refreshLayout);
                    }
                } else {
                    // On failure the error code's tip text is logged and a short toast is shown.
                    LogUtil.d("Message", "error code:" + BusinessErrorTip.getErrorTip(pMsg.arg1, getActivity()));
                    PushVideoMessageFragment.this.toast(MessageModuleResources.Strings.message_message_deletefailed, 0);
                }
            }
        });
    }


}
