/*
 * Shows one alarm message (its description, time and a device-type icon) together with the linkage
 * messages tied to it, and lets the user open recordings or a live view from them. Loading runs in
 * a fixed order: onCreate or onNewIntent reads the message from the intent, and loadData resolves
 * the device from the cache or through the device provider. The device callback then posts
 * refreshMessageWhat to messageHandler, which queries the linkage list. The list callback builds a
 * fresh adapter, and taps on an item or its preview turn entries into routes to the media player
 * screen.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.display.AlarmMessageHelper;
import com.mm.android.messagemodule.handler.MessageBaseHandler;
import com.mm.android.messagemodule.ui.adapter.LinkageMessageAdapter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class AlarmPeripheralMessageActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        LinkageMessageAdapter.OnPreviewClickListener, CommonTitle.OnTitleClickListener {

    /**
     * Found in initMessageViews before the null check on the message, so the device callback can
     * toggle its visibility even when no message was passed.
     */
    private TextView ignoreView;

    private ScrollListView linkageList;

    /**
     * Read from the MESSAGE_INFO extra; when null, loadData stops early, so loadLinkageMessages,
     * which dereferences it, is never reached.
     */
    private UniAlarmMessageInfo alarmMessageInfo;

    private String deviceType;

    /**
     * Set only by the device callback: the device on a what == 1 result, null on any other, so a
     * failed lookup also clears a previous device.
     */
    private UniDeviceInfo deviceInfo;

    private MessageBaseHandler listCallback;

    private MessageBaseHandler ignoreCallback;

    private MessageBaseHandler deviceCallback;

    private LinkageMessageAdapter linkageAdapter;

    private final int refreshMessageWhat = 1;

    /**
     * Defers the linkage query until the device lookup has answered; the device callback sends
     * refreshMessageWhat whether or not the device was found, so the list loads in both cases.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshMessageWhat) {
                loadLinkageMessages();
            }
        }
    };

    /**
     * Extras must be read before the views are set up, because initTitle and initMessageViews fill
     * their text from alarmMessageInfo and deviceType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MessageModuleResources.Layout.message_module_activity_msg_alarm_peripheral);
        loadIntentExtras();
        initViews();
        loadData();
    }

    /**
     * Reuses the views and the list already bound, refreshing only title, header and data for the
     * new message; the linkage list keeps its listener from initLinkageList.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent and loadIntentExtras
        // would reread the old message.
        setIntent(intent);
        loadIntentExtras();
        initTitle();
        initMessageViews();
        loadData();
    }

    /**
     * The three callbacks are created once and reused, because each getter returns the existing
     * instance when it is already set.
     */
    private void loadIntentExtras() {
        alarmMessageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
        deviceType = getIntent().getStringExtra("deviceType");
        getListCallback();
        getIgnoreCallback();
        getDeviceCallback();
    }

    private MessageBaseHandler getDeviceCallback() {
        if (deviceCallback != null) {
            return deviceCallback;
        }
        deviceCallback = new MessageBaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A cached device arrives here as what == 1 from loadData, so cache hits and
                // provider answers share one path.
                if (msg.what == 1) {
                    deviceInfo = (UniDeviceInfo) msg.obj;
                } else {
                    deviceInfo = null;
                }
                // The ignore button stays in its previous or layout state when the device is
                // unknown; it is shown only for devices the provider reports as supported.
                if (deviceInfo != null && ignoreView != null) {
                    ignoreView.setVisibility(ProviderFactory.getDeviceProvider().isDeviceSupported(deviceInfo) ? View.VISIBLE : View.GONE);
                }
                messageHandler.sendEmptyMessage(refreshMessageWhat);
            }
        };

        return deviceCallback;
    }

    private MessageBaseHandler getListCallback() {
        if (listCallback != null) {
            return listCallback;
        }
        listCallback = new MessageBaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results that arrive after finish() are dropped so no dialog or toast is touched
                // on a closing screen.
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                if (msg.what == 1) {
                    // Every successful query replaces the adapter, so onItemClick and
                    // onPreviewClick always read the latest list; msg.obj is cast unchecked to a
                    // list of linkage messages.
                    linkageAdapter = new LinkageMessageAdapter(MessageModuleResources.Layout.message_module_listitem_alarm_peripheral_msg, (List<UniLinkageMessageInfo>) msg.obj,
                            AlarmPeripheralMessageActivity.this, AlarmPeripheralMessageActivity.this);
                    linkageList.setAdapter(linkageAdapter);
                    linkageAdapter.notifyDataSetChanged();
                } else {
                    showToast(BusinessErrorTip.getErrorTip(msg.arg1, AlarmPeripheralMessageActivity.this));
                }
            }
        };
        return listCallback;
    }

    private MessageBaseHandler getIgnoreCallback() {
        if (ignoreCallback != null) {
            return ignoreCallback;
        }
        ignoreCallback = new MessageBaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                if (msg.what != 1) {
                    // Only error codes 11 and 12 get the mapped error text; any other failure
                    // shows the single alarm-audio failure string, and success shows nothing.
                    if (msg.arg1 == 12 || msg.arg1 == 11) {
                        showToast(BusinessErrorTip.getErrorTip(msg.arg1, AlarmPeripheralMessageActivity.this));
                    } else {
                        showToast(MessageModuleResources.Strings.message_linkage_turinoffalarmaudiofailed);
                    }
                }
            }
        };
        return ignoreCallback;
    }

    private void initViews() {
        initTitle();
        initMessageViews();
        initLinkageList();
    }

    private void initTitle() {
        CommonTitle titleView = (CommonTitle) findViewById(MessageModuleResources.Id.title);
        titleView.initView(MessageModuleResources.Drawable2.mobile_common_title_back, 0, MessageModuleResources.Strings.message_linkage_titleforheader);
        titleView.setOnTitleClickListener(this);
        // The header resource stays as the title when no message was passed; otherwise the message
        // name replaces it.
        if (alarmMessageInfo != null) {
            titleView.setTitleTextCenter(alarmMessageInfo.getName());
        }
    }

    private void initMessageViews() {
        TextView titleText = (TextView) findViewById(MessageModuleResources.Id.message_title_tv);
        TextView timeText = (TextView) findViewById(MessageModuleResources.Id.message_time_tv);
        ImageView timelineIcon = (ImageView) findViewById(MessageModuleResources.Id.icon_view);
        ignoreView = (TextView) findViewById(MessageModuleResources.Id.ignore_tv);
        // With no message the header views keep their layout content and the ignore button gets no
        // click listener, so ignoreMessage cannot be triggered.
        if (alarmMessageInfo == null) {
            return;
        }
        titleText.setText(AlarmMessageHelper.describeAlarmMessage(this, alarmMessageInfo));
        // The timestamp from getTime is formatted as two-digit year, slash-separated date and
        // 24-hour time, for example 24/03/05 14:07:09.
        timeText.setText(TimeUtils.long2String(alarmMessageInfo.getTime(), "yy/MM/dd HH:mm:ss"));
        ignoreView.setOnClickListener(this);
        timelineIcon.setBackgroundResource(getDeviceIconRes(deviceType));
    }

    private void initLinkageList() {
        linkageList = (ScrollListView) findViewById(MessageModuleResources.Id.linkage_camera_list);
        linkageList.setOnItemClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(MessageModuleResources.Id.linkage_scrollview);
        // Scrolls the outer ScrollView to the top, since the embedded list can otherwise leave it
        // scrolled down.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Requires alarmMessageInfo to be non-null; the only caller, messageHandler, is reached only
     * after loadData has passed its null check.
     */
    private void loadLinkageMessages() {
        showProgressDialog(MessageModuleResources.Layout.common_progressdialog_layout);
        ProviderFactory.getMessageProvider().queryLinkageMessages(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId(),
                alarmMessageInfo.getId(), getListCallback());
    }

    private void goBack() {
        finish();
    }

    /**
     * Does nothing until the device callback has stored a device; the result is handled by
     * ignoreCallback, which hides the progress dialog.
     */
    private void ignoreMessage() {
        if (deviceInfo == null) {
            return;
        }
        showProgressDialog(MessageModuleResources.Layout.common_progressdialog_layout);
        ProviderFactory.getDeviceProvider().setDeviceAliasAsync(deviceInfo.getSnCode(), false, getIgnoreCallback());
    }

    /**
     * Shows the progress dialog here; it is hidden by the list callback once the linkage query
     * answers.
     */
    private void loadData() {
        if (alarmMessageInfo == null) {
            return;
        }
        showProgressDialog(MessageModuleResources.Layout.common_progressdialog_layout);
        // A cache hit skips the network request but still goes through the device callback, which
        // keeps one place for updating the button and starting the list load.
        UniDeviceInfo info = getDeviceInfo(alarmMessageInfo.getDeviceId());
        if (info != null) {
            getDeviceCallback().obtainMessage(1, info).sendToTarget();
        } else {
            queryDevice(alarmMessageInfo.getDeviceId());
        }
    }

    /**
     * Opens live playback for one channel by its UUID through the router, marking the video as
     * online.
     */
    private void playChannel(String channelUUID) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channelUUID);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("is_message_switch_support", true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    /**
     * Passes the full converted list plus the selected entry, so the player can move between the
     * alarm recordings.
     */
    private void openPlaybackList(ArrayList<UniAlarmMessageInfo> list, UniAlarmMessageInfo position) {
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").withSerializable("MESSAGE_INFO",
                position).withSerializable("ALARM_MESSAGE_LIST", list).withBoolean("IS_MESSAGE_PLAY_BACK", true).withBoolean("is_message_switch_support", true).navigation();
    }

    /**
     * Any BusinessException from the cache is ignored, so a missing or failed lookup both return
     * null.
     */
    private UniDeviceInfo getDeviceInfo(final String deviceId) {
        UniDeviceInfo info = null;
        try {
            info = (UniDeviceInfo) ProviderFactory.getDeviceCacheProvider().getDeviceInfoBySnCode(deviceId);
        } catch (BusinessException e) {
        }
        return info;
    }

    private void queryDevice(final String deviceId) {
        ProviderFactory.getDeviceProvider().setDeviceNameAsync(deviceId, true, getDeviceCallback());
    }

    /**
     * channelId must be a decimal integer string: Integer.valueOf throws NumberFormatException
     * otherwise, and only BusinessException is caught here. A null result with no exception also
     * shows the device-not-found toast.
     */
    private UniChannelInfo getChannelInfo(String deviceId, String channelId) {
        UniChannelInfo channelInfo = null;
        try {
            UniDeviceInfo uniDeviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCacheProvider().getDeviceInfoBySnCode(deviceId);
            if (uniDeviceInfo != null) {
                channelInfo = ProviderFactory.getChannelCacheProvider().getChannelInfo(uniDeviceInfo.getUuid(), Integer.valueOf(channelId));
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            try {
                // The toast depends on cloud availability: the mapped error when the cloud is
                // reachable, a generic query-failed text otherwise. It returns null without the
                // not-found toast. If isReady itself throws, execution falls through to
                // the not-found toast below.
                if (ProviderFactory.getDeviceProvider().isReady()) {
                    showToast(BusinessErrorTip.getErrorTip(e.errorCode, this));
                } else {
                    showToast(MessageModuleResources.Strings.message_linkage_cloudqueryfailed);
                }
                return null;
            } catch (BusinessException e1) {
                e1.printStackTrace();
            }
        }
        if (channelInfo == null) {
            showToast(MessageModuleResources.Strings.message_linkage_devicenotfound);
        }
        return channelInfo;
    }

    /**
     * Picks the header icon from the deviceType extra; null or an unmatched type falls back to the
     * WD1 icon. Each branch accepts either the short code, compared exactly, or the long name,
     * compared ignoring case.
     */
    @SuppressWarnings("Duplicates")
    private int getDeviceIconRes(String deviceType) {
        int res = MessageModuleResources.Drawable2.message_module_home_icon_wd1;
        if (deviceType == null) {
            return res;
        }
        if (UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(deviceType) ||
                UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = MessageModuleResources.Drawable2.message_module_home_icon_wd1;
        } else if (UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(deviceType) ||
                UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(deviceType) ||
                UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = MessageModuleResources.Drawable2.message_module_home_icon_wm1;
        } else if (UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(deviceType) ||
                UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = MessageModuleResources.Drawable2.message_module_home_icon_wp2;
        } else if (UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(deviceType) ||
                UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = MessageModuleResources.Drawable2.message_module_home_icon_wp3;
        } else if (UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(deviceType) ||
                UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = MessageModuleResources.Drawable2.message_module_home_icon__we1;
        } else if (UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().contains(deviceType) ||
                UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = MessageModuleResources.Drawable2.message_module_home_icon__lock_silvery;
        } else if (UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr().contains(deviceType) ||
                UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = MessageModuleResources.Drawable2.message_module_home_icon__ws1;
        } else if (UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr().contains(deviceType) ||
                UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = MessageModuleResources.Drawable2.message_module_home_icon__wl1;
        }
        return res;
    }

    /**
     * Index 0 is the left back icon set up in initTitle.
     */
    @Override
    public void onCommonTitleClick(int position) {
        if (position == 0) {
            goBack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MessageModuleResources.Id.ignore_tv) {
            ignoreMessage();
        }
    }

    /**
     * Rebuilds every linkage entry as an alarm message for the player, not just the tapped one, so
     * list.get(position) matches the adapter position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<UniAlarmMessageInfo> list = new ArrayList<>();
        List<UniLinkageMessageInfo> linkageMessages = linkageAdapter.getData();
        for (UniLinkageMessageInfo msgInfo : linkageMessages) {
            UniAlarmMessageInfo info = new UniAlarmMessageInfo();
            info.setDeviceId(msgInfo.getDeviceId());
            info.setChildId(msgInfo.getChannelId());
            info.setTime(msgInfo.getTime());
            info.setId(msgInfo.getId());

            UniDeviceInfo device = getDeviceInfo(msgInfo.getDeviceId());
            // getChannelInfo may show a toast for each entry whose channel lookup fails.
            UniChannelInfo channel = getChannelInfo(msgInfo.getDeviceId(), msgInfo.getChannelId());
            String channelName = "";
            if (device != null && channel != null) {
                channelName = channel.getName();
            }
            // The cached channel name wins; the linkage message's own name is used when the device
            // or channel is unknown or the channel name is empty.
            if (TextUtils.isEmpty(channelName)) {
                channelName = msgInfo.getName();
            }

            info.setName(channelName);
            info.setToken(msgInfo.getToken());
            info.setPicurlArray(msgInfo.getPicurlArray());
            list.add(info);
        }
        openPlaybackList(list, list.get(position));
    }

    /**
     * Opens live view only when the channel resolves; otherwise getChannelInfo has already shown
     * the reason as a toast.
     */
    @Override
    public void onPreviewClick(int position) {
        UniLinkageMessageInfo linkageInfo = (UniLinkageMessageInfo) linkageAdapter.getItem(position);
        UniChannelInfo channelInfo = getChannelInfo(linkageInfo.getDeviceId(), linkageInfo.getChannelId());
        if (channelInfo != null) {
            playChannel(channelInfo.getUuid());
        }
    }

    /**
     * Redraws the existing rows on return, for example from the player, without running a new
     * query.
     */
    @Override
    protected void onResume() {
        if (linkageAdapter != null) {
            linkageAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
