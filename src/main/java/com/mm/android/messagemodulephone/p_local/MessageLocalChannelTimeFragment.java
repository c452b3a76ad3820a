/*
 * Shows one device channel's locally stored alarm messages for a single day in a pull-to-refresh
 * list, and opens the matching detail screen when a row is tapped. Each database read or delete
 * runs on an RxThread worker, which sends a Message to a MessageBaseHandler; the handler then
 * updates the adapter on the main thread. Paging is keyed on the date-time of the last row shown,
 * and each page fetches up to 100 rows. Edit mode, select-all, delete, mark-read and new-alarm
 * notices come in as EventBus events, and the fragment posts events back so the host can show the
 * right edit controls. Alarms from local inputs and alarm boxes first ask the device for linked
 * record channels, store them as JSON on the device record, and only then open the push detail.
 */
package com.mm.android.messagemodulephone.p_local;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.message.center.MessageCenterManager;
import com.mm.android.messagemodule.MessageModuleResources.Id;
import com.mm.android.messagemodule.MessageModuleResources.Layout;
import com.mm.android.messagemodule.MessageModuleResources.Strings;
import com.mm.android.messagemodule.handler.MessageBaseHandler;
import com.mm.android.messagemodule.phone.EventsTabActivity;
import com.mm.android.messagemodule.phone.FaceDetectDetail;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.phone.PerimeterDetailActivity;
import com.mm.android.messagemodule.ui.activity.BaseMessageFragment;
import com.mm.android.messagemodulephone.adapter.MessageAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.buss.cctv.alarminput.AlarmInputGetTask;
import com.mm.buss.cctv.localextalarm.GetLocalExtAlarmTask;
import com.mm.db.AlarmPartDao;
import com.mm.db.Messages;
import com.mm.db.PushMessageDao;
import com.mm.db.PushMsgHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the current day's rows in msgHolders. The adapter holds its own list, so a delete has to
 * update both lists. isInvalid is checked before each event or async result is handled, so nothing
 * touches views after destroy, detach or hide.
 */
public class MessageLocalChannelTimeFragment extends BaseMessageFragment<PushMsgHolder> implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CommonSwipeAdapter.OnMenuItemClickListener {
    private String deviceUid;
    private String channelNum;
    /**
     * Day to list, in local time. Formatted as yyyy-MM-dd for every query, so both the first page
     * and later pages stay inside this one day.
     */
    private Date alarmDay;
    /**
     * Set in onDestroy. isInvalid checks it so that results from worker threads arriving later are
     * dropped.
     */
    private boolean destroyed;
    private RxThread rxThread;
    private MessageBaseHandler businessHandler;
    private MessageBaseHandler loadMoreHandler;
    private MessageBaseHandler refreshHandler;
    private List<PushMsgHolder> msgHolders;

    protected View newLayout;
    protected TextView newMessageNumView;
    /**
     * Record-linked channel numbers from the last local-input or alarm-box lookup. The lookup
     * callbacks write this field and openPushDetail reads it, so it always reflects the last alarm
     * opened.
     */
    private int[] linkChannelNums;
    /**
     * Count of new matching alarms since the last reset. It drives the text and visibility of the
     * new-message banner.
     */
    protected int newMsgNum;

    public MessageLocalChannelTimeFragment() {
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events are dropped while destroyed, detached or hidden, so a fragment in the background
        // does not react to edit commands meant for the visible one.
        if(!this.isInvalid()) {
            if(event instanceof UniMessageEvent) {
                String code = event.getCode();
                UniMessageEvent messageEvent = (UniMessageEvent)event;
                Bundle bundle = messageEvent.getBundle();
                switch(code) {
                    case "event_message_editmode":
                        if(bundle != null) {
                            this.setEditMode(bundle.getBoolean("edit", false));
                        }
                        break;
                    case "event_message_select_all":
                        Bundle selectBundle = messageEvent.getBundle();
                        if(selectBundle != null) {
                            this.setAllSelected(selectBundle.getBoolean("selectAll", false));
                        }
                        break;
                    case "event_message_delete":
                        // Delete and mark need a built adapter to read the current selection.
                        // Before the first non-empty load there is none, so the event is ignored.
                        if(this.adapter == null) {
                            return;
                        }

                        List deleteList = ((MessageAdapter)this.adapter).getSelectedItems();
                        // An empty selection returns early, so no progress dialog appears and no
                        // worker runs.
                        if(deleteList != null && deleteList.size() != 0) {
                            this.deleteMessages(((MessageAdapter)this.adapter).isAllSelected(), deleteList);
                            break;
                        }

                        return;
                    case "event_message_mark":
                        if(this.adapter == null) {
                            return;
                        }

                        List markList = ((MessageAdapter)this.adapter).getSelectedItems();
                        if(markList == null || markList.isEmpty()) {
                            return;
                        }

                        this.markRead(markList);
                        break;
                    // onClick posts this same code when the new-message banner is tapped.
                    case "event_message_new_alarm_message_refresh":
                        this.refreshNewAlarms();
                }
            } else if(event instanceof MessageCenterEvent && "message_center_receive_action".equals(event.getCode())) {
                // Expects the bundle to carry a PushMsgHolder under msgHolder. onNewMessage keeps
                // it only if it belongs to this device and channel.
                PushMsgHolder holder = (PushMsgHolder)((MessageCenterEvent)event).getBundle().getSerializable("msgHolder");
                this.onNewMessage(holder);
            }

        }
    }

