/*
 * Shows the newest alarm message for each channel in a list, along with personal and system
 * message entries, and passes user actions to a presenter. initPresenter builds a
 * PushMessagePresenter. initView wires the title buttons, the list and the filter popup. initData
 * binds the adapter, loads messages and builds the cancel popup, which needs the presenter's
 * device list. The presenter calls back through the MessageListView methods to fill the list, set
 * the red marks and open detail screens. Event-bus events and the pull gesture trigger reloads,
 * and each filter choice sets the mode label and passes a code from 0 to 4 to the presenter.
 */
package com.mm.android.messagemodulephone.p_center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.message.center.MessageCenterManager;
import com.mm.android.ui.contract.MessageListContract;
import com.mm.android.push.presenter.PushMessagePresenter;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.display.NotificationHelper;
import com.mm.android.messagemodule.phone.DevicePushActivity;
import com.mm.android.messagemodule.phone.PersonMessageActivity;
import com.mm.android.messagemodule.phone.SystemMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodulephone.adapter.AlarmMessageAdapter;
import com.mm.android.messagemodulephone.adapter.DeviceNameAdapter;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click, item-click, long-click and menu listener, and it uses the
 * inherited mPresenter for all data work.
 */
public class MessageCenterFragment<T extends MessageListContract.MessageListPresenter>
        extends BaseMvpFragment<T>
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MessageListContract.MessageListView, CommonSwipeAdapter.OnMenuItemClickListener, d {
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Channel row adapter: created empty in initData and refilled by showMessageList through
     * replaceData.
     */
    private AlarmMessageAdapter alarmChannelAdapter;
    private ImageView titleRightImage;
    /**
     * Type filter drop-down; while it is open the window alpha is 0.7, and its dismiss listener
     * sets it back to 1.
     */
    private PopupWindow filterPopup;
    /**
     * Current filter label; updateEmptyView shows it only while the list has items.
     */
    private TextView modeNameText;

    /**
     * Clickable rows in the filter popup; showFilterItems picks each background so the last
     * visible row gets the bottom style.
     */
    private LinearLayout pushAccessMessageItem;
    private LinearLayout pushBoxMessageItem;
    private LinearLayout pushVtoMessageItem;
    private LinearLayout pushCameraMessageItem;
    /**
     * Wrappers around those rows; their visibility follows the message type flags passed to
     * showFilterItems.
     */
    private LinearLayout pushAccessLayout;
    private LinearLayout pushBoxLayout;
    private LinearLayout pushVtoLayout;
    private LinearLayout pushCameraLayout;

    /**
     * Account message entry, whose visibility is set by the presenter through
     * setAccountMessageVisibility.
     */
    private View accountMsgView;
    /**
     * Red marks on the system and personal entries, hidden when the entry is opened and otherwise
     * set by the presenter.
     */
    private View systemMarkView;
    private View personalMarkView;

    /**
     * Bottom popup listing the presenter's devices; tapping one hands it to
     * mPresenter.handleEvent.
     */
    private PopupWindow cancelPopup;
    private DeviceNameAdapter cancelAlarmAdapter;
    /**
     * alarmCancelView opens cancelPopup; emptyView is shown in place of the list when there is no
     * data.
     */
    private View alarmCancelView, emptyView;
    /**
     * Anchor view that cancelPopup is shown against, at the bottom of the screen.
     */
    private View contentView;

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the presenter receives this fragment as its view, plus the host
        // activity.
        mPresenter = (T) new PushMessagePresenter<>(this, getActivity());
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base handling always runs first; after that, nothing touches views or the presenter
        // once the view is inactive.
        super.onMessageEvent(event);
        if (!isViewActive()) {
            return;
        }
        if (event instanceof MessageCenterEvent) {
            // Refresh and receive codes both reload the local list; the cloud refresh code calls
            // selectAll, the same call the pull gesture makes.
            if ("message_center_refresh_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_CENTER_REFRESH_ACTION", null);
                mPresenter.loadMessages();
            } else if ("message_center_receive_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_CENTER_RECEIVE_ACTION", null);
                mPresenter.loadMessages();
            } else if ("message_center_refresh_cloud_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_CENTER_REFRESH_CLOUD_ACTOIN", null);
                mPresenter.selectAll();
            }
        } else if (event instanceof LogoutSuccessEvent || event instanceof LoginSuccessEvent || event instanceof AuthErrorEvent) {
            // On logout, login or auth error the refresh indicator closes after 200 ms, and
            // deleteSelected runs after 500 ms, after checking again that the view is still
            // active.
            finishRefreshDelayed();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isViewActive()) {
                        return;
                    }
                    mPresenter.deleteSelected();
                }
            }, 500);
        } else if (event instanceof UniMessageEvent) {
            // The listed new-message codes call clearSelection only while an account is logged in;
            // any other code does nothing.
            switch (event.getCode()) {
                case "event_message_new_system_message":
                case "event_message_new_personal_message":
                case "event_message_new_video_message":
                case "event_message_new_lorreno_message":
                case "event_message_new_nice_day":
                    if (ProviderFactory.getAccountProvider().isLogin()) {
                        mPresenter.clearSelection();
                    }
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(MessageModuleResources.layout.message_module_message_center_fragment, container, false);
    }

    /**
     * listView is found here and later used by initData, and initFilterPopup fills the popup row
     * fields that showFilterItems reads.
     */
    @Override
    protected void initView(View view) {
        ImageView titleLeft = (ImageView) view.findViewById(MessageModuleResources.id.title_left_image);
        titleLeft.setBackgroundResource(MessageModuleResources.drawable.common_nav_subscribe);
        titleLeft.setOnClickListener(this);
        titleLeft.setVisibility(View.GONE);
        titleRightImage = (ImageView) view.findViewById(MessageModuleResources.id.title_right_image);
        // The right button opens the filter popup; setFilterEnabled swaps its icon depending on
        // whether the list has data.
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(MessageModuleResources.drawable.common_nav_screen);
        titleRightImage.setOnClickListener(this);

        TextView title = (TextView) view.findViewById(MessageModuleResources.id.title_center);
        title.setText(MessageModuleResources.string.bottom_bar_message);

        alarmCancelView = view.findViewById(MessageModuleResources.id.alarm_cancle);
        alarmCancelView.setOnClickListener(this);

        contentView = view.findViewById(MessageModuleResources.id.content);
        emptyView = view.findViewById(MessageModuleResources.id.empty_message_lv);
        modeNameText = (TextView) view.findViewById(MessageModuleResources.id.mode_name);
        initListView(view);
        initFilterPopup();
        // The personal and system entries go through onClick, which passes null, so their targets
        // read the message from the presenter's selection map.
        accountMsgView = view.findViewById(MessageModuleResources.id.account_msg);
        view.findViewById(MessageModuleResources.id.personal_msg).setOnClickListener(this);
        view.findViewById(MessageModuleResources.id.system_msg).setOnClickListener(this);
        personalMarkView = view.findViewById(MessageModuleResources.id.personal_mark_img);
        systemMarkView = view.findViewById(MessageModuleResources.id.system_mark_img);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        // The adapter starts empty. The presenter fills it through loadMessages and
        // bindAdapter.
        alarmChannelAdapter = new AlarmMessageAdapter(MessageModuleResources.layout.message_module_listitem_alarm_msg_channel, new ArrayList<Object>(), getActivity(), this);
        // The adapter is attached before loadMessages, so any data the presenter pushes lands in a
        // list that is already bound.
        listView.setAdapter(alarmChannelAdapter);
        mPresenter.loadMessages();
        mPresenter.bindAdapter(alarmChannelAdapter);
        // the cloud entries were never fetched (the refresh event came before this tab was made)
        if (ProviderFactory.getAccountProvider().isLogin() && MessageCenterManager.getInstance().getPushCenterInfos().isEmpty()) {
            mPresenter.selectAll();
        }
        // Built after the presenter is set up, because the popup adapter reads
        // mPresenter.getDevices() at creation.
        initCancelPopup();
    }

    /**
     * The argument is true when the list has items (see showMessageList), which gives the normal
     * icon; false gives the _d icon.
     */
    public void setFilterEnabled(boolean emptyDataStatus) {
        if (emptyDataStatus) {
            titleRightImage.setBackgroundResource(MessageModuleResources.drawable.common_nav_screen);
        } else {
            titleRightImage.setBackgroundResource(MessageModuleResources.drawable.common_nav_screen_d);
        }
    }


    private void initListView(View v) {
        // The list is looked up by the refresh_layout id, and this fragment handles both taps and
        // long presses on its items.
        listView = (ListView) v.findViewById(MessageModuleResources.id.refresh_layout);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(1);
        refreshLayout = (SmartRefreshLayout) v.findViewById(MessageModuleResources.id.message_module_srl);
        // The fragment is registered on the refresh layout, and the two boolean calls that follow
        // set it up.
        refreshLayout.a(this);
        refreshLayout.d(false);
        refreshLayout.b(false);
    }

    /**
     * Bound to the looper of the thread that creates the fragment; finishRefreshDelayed posts to
     * it.
     */
    Handler handler = new Handler();

    @Override
    public void finishRefreshDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.b();
                }
            }
        }, 200);
    }

    private void initCancelPopup() {
        // The popup view is inflated with no parent and then wrapped in a full-width PopupWindow
        // below.
        View view = View.inflate(getActivity(), MessageModuleResources.layout.message_module_menu_alarm_cancle, null);
        ListView rootView = (ListView) view.findViewById(MessageModuleResources.id.alarmcancel_list);
        // A tap on the popup root, outside the device rows, only dismisses it.
        view.findViewById(MessageModuleResources.id.alarmcancel_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopup.dismiss();
            }
        });
        // The adapter starts with the devices known now; onClick refreshes it through setDevices
        // each time the popup opens.
        cancelAlarmAdapter = new DeviceNameAdapter(getActivity(), mPresenter.getDevices());
        rootView.setAdapter(cancelAlarmAdapter);
        rootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The raw adapter item at the tapped position goes straight to the presenter,
                // which decides what to do with that device.
                Object deviceInfo = cancelAlarmAdapter.getItem(pos);
                mPresenter.handleEvent(deviceInfo);
            }
        });
        cancelPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is needed for setOutsideTouchable to dismiss the popup on outside
        // taps; setFocusable lets it take key events such as back.
        cancelPopup.setBackgroundDrawable(new BitmapDrawable());
        cancelPopup.setOutsideTouchable(true);
        cancelPopup.setFocusable(true);
    }

    private void initFilterPopup() {
        // The popup size wraps its content; the content view is set right after it is inflated.
        filterPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(MessageModuleResources.layout.message_module_alarm_manager_filter_type_pop, null);
        filterPopup.setContentView(view);
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterPopup.setOutsideTouchable(true);
        // Restores full window alpha however the popup closes: a row choice, an outside tap or
        // back.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        view.findViewById(MessageModuleResources.id.push_all_message).setOnClickListener(this);
        view.findViewById(MessageModuleResources.id.push_camera_message).setOnClickListener(this);
        // The camera row hides itself when the main provider asks for it; showFilterItems still
        // controls its wrapper separately.
        if (ProviderFactory.getDMSSMainProvider().isHideCameraMessage()) {
            view.findViewById(MessageModuleResources.id.push_camera_message).setVisibility(View.GONE);
        }
        view.findViewById(MessageModuleResources.id.push_vto_message).setOnClickListener(this);
        view.findViewById(MessageModuleResources.id.push_box_message).setOnClickListener(this);
        view.findViewById(MessageModuleResources.id.push_access_message).setOnClickListener(this);
        // Tapping this area only closes the popup, with no filter change.
        view.findViewById(MessageModuleResources.id.device_manager_add_device_type_layout).setOnClickListener(this);
        pushCameraMessageItem = (LinearLayout) view.findViewById(MessageModuleResources.id.push_camera_message);
        pushCameraLayout = (LinearLayout) view.findViewById(MessageModuleResources.id.push_camera_message_layout);
        pushVtoMessageItem = (LinearLayout) view.findViewById(MessageModuleResources.id.push_vto_message);
        pushVtoLayout = (LinearLayout) view.findViewById(MessageModuleResources.id.push_vto_message_layout);
        pushBoxMessageItem = (LinearLayout) view.findViewById(MessageModuleResources.id.push_box_message);
        pushBoxLayout = (LinearLayout) view.findViewById(MessageModuleResources.id.push_box_message_layout);
        pushAccessMessageItem = (LinearLayout) view.findViewById(MessageModuleResources.id.push_access_message);
        pushAccessLayout = (LinearLayout) view.findViewById(MessageModuleResources.id.push_access_message_layout);
    }

    /**
     * flags must hold at least four entries, in the order camera, vto, box, access, as returned by
     * MessageCenterManager. Each wrapper shows only for a true flag. The cascade treats access as
     * the last row: the highest true flag gets the down selector and the rows before it get the
     * middle one. For example, {true, true, false, false} hides box and access, gives vto the down
     * style and camera the middle style. Rows after the chosen one keep whatever background they
     * already had.
     */
    public void showFilterItems(boolean[] flags) {
        boolean hasCamera = flags[0];
        boolean hasVto = flags[1];
        boolean hasBox = flags[2];
        boolean hasAccess = flags[3];

        pushCameraLayout.setVisibility(hasCamera ? View.VISIBLE : View.GONE);
        pushVtoLayout.setVisibility(hasVto ? View.VISIBLE : View.GONE);
        pushBoxLayout.setVisibility(hasBox ? View.VISIBLE : View.GONE);
        pushAccessLayout.setVisibility(hasAccess ? View.VISIBLE : View.GONE);
        if (hasAccess) {
            pushAccessMessageItem.setBackgroundResource(MessageModuleResources.drawable.color_livepreview_pop_item_down_selector);
            pushBoxMessageItem.setBackgroundResource(MessageModuleResources.drawable.color_livepreview_pop_item_middle_selector);
            pushVtoMessageItem.setBackgroundResource(MessageModuleResources.drawable.color_livepreview_pop_item_middle_selector);
            pushCameraMessageItem.setBackgroundResource(MessageModuleResources.drawable.color_livepreview_pop_item_middle_selector);
        } else if (hasBox) {
            pushBoxMessageItem.setBackgroundResource(MessageModuleResources.drawable.color_livepreview_pop_item_down_selector);
            pushVtoMessageItem.setBackgroundResource(MessageModuleResources.drawable.color_livepreview_pop_item_middle_selector);
            pushCameraMessageItem.setBackgroundResource(MessageModuleResources.drawable.color_livepreview_pop_item_middle_selector);
        } else if (hasVto) {
            pushVtoMessageItem.setBackgroundResource(MessageModuleResources.drawable.color_livepreview_pop_item_down_selector);
            pushCameraMessageItem.setBackgroundResource(MessageModuleResources.drawable.color_livepreview_pop_item_middle_selector);
        } else if (hasCamera) {
            pushCameraMessageItem.setBackgroundResource(MessageModuleResources.drawable.color_livepreview_pop_item_down_selector);
        }

    }

    @Override
    public void goToPersonalMessage(final UniPushCenterMessageInfo msgInfo) {
        personalMarkView.setVisibility(View.GONE);
        UniPushCenterMessageInfo message = msgInfo;
        if (message == null) {
            Map<String, UniPushCenterMessageInfo> map = mPresenter.getSelectedMessages();
            message = map.get(UniMessageInfo.MsgType.UserPushMessage.name());
            if (message == null) {
                return;
            }
        }
        LogHelper.d("blue", "personal_msg info.getId() = " + message.getId(), null);
        NotificationHelper.storeMessageTime(message.mMsgType.name(), message.getId(), getContext());
        NotificationHelper.disableMsgType(message.mMsgType);
        MessageCenterManager.getInstance().updatePersonalRedPoint(false);
        Intent intent = new Intent(getActivity(), PersonMessageActivity.class);
        startActivity(intent);
    }

    @Override
    public void goToSystemMessage(UniPushCenterMessageInfo msgInfo) {
        systemMarkView.setVisibility(View.GONE);
        UniPushCenterMessageInfo message = msgInfo;
        if (message == null) {
            Map<String, UniPushCenterMessageInfo> map = mPresenter.getSelectedMessages();
            message = map.get(UniMessageInfo.MsgType.SystemMessage.name());
            if (message == null) {
                return;
            }
        }
        NotificationHelper.storeMessageTime(message.mMsgType.name(), message.getId(), getContext());
        NotificationHelper.disableMsgType(message.mMsgType);
        MessageCenterManager.getInstance().updateSystemRedPoint(false);
        Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
        startActivity(intent);
    }

    /**
     * Position codes match onItemClicked in onClick: 0 all, 1 camera, 2 door, 3 alarm, 4 access.
     * Other values leave the text unchanged.
     */
    @Override
    public void setModeName(int pos) {
        if (pos == 0) {
            modeNameText.setText(MessageModuleResources.string.messgae_all_type);
        } else if (pos == 1) {
            modeNameText.setText(MessageModuleResources.string.messgae_camera_type);
        } else if (pos == 2) {
            modeNameText.setText(MessageModuleResources.string.messgae_door_type);
        } else if (pos == 3) {
            modeNameText.setText(MessageModuleResources.string.messgae_alarm_type);
        } else if (pos == 4) {
            modeNameText.setText(MessageModuleResources.string.messgae_access_type);
        }
    }

    @Override
    public void goToAlarmMessage(UniChannelLatestMessageInfo homeUniMessageInfo) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.childIdKey, homeUniMessageInfo.getChildId());
        intent.putExtra(AlarmMessageFragment.deviceIdKey, homeUniMessageInfo.getDeviceId());
        intent.putExtra("CHANNEL_NAME", homeUniMessageInfo.getName());
        String deviceType = homeUniMessageInfo.getApType();
        try {
            UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCacheProvider().getDeviceInfoBySnCode(homeUniMessageInfo.getDeviceId());
            if (deviceInfo != null && UniDeviceInfo.DeviceType.BOX == deviceInfo.getType() && !homeUniMessageInfo.getChildId().equals("0")) {
                deviceType = UniChannelLatestMessageInfo.ChildType.BoxChild.name();
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        intent.putExtra("deviceType", deviceType);
        startActivity(intent);
    }

    /**
     * true, meaning the list has items, shows the mode label and hides the empty view; false does
     * the reverse.
     */
    public void updateEmptyView(boolean emptyDataStatus) {
        emptyView.setVisibility(emptyDataStatus ? View.GONE : View.VISIBLE);
        modeNameText.setVisibility(emptyDataStatus ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessageList(List<Object> homeUniMessageInfoList) {
        // A null list counts as empty for the icon and the empty view, and it leaves the adapter's
        // current rows untouched.
        setFilterEnabled(homeUniMessageInfoList != null && homeUniMessageInfoList.size() > 0);
        updateEmptyView(homeUniMessageInfoList != null && homeUniMessageInfoList.size() > 0);
        if (homeUniMessageInfoList != null) {
            alarmChannelAdapter.replaceData(homeUniMessageInfoList);
            alarmChannelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getSelectedType() {
        // Always reports type 0 to the presenter.
        return 0;
    }

    @Override
    public void finishRefresh() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.b();
                }
            }
        });
    }

    @Override
    public void setAccountMessageVisibility(int visibility) {
        accountMsgView.setVisibility(visibility);
    }

    @Override
    public void setAlarmCancelVisibility(int visibility) {
        alarmCancelView.setVisibility(visibility);
    }

    @Override
    public void goToLocalChannelTime(String deviceId, String childId, String childName) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageLocalChannelTimeActivity.class);
        intent.putExtra("uid", deviceId);
        intent.putExtra("channelNum", childId);
        intent.putExtra("CHANNEL_NAME", childName);
        startActivity(intent);
    }

    @Override
    public void updateMessageMark(UniPushCenterMessageInfo pushCenterMessageInfo, boolean isRead) {
        // Only the UserPushMessage and SystemMessage types change a mark; true shows it, false
        // hides it, and other types are ignored.
        switch (pushCenterMessageInfo.mMsgType) {
            case UserPushMessage:
                personalMarkView.setVisibility(isRead ? View.VISIBLE : View.GONE);
                break;
            case SystemMessage:
                systemMarkView.setVisibility(isRead ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void setPersonalMarkVisibility(int visibility) {
        personalMarkView.setVisibility(visibility);
    }

    @Override
    public void setSystemMarkVisibility(int visibility) {
        systemMarkView.setVisibility(visibility);
    }

    //背景变暗
    public void setBackgroundAlpha(float bgAlpha) {
        Activity activity = getActivity();
        if (null != activity) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            String manufacturer = Build.MANUFACTURER;
            if ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer)) {
                if (bgAlpha == 1.0f) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that UIUtils counts as a too-fast repeat are dropped before any branch runs.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (MessageModuleResources.id.title_left_image == id) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DevicePushActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (MessageModuleResources.id.title_right_image == id) {
            // If none of the four type flags is set, the popup is not shown at all. Otherwise it
            // drops below the icon, the window dims to 0.7, and the rows are laid out afterwards
            // from the same flags.
            boolean[] flags = MessageCenterManager.getInstance().getMessageTypeFlags();
            if (!flags[0] && !flags[1] && !flags[2] && !flags[3]) {
                return;
            }
            filterPopup.showAsDropDown(v);
            setBackgroundAlpha(0.7f);
            showFilterItems(flags);
        } else if (MessageModuleResources.id.alarm_cancle == id) {
            cancelPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            // The device list is refreshed right after the popup opens, so it shows the
            // presenter's current devices.
            cancelAlarmAdapter.setDevices(mPresenter.getDevices());
        } else if (MessageModuleResources.id.push_all_message == id) {
            // Each filter row sets the label, sends its code (the same codes setModeName uses) to
            // onItemClicked, and then dismisses the popup, which also restores the window alpha.
            modeNameText.setText(MessageModuleResources.string.messgae_all_type);
            mPresenter.onItemClicked(0);
            filterPopup.dismiss();
        } else if (MessageModuleResources.id.push_camera_message == id) {
            modeNameText.setText(MessageModuleResources.string.messgae_camera_type);
            mPresenter.onItemClicked(1);
            filterPopup.dismiss();
        } else if (MessageModuleResources.id.push_vto_message == id) {
            modeNameText.setText(MessageModuleResources.string.messgae_door_type);
            mPresenter.onItemClicked(2);
            filterPopup.dismiss();
        } else if (MessageModuleResources.id.push_box_message == id) {
            modeNameText.setText(MessageModuleResources.string.messgae_alarm_type);
            mPresenter.onItemClicked(3);
            filterPopup.dismiss();
        } else if (MessageModuleResources.id.push_access_message == id) {
            modeNameText.setText(MessageModuleResources.string.messgae_access_type);
            mPresenter.onItemClicked(4);
            filterPopup.dismiss();
        } else if (MessageModuleResources.id.device_manager_add_device_type_layout == id) {
            filterPopup.dismiss();
        } else if (MessageModuleResources.id.personal_msg == id) {
            goToPersonalMessage(null);
        } else if (MessageModuleResources.id.system_msg == id) {
            goToSystemMessage(null);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.d("blue", "item = " + position, null);
        if (alarmChannelAdapter.resetSwipes() || UIUtils.isFastDoubleClick()) {
            return;
        }
        int itempos = -1;
        if (position >= 0 && position <= alarmChannelAdapter.getCount()) {
            itempos = position;
        } else {
            return;
        }
        mPresenter.toggleItem(itempos);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.d("blue", "item = " + position, null);
        int itempos = -1;
        itempos = position;
        mPresenter.selectItem(itempos);
        return true;
    }

    @Override
    public void updateFilterType(int type) {

    }

    @Override
    public void onMenuItemClick(int menuIndex, int groupPosition, int childPosition) {

    }

    @Override
    public void a(@NonNull j refreshLayout) {
        LogHelper.d("blue", "smart onRefresh", null);
        if (alarmChannelAdapter != null) {
            alarmChannelAdapter.resetSwipes();
        }
        NotificationHelper.cancelAllNotifications(getActivity());
        mPresenter.selectAll();
    }
}