    /**
     * Builds the fragment with the argument keys that initData reads back: alarmDay, uid and
     * channelNum.
     */
    public static MessageLocalChannelTimeFragment newInstance(Date date, String uid, String channelNum) {
        MessageLocalChannelTimeFragment fragment = new MessageLocalChannelTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarmDay", date);
        bundle.putString("uid", uid);
        bundle.putString("channelNum", channelNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must exist before initViews, which reads refreshLayout. initData runs
        // first so the fields are ready for the first load.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.initData();
        this.initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view hierarchy is attached, because the result handler
        // sets the adapter on refreshLayout.
        this.loadDayMessages();
    }

    private void initData() {
        // Fields are filled only when arguments exist. newInstance always supplies them, and every
        // query depends on deviceUid, channelNum and alarmDay.
        if(this.getArguments() != null) {
            this.msgHolders = new ArrayList<>();
            this.destroyed = false;
            this.rxThread = new RxThread();
            // Posts the sweep-enable event as soon as data is initialised.
            this.enableSweep();
            this.deviceUid = this.getArguments().getString("uid");
            this.channelNum = this.getArguments().getString("channelNum");
            this.alarmDay = (Date)this.getArguments().getSerializable("alarmDay");
        }
    }

    private void initViews(View view) {
        this.initListView();
        this.bindViews(view);
        this.showEmptyView();
    }

    private void initListView() {
        ListView listView = this.refreshLayout.getRefreshableView();
        listView.setOnItemLongClickListener(this);
        // A cache color hint of 0 makes the cache transparent, so the row background is not
        // painted over while scrolling.
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
    }

    protected void bindViews(View view) {
        this.newMessageNumView = (TextView)view.findViewById(Id.unknow_message_num);
        this.newLayout = view.findViewById(Id.unknow_new_layout);
        // Both the dismiss button and the banner itself are routed to onClick, which tells them
        // apart by view id.
        view.findViewById(Id.dissmiss).setOnClickListener(this);
        this.newLayout.setOnClickListener(this);
    }

    private void loadDayMessages() {
        // A new handler is made on each reload and kept in refreshHandler, so onDestroy can cancel
        // the one still pending.
        this.refreshHandler = new MessageBaseHandler() {
            @Override
            public void handleBusiness(Message message) {
                // Results that arrive after the fragment is detached are ignored.
                if(MessageLocalChannelTimeFragment.this.getActivity() != null) {
                    MessageLocalChannelTimeFragment.this.hideProgressDialog();
                    if(message.what == 1) {
                        List result = (List)message.obj;
                        // An empty result keeps the current adapter and empty view as they are. A
                        // non-empty one replaces the adapter entirely with a fresh copy of the
                        // list.
                        if(result != null && !result.isEmpty()) {
                            MessageLocalChannelTimeFragment.this.hideEmptyView();
                            MessageLocalChannelTimeFragment.this.adapter = MessageLocalChannelTimeFragment.this.createAdapter(new ArrayList<PushMsgHolder>(result));
                            MessageLocalChannelTimeFragment.this.refreshLayout.setAdapter(MessageLocalChannelTimeFragment.this.adapter);
                        }

                        // Stops the pull-to-refresh spinner whether or not rows came back.
                        MessageLocalChannelTimeFragment.this.completeRefresh();
                    } else {
                        MessageLocalChannelTimeFragment.this.toast(Strings.message_message_initfailed, 0);
                    }

                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(this.refreshHandler) {
            @Override
            public void doTask() throws BusinessException {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dayStr = dateFormat.format(MessageLocalChannelTimeFragment.this.alarmDay);
                LogHelper.d("blue", "curDayStr = " + dayStr, null);
                MessageLocalChannelTimeFragment.this.msgHolders.clear();
                // A null start time asks for the first page of up to 100 rows for this device,
                // channel and day. msgHolders is replaced by the returned list.
                MessageLocalChannelTimeFragment.this.msgHolders = PushMessageDao.getInstance().queryByChannelAndTime(MessageLocalChannelTimeFragment.this.deviceUid, MessageLocalChannelTimeFragment.this.channelNum, null, 100, dayStr);
                // refreshHandler is set to null in onDestroy, so a query that finishes after
                // destroy does not post.
                if(MessageLocalChannelTimeFragment.this.refreshHandler != null) {
                    MessageLocalChannelTimeFragment.this.refreshHandler.obtainMessage(1, MessageLocalChannelTimeFragment.this.msgHolders).sendToTarget();
                }

            }
        };
        // rxThread is null after onDestroy, so a reload started then does not run.
        if(this.rxThread != null) {
            this.rxThread.createThread(subscribe);
        }

    }

    private void reloadMessages() {
        this.loadDayMessages();
    }

    private void loadMoreMessages() {
        // The load-more handler is created once and then reused for every page.
        if(this.loadMoreHandler == null) {
            this.loadMoreHandler = new MessageBaseHandler() {
                @Override
                public void handleBusiness(Message message) {
                    if(!MessageLocalChannelTimeFragment.this.isInvalid()) {
                        MessageLocalChannelTimeFragment.this.handleLoadMoreResult(message);
                    }
                }
            };
        }

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(this.loadMoreHandler) {
            @Override
            public void doTask() throws BusinessException {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dayStr = dateFormat.format(MessageLocalChannelTimeFragment.this.alarmDay);
                LogHelper.d("blue", "curDayStr = " + dayStr, null);
                // The date-time of the last row shown is the cursor. For example, with 100 rows
                // shown, row 99's time is passed, and the DAO returns up to 100 more for the same
                // day.
                int lastIndex = MessageLocalChannelTimeFragment.this.adapter.getCount() - 1;
                String lastTime = MessageLocalChannelTimeFragment.this.adapter.getItem(lastIndex).getmStrDateTime();
                LogHelper.d("blue", "last time = " + lastTime, null);
                List<PushMsgHolder> moreHolders = PushMessageDao.getInstance().queryByChannelAndTime(MessageLocalChannelTimeFragment.this.deviceUid, MessageLocalChannelTimeFragment.this.channelNum, lastTime, 100, dayStr);
                // The new page is appended to msgHolders, and the whole growing list is sent, not
                // just the new page.
                MessageLocalChannelTimeFragment.this.msgHolders.addAll(moreHolders);
                if(MessageLocalChannelTimeFragment.this.loadMoreHandler != null) {
                    MessageLocalChannelTimeFragment.this.loadMoreHandler.obtainMessage(1, MessageLocalChannelTimeFragment.this.msgHolders).sendToTarget();
                }

            }
        };
        if(this.rxThread != null) {
            this.rxThread.createThread(subscribe);
        }

    }

    /**
     * Changes the swipe adapter's mode and adjusts pull directions. Any refresh in progress is
     * completed first so the mode change takes effect.
     */
    private void setEditMode(boolean editMode) {
        if(this.adapter != null) {
            ((MessageAdapter)this.adapter).setEditMode(editMode);
            this.adapter.notifyDataSetChanged();
        }

        this.completeRefresh();
        if(editMode) {
            // In edit mode only pulling from the end, to load more, is allowed, and the
            // new-message banner is hidden (8 is View.GONE).
            this.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            this.setNewLayoutVisibility(8);
        } else {
            this.refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
            // On leaving edit mode the banner comes back (0 is View.VISIBLE), but only if new
            // alarms were counted while it was hidden.
            if(this.newMsgNum > 0) {
                this.setNewLayoutVisibility(0);
            }
        }

    }

    private void setAllSelected(boolean selectAll) {
        if(this.adapter != null) {
            ((MessageAdapter)this.adapter).selectAll(selectAll);
        }
    }

    /**
     * Deletes the given holders from the database on a worker, then removes them from the adapter
     * and msgHolders on the main thread. deleteAll clears both lists instead of removing items one
     * by one. The long-press path always passes a single holder with deleteAll false.
     */
    private void deleteMessages(final boolean deleteAll, final List<PushMsgHolder> holders) {
        this.showProgressDialog(Layout.common_progressdialog_layout);
        final Handler handler = new MessageBaseHandler() {
            @Override
            public void handleBusiness(Message message) {
                if(!MessageLocalChannelTimeFragment.this.isInvalid()) {
                    MessageLocalChannelTimeFragment.this.cancelProgressDialog();
                    if(message.what == 1) {
                        ((MessageAdapter)MessageLocalChannelTimeFragment.this.adapter).deleteSelected();
                        // Tells listeners that the list changed and that edit mode must close,
                        // then leaves edit mode locally as well.
                        EventBus.getDefault().post(new UniMessageEvent("event_message_delete_change"));
                        EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
                        MessageLocalChannelTimeFragment.this.setEditMode(false);
                        if(deleteAll) {
                            MessageLocalChannelTimeFragment.this.adapter.clearData();
                            MessageLocalChannelTimeFragment.this.msgHolders.clear();
                        } else {
                            MessageLocalChannelTimeFragment.this.adapter.getData().removeAll(holders);
                            MessageLocalChannelTimeFragment.this.msgHolders.removeAll(holders);
                        }

                        // When the list becomes empty the empty view is shown and a refresh is
                        // started, so rows from the next page or new rows can fill the list.
                        if(MessageLocalChannelTimeFragment.this.adapter.getCount() == 0) {
                            MessageLocalChannelTimeFragment.this.showEmptyView();
                            MessageLocalChannelTimeFragment.this.refreshNewAlarms();
                        } else {
                            MessageLocalChannelTimeFragment.this.adapter.notifyDataSetChanged();
                        }

                        // Makes the message center reload its local messages so its counts match
                        // the deletions.
                        MessageCenterManager.getInstance().reloadLocalMessages();
                    } else {
                        // The failure path logs the error tip for arg1 and shows a toast.
                        LogUtil.d("Message", "error code:" + BusinessErrorTip.getErrorTip(message.arg1, MessageLocalChannelTimeFragment.this.getActivity()));
                        MessageLocalChannelTimeFragment.this.toast(Strings.message_message_deletefailed, 0);
                    }

                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Deletes by message id, one row at a time, then sends success code 1.
                for(int index = 0; index < holders.size(); ++index) {
                    PushMessageDao.getInstance().deleteById(holders.get(index).getmMessageID());
                }

                handler.obtainMessage(1).sendToTarget();
            }
        };
        if(this.rxThread != null) {
            this.rxThread.createThread(subscribe);
        }

    }

    /**
     * Runs on the calling thread. Each holder's read flag is set in memory and in the database, so
     * rows redraw as read without a reload.
     */
    private void markRead(List<PushMsgHolder> holders) {
        for(PushMsgHolder holder : holders) {
            holder.setmMsgRead(true);
            PushMessageDao.getInstance().markReadById(holder.getmMessageID());
        }

        // Also used for a single tapped row outside edit mode, so the exit-edit event is posted in
        // that case too.
        EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
        this.setEditMode(false);
    }

    /**
     * Chooses a detail screen based on belong type and alarm type. Type 0 covers the
     * device-channel alarms below, type 1 opens nothing, types 2 and 3 go through alarm-box parts,
     * and type 4 opens only the body-temperature screen.
     */
    private void openMessageDetail(PushMsgHolder holder) {
        if(holder.getmBelongType() == 0) {
            // Storage and battery alarms have no detail screen, so tapping them only marks the row
            // read.
            if(holder.getmStrAlarmType().equals("StorageNotExist") || holder.getmStrAlarmType().equals("StorageLowSpace") || holder.getmStrAlarmType().equals("StorageFailure") || holder.getmStrAlarmType().equals("BatteryLowPower")) {
                return;
            }

            // Local alarm inputs without a part name, and alarm-box alarms, first ask the device
            // for linked channels. The detail screen then opens from the async callback.
            if(holder.getmStrAlarmType().equals("AlarmLocal") && TextUtils.isEmpty(holder.getmPartName())) {
                this.loadLocalAlarmChannels(holder.getmParseMsg(), holder);
            } else if(holder.getmStrAlarmType().equals("AlarmBoxAlarm")) {
                this.loadAlarmBoxChannels(holder.getmParseMsg(), holder);
            } else {
                // Other alarms need a stored channel for the device id and real channel number. If
                // none is found, nothing opens.
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(holder.getmDeviceId(), holder.getmRealChannelNum());
                if(channel != null) {
                    // Traffic-junction and body-temperature alarms have their own screens and skip
                    // the push-item lookup.
                    if(!"TrafficJunction".equals(holder.getmStrAlarmType()) && !"AnatomyTempDetectToPhone".equals(holder.getmStrAlarmType())) {
                        int pushType = this.refreshPushItem(holder, channel.getId());
                        this.openPushDetail(holder.getmParseMsg(), pushType);
                    } else {
                        this.openSpecialDetail(holder);
                    }
                }
            }
        } else if(holder.getmBelongType() == 1) {
            return;
        }

        // For alarm-box parts the box is found by UID, and the part by the box IP and alarm
        // channel.
        if(holder.getmBelongType() == 2 || holder.getmBelongType() == 3) {
            Device boxDevice = DeviceManager.instance().getDeviceByUID(holder.getmStrUID());
            if(boxDevice == null) {
                return;
            }

            AlarmPartDao alarmPartDao = AlarmPartDao.getInstance();
            AlarmPart part = alarmPartDao.queryPartByBoxAndChannel(boxDevice.getIp(), holder.getmRealChannelNum());
            // A part no longer stored links no device; the zone alarms below still open their channel.
            Device linkedDevice = part == null ? null : DeviceManager.instance().getDeviceByChannelID(part.getAssDeviceChannelId());
            Messages messages = new Messages();
            messages.setDeviceName(holder.getmStrDevName());
            messages.setAlarmTime(holder.mStrDateTime);
            messages.setZoneNo(holder.getmZoneNo());
            if(linkedDevice != null) {
                // Device type 0 opens the events tabs for the linked channel. Any other type is
                // treated as a door device and opened by device id.
                if(linkedDevice.getType() == 0) {
                    Channel linkedChannel = ChannelManager.instance().getChannelByID(part.getAssDeviceChannelId());
                    if(linkedChannel != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Message", messages);
                        bundle.putInt("ChannelID", linkedChannel.getId());
                        bundle.putInt("DeviceType", 0);
                        intent.putExtras(bundle);
                        intent.setClass(this.getActivity(), EventsTabActivity.class);
                        this.getActivity().startActivity(intent);
                    }
                } else {
                    DoorDevice doorDevice = (DoorDevice)linkedDevice;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Message", messages);
                    bundle.putInt("DeviceType", 1);
                    bundle.putInt("DeviceID", doorDevice.getId());
                    intent.putExtras(bundle);
                    intent.setClass(this.getActivity(), EventsTabActivity.class);
                    this.getActivity().startActivity(intent);
                }
            } else if("AreaAlarm".equals(holder.getmStrAlarmType()) || "SystemTamper".equals(holder.getmStrAlarmType()) || "ZoneModuleLost".equals(holder.getmStrAlarmType()) || "ACLoss".equals(holder.getmStrAlarmType())) {
                int channelId = this.getWiredAlarmChannelId(boxDevice.getIp(), messages.getZoneNo());
                if(channelId != -1) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Message", messages);
                    bundle.putInt("ChannelID", channelId);
                    bundle.putInt("DeviceType", 0);
                    intent.putExtras(bundle);
                    intent.setClass(this.getActivity(), EventsTabActivity.class);
                    this.getActivity().startActivity(intent);
                }
            }
        } else if(holder.getmBelongType() == 4) {
            if("AnatomyTempDetectToPhone".equals(holder.getmStrAlarmType())) {
                this.openSpecialDetail(holder);
            }
        }

    }

    /**
     * Each IP has its own preference file, and each zone has its own key. For example, zone 3
     * reads WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_3 from that IP's file. A missing key gives -1.
     */
    public int getWiredAlarmChannelId(String ip, int zoneNo) {
        SharedPreferences preferences = this.getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, Context.MODE_PRIVATE);
        if(preferences == null) {
            return -1;
        } else {
            return preferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNo, -1);
        }
    }

    public int refreshPushItem(PushMsgHolder holder, int channelId) {
        PushItem pushItem = new PushItem();
        // Smart motion human and vehicle alarms are looked up under VideoMotion. Any type
        // containing SceneChange gets a second, SceneChange-only lookup when the exact-type lookup
        // finds nothing.
        if(!holder.mStrAlarmType.equals("SmartMotionHuman") && !holder.mStrAlarmType.equals("SmartMotionVehicle")) {
            pushItem = PushManager.instance().getPushItemByChannelIDAndType(channelId, holder.mStrAlarmType);
            if(pushItem == null && holder.mStrAlarmType.contains("SceneChange")) {
                pushItem = PushManager.instance().getPushItemByChannelIDAndTypeOnlySceneChange(channelId, "SceneChange");
            }
        } else {
            pushItem = PushManager.instance().getPushItemByChannelIDAndType(channelId, "VideoMotion");
        }

        return 0;
    }

    private void loadLocalAlarmChannels(final String parseMsg, final PushMsgHolder holder) {
        this.showProgressDialog(Layout.common_progressdialog_layout);
        // Both load*Channels methods look up the device, query the device for alarm settings, and
        // then store and open with push type 2.
        final Device device = DeviceManager.instance().getDeviceByID(holder.getmDeviceId());
        AlarmInputGetTask task = new AlarmInputGetTask(device, holder.getmRealChannelNum(), new AlarmInputGetTask.AlarmInputGetCallback() {
            @Override
            public void onGetResult(int errorCode, CFG_ALARMIN_INFO info) {
                MessageLocalChannelTimeFragment.this.cancelProgressDialog();
                if(errorCode != 0) {
                    // On error the callback shows the provider's error message and opens nothing.
                    MessageLocalChannelTimeFragment.this.toast(ProviderFactory.getAppProvider().getErrorMessage(errorCode, MessageLocalChannelTimeFragment.this.mActivity), 0);
                } else {
                    // The record mask of the event handler is turned into a list of channel
                    // numbers by StringUtility.getUseFulChns.
                    MessageLocalChannelTimeFragment.this.linkChannelNums = StringUtility.getUseFulChns(info.stuEventHandler.dwRecordMask);

                    for(int index = 0; index < MessageLocalChannelTimeFragment.this.linkChannelNums.length; ++index) {
                        LogHelper.i("blue", "alarm channelNum:" + MessageLocalChannelTimeFragment.this.linkChannelNums[index], null);
                    }

                    // With no linked channels, the alarm's own channel is used. If that number
                    // exceeds the device's channel count, the last channel is used instead. For
                    // example, with a count of 4 and alarm channel 6 the result is 3, while alarm
                    // channel 2 stays 2.
                    if(MessageLocalChannelTimeFragment.this.linkChannelNums.length == 0) {
                        MessageLocalChannelTimeFragment.this.linkChannelNums = new int[1];
                        int channelCount = ChannelManager.instance().getChannelCountByDid(device.getId());
                        if(holder.getmRealChannelNum() > channelCount) {
                            MessageLocalChannelTimeFragment.this.linkChannelNums[0] = channelCount - 1;
                        } else {
                            MessageLocalChannelTimeFragment.this.linkChannelNums[0] = holder.getmRealChannelNum();
                        }
                    }

                    MessageLocalChannelTimeFragment.this.saveLinkAlarmChannels(MessageLocalChannelTimeFragment.this.linkChannelNums, device, holder.getmRealChannelNum(), "AlarmLocal");
                    MessageLocalChannelTimeFragment.this.openPushDetail(parseMsg, 2);
                }
            }
        });
        // The task is given an empty argument array, because device and channel were already
        // passed to its constructor.
        task.execute(new String[0]);
    }

    /**
     * Same flow as loadLocalAlarmChannels, but it reads the local extended-alarm config and stores
     * the result under AlarmBoxAlarm.
     */
    private void loadAlarmBoxChannels(final String parseMsg, final PushMsgHolder holder) {
        this.showProgressDialog(Layout.common_progressdialog_layout);
        final Device device = DeviceManager.instance().getDeviceByID(holder.getmDeviceId());
        GetLocalExtAlarmTask task = new GetLocalExtAlarmTask(device, holder.getmRealChannelNum(), new GetLocalExtAlarmTask.GetLocalExtAlarmCallback() {
            @Override
            public void onGetResult(int errorCode, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO info) {
                MessageLocalChannelTimeFragment.this.cancelProgressDialog();
                if(errorCode != 0) {
                    MessageLocalChannelTimeFragment.this.toast(ProviderFactory.getAppProvider().getErrorMessage(errorCode, MessageLocalChannelTimeFragment.this.mActivity), 0);
                } else {
                    MessageLocalChannelTimeFragment.this.linkChannelNums = StringUtility.getUseFulChns(info.stuEventHandler.dwRecordMask);

                    for(int index = 0; index < MessageLocalChannelTimeFragment.this.linkChannelNums.length; ++index) {
                        LogHelper.i("blue", "alarm channelNum:" + MessageLocalChannelTimeFragment.this.linkChannelNums[index], null);
                    }

                    if(MessageLocalChannelTimeFragment.this.linkChannelNums.length == 0) {
                        MessageLocalChannelTimeFragment.this.linkChannelNums = new int[1];
                        int channelCount = ChannelManager.instance().getChannelCountByDid(device.getId());
                        if(holder.getmRealChannelNum() > channelCount) {
                            MessageLocalChannelTimeFragment.this.linkChannelNums[0] = channelCount - 1;
                        } else {
                            MessageLocalChannelTimeFragment.this.linkChannelNums[0] = holder.getmRealChannelNum();
                        }
                    }

                    MessageLocalChannelTimeFragment.this.saveLinkAlarmChannels(MessageLocalChannelTimeFragment.this.linkChannelNums, device, holder.getmRealChannelNum(), "AlarmBoxAlarm");
                    MessageLocalChannelTimeFragment.this.openPushDetail(parseMsg, 2);
                }
            }
        });
        task.execute(new String[0]);
    }

    /**
     * Merges the channels into the device's link-alarm JSON, shaped as {alarmType: {alarmNum:
     * [channels]}}. For example, stored {"AlarmLocal":{"1":[0]}} plus alarm 3 with channels [1,2]
     * becomes {"AlarmLocal":{"1":[0],"3":[1,2]}}. An existing entry with the same alarm number is
     * overwritten.
     */
    private void saveLinkAlarmChannels(int[] channelNums, Device device, int alarmNum, String alarmType) {
        try {
            JSONArray channelArray = new JSONArray();
            for(int channel : channelNums) {
                channelArray.put(channel);
            }

            String linkAlarmChannel = DeviceManager.instance().getLinkAlarmChannel(device.getId());
            JSONObject typeObject;
            JSONObject rootObject;
            // An empty or missing stored value starts a new root object. Otherwise the stored text
            // is parsed, and a parse failure is caught below without saving anything.
            if(!TextUtils.isEmpty(linkAlarmChannel)) {
                rootObject = new JSONObject(linkAlarmChannel);
                if(rootObject.has(alarmType)) {
                    typeObject = rootObject.getJSONObject(alarmType);
                    typeObject.put(String.valueOf(alarmNum), channelArray);
                    rootObject.put(alarmType, typeObject);
                } else {
                    typeObject = new JSONObject();
                    typeObject.put(String.valueOf(alarmNum), channelArray);
                    rootObject.put(alarmType, typeObject);
                }

                DeviceManager.instance().setLinkAlarmChannel(device.getId(), rootObject.toString());
                LogHelper.d("blue", "no old ,new alarmNum = " + alarmNum + ", saveLinkAlarm = " + rootObject.toString(), null);
            } else {
                typeObject = new JSONObject();
                typeObject.put(String.valueOf(alarmNum), channelArray);
                JSONObject newRoot = new JSONObject();
                newRoot.put(alarmType, typeObject);
                DeviceManager.instance().setLinkAlarmChannel(device.getId(), newRoot.toString());
                LogHelper.d("blue", "no old, alarmNum = " + alarmNum + ", saveLinkAlarm = " + newRoot.toString(), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The message is a "::"-separated string whose fourth field is the alarm type. In compatible
     * mode the whole message goes to the DMSS main provider instead.
     */
    private void openPushDetail(String msg, int pushType) {
        String[] parts = msg.split("::");
        if(ProviderFactory.getDMSSCompatibleProvider().isCompatibleMode()) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            bundle.putInt("pushType", pushType);
            // The compatible path stores the channel array as a Serializable, while the ARouter
            // path below stores it as an int array.
            bundle.putSerializable("linkChannelNums", this.linkChannelNums);
            bundle.putBoolean("is_from_notify", true);
            ProviderFactory.getDMSSMainProvider().openPushEvents(bundle);
        } else {
            String alarmType = parts[3];
            Intent intent;
            Bundle bundle;
            if(alarmType.equals("FaceComparision")) {
                intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("isFromNotification", true);
                // A face-comparison message with more than 17 fields opens the stranger detail
                // screen. Shorter messages open the plain face detail screen.
                if(parts.length > 17) {
                    intent.setClass(this.getActivity(), FaceDetectStrangerDetail.class);
                } else {
                    intent.setClass(this.getActivity(), FaceDetectDetail.class);
                }

                this.getActivity().startActivity(intent);
            } else if(alarmType.equals("FaceComparision&FaceDetection")) {
                intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("isFromNotification", true);
                intent.putExtra("FaceDetection", true);
                intent.setClass(this.getActivity(), FaceDetectStrangerDetail.class);
                this.getActivity().startActivity(intent);
            } else if(alarmType.equals("CrossLineDetection") && parts.length > 10) {
                intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.setClass(this.getActivity(), PerimeterDetailActivity.class);
                this.getActivity().startActivity(intent);
            } else if(alarmType.equals("CrossRegionDetection") && parts.length > 10) {
                intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.setClass(this.getActivity(), PerimeterDetailActivity.class);
                this.getActivity().startActivity(intent);
            } else {
                bundle = new Bundle();
                bundle.putString("msg", msg);
                bundle.putInt("pushType", pushType);
                bundle.putIntArray("linkChannelNums", this.linkChannelNums);
                // Every other alarm type goes to the push-events tab activity through the ARouter
                // path, with the linked channels.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity").with(bundle).navigation();
            }
        }

    }

    /**
     * Passes both the holder and its parsed message to the screen for traffic-junction or
     * body-temperature alarms. Other types are ignored.
     */
    public void openSpecialDetail(PushMsgHolder holder) {
        Intent intent;
        if(holder.getmStrAlarmType().equals("TrafficJunction")) {
            intent = new Intent();
            intent.putExtra("msgHolder", holder);
            intent.putExtra("msg", holder.getmParseMsg());
            intent.setClass(this.getActivity(), TrafficJunctionActivity.class);
            this.getActivity().startActivity(intent);
        } else if("AnatomyTempDetectToPhone".equals(holder.getmStrAlarmType())) {
            intent = new Intent();
            intent.putExtra("msgHolder", holder);
            intent.putExtra("msg", holder.getmParseMsg());
            intent.setClass(this.getActivity(), AnatomyTempDetectActivity.class);
            this.getActivity().startActivity(intent);
        }

    }

    private void onNewMessage(PushMsgHolder holder) {
        // Counts only local (non-cloud) messages for this fragment's device UID and channel
        // number. Others are ignored even if they fall on the same day.
        if(!holder.ismIsCloud()) {
            if(this.deviceUid.equals(holder.getmStrUID())) {
                if(this.channelNum.equals(holder.getmStrChnNum())) {
                    ++this.newMsgNum;
                    LogHelper.d("blue", "mNewMsgNum = " + this.newMsgNum, null);
                    // The banner is shown unless the list is in edit mode. Before any adapter
                    // exists, it is shown.
                    if(this.adapter == null || this.adapter != null && !((MessageAdapter)this.adapter).inEditMode) {
                        this.setNewLayoutVisibility(0);
                    }

                }
            }
        }
    }

    /**
     * Hides the banner first, then zeroes the count. The hidden banner's text therefore still
     * shows the old number until it is next shown.
     */
    protected void resetNewMessages() {
        this.setNewLayoutVisibility(8);
        this.newMsgNum = 0;
    }

    protected void setNewLayoutVisibility(int visibility) {
        // The text is refreshed on every call, even when hiding. The call is skipped once the
        // activity is gone or finishing.
        if(this.getActivity() != null && !this.getActivity().isFinishing()) {
            if(this.newMessageNumView != null) {
                this.newMessageNumView.setText(String.format(this.getString(Strings.message_message_list_newmsgandclickedupdate), new Object[]{Integer.valueOf(this.newMsgNum)}));
            }

            if(this.newLayout != null) {
                this.newLayout.setVisibility(visibility);
            }
        }

    }

    /**
     * Ends any refresh in progress, then after 200 ms starts a refresh from the top, as if the
     * user had pulled down. Both directions are re-enabled afterwards.
     */
    private void refreshNewAlarms() {
        this.completeRefresh();
        if(this.refreshLayout != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The mode is switched to PULL_FROM_START just before setRefreshing, so the
                    // refresh is started from the top rather than the bottom.
                    MessageLocalChannelTimeFragment.this.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    MessageLocalChannelTimeFragment.this.refreshLayout.setRefreshing(true);
                    MessageLocalChannelTimeFragment.this.refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 200L);
        }

    }

    private void completeRefresh() {
        if(this.refreshLayout != null) {
            this.refreshLayout.onRefreshComplete();
        }

    }

    /**
     * True only when an adapter exists and holds at least one row.
     */
    public boolean hasMessages() {
        return this.adapter != null && this.adapter.getCount() > 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list view has a header, so adapter positions are shifted by one
        int itemIndex = position - 1;
        CheckBox checkBox;
        // In edit mode a tap toggles the row checkbox and posts the new selected and total counts
        // for the host's select-all controls.
        if(((MessageAdapter)this.adapter).inEditMode) {
            checkBox = (CheckBox)view.findViewById(Id.delete_checkbox);
            if(checkBox != null) {
                checkBox.toggle();
            }

            int selectedCount = ((MessageAdapter)this.adapter).getSelectedItems().size();
            int totalCount = this.adapter.getCount();
            EventBus.getDefault().post(new UniMessageEvent("event_message_selectcount_change", selectedCount, totalCount));
        } else if(this.adapter.resetSwipes()) {
            return;
        } else if(UIUtils.isFastDoubleClick()) {
            return;
        } else {
            PushMsgHolder item = this.adapter.getItem(itemIndex);
            // An unread row is marked read before its detail opens.
            if(!item.ismMsgRead()) {
                List<PushMsgHolder> readList = new ArrayList<>();
                readList.add(item);
                this.markRead(readList);
            }

            this.openMessageDetail(item);
        }
    }

    @Override
    protected void loadFirstPage() {
        if(this.isInvalid()) {
            this.completeRefresh();
        } else {
            this.resetNewMessages();
            this.reloadMessages();
        }
    }

    @Override
    protected void loadNextPage() {
        if(this.isInvalid()) {
            this.completeRefresh();
        } else {
            this.loadMoreMessages();
        }
    }

    @Override
    protected CommonSwipeAdapter<PushMsgHolder> createAdapter(ArrayList<PushMsgHolder> list) {
        // The fragment is passed as the adapter's swipe menu listener. Swiping is turned on for
        // every row.
        MessageAdapter messageAdapter = new MessageAdapter(Layout.message_module_listitem_alarm_msg, list, this.getActivity(), this);
        messageAdapter.setSwipeEnabled(true);
        return messageAdapter;
    }

    @Override
    protected int getLayoutId() {
        return Layout.message_module_alarm_message_layout;
    }

    @Override
    protected void handleResult(Message message) {
        // Replaces the adapter's rows with the list in the message. With no adapter yet, the
        // result is dropped.
        if(this.adapter == null) {
            return;
        }

        this.adapter.replaceData((List)message.obj);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void showEmptyView() {
        // With nothing to select, the host is told to disable edit mode, and only pull from start
        // is allowed, because there is no last row to page from.
        EventBus.getDefault().post(new UniMessageEvent("event_message_forbid_editmode"));
        this.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        super.showEmptyView();
    }

    @Override
    protected void hideEmptyView() {
        // Once rows exist, edit mode is allowed again and both pull directions are enabled.
        EventBus.getDefault().post(new UniMessageEvent("event_message_allow_editmode"));
        this.refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
    }

    @Override
    public void onResume() {
        if(this.adapter != null) {
            // Redraws rows with the current state of their holders when the fragment comes back
            // into view.
            this.adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marked before the cleanup below, so isInvalid rejects any handler message that is
        // already queued.
        this.destroyed = true;
        if(this.rxThread != null) {
            // Stops the worker thread and cancels each handler, so no result reaches this fragment
            // after destroy.
            this.rxThread.uninit();
            this.rxThread = null;
        }

        if(this.businessHandler != null) {
            this.businessHandler.cancle();
            this.businessHandler = null;
        }

        if(this.loadMoreHandler != null) {
            this.loadMoreHandler.cancle();
            this.loadMoreHandler = null;
        }

        if(this.refreshHandler != null) {
            this.refreshHandler.cancle();
            this.refreshHandler = null;
        }

        this.completeRefresh();
    }

    private boolean isInvalid() {
        // Counts as invalid when destroyed, detached from its activity, or not visible.
        return this.destroyed || this.getActivity() == null || !this.isVisible();
    }

    private void enableSweep() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", true);
        EventBus.getDefault().post(new UniMessageEvent("event_message_sweep_enable", bundle));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The offset of one matches the list header, as in onItemClick. If no item is found, the
        // long click is not consumed.
        final PushMsgHolder item = this.adapter.getItem(position - 1);
        if(item == null) {
            return false;
        } else {
            (new CommonAlertDialog.Builder(this.getContext())).setMessage(Strings.message_msg_del_confirm).setPositiveButton(Strings.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                    List<PushMsgHolder> deleteList = new ArrayList<>();
                    deleteList.add(item);
                    MessageLocalChannelTimeFragment.this.deleteMessages(false, deleteList);
                }
            }).setNegativeButton(Strings.mobile_common_cancel, null).setCancelable(false).show();
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dismiss only hides the banner. The count is kept, so leaving edit mode can show the
        // banner again.
        if(id == Id.dissmiss) {
            this.newLayout.setVisibility(View.GONE);
        } else if(id == Id.unknow_new_layout) {
            // Tapping the banner closes open swipes, clears the count, clears unread state, and
            // posts the refresh event that onMessageEvent handles.
            this.resetSwipeState();
            this.resetNewMessages();
            this.clearUnread();
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_alarm_message_refresh"));
        }

    }

    @Override
    public void onMenuItemClick(int position, int menuIndex, int direction) {
    }
}
