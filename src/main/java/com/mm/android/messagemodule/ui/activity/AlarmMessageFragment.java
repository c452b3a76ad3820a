/*
 * Shows one channel's alarm messages for a single day in a pull-to-refresh list, backed by a local
 * message cache and a remote message service. loadArguments fixes the device, channel, device type
 * and a window from the given alarm time to 23:59:59 of that day. On view creation the cached
 * messages are read on a background RxThread; loadFirstPage then fetches newer messages and
 * loadNextPage older ones, each saving to the cache, reloading the whole window from it and
 * posting the list to a Handler on the main thread. EventBus events from the hosting screen drive
 * edit mode, select-all, delete and mark-as-read, and cloud push events count new messages behind
 * a tip bar. The destroyed flag, isUnavailable and null checks on the handlers guard every
 * callback, because background tasks can finish after the fragment is gone.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.Color;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.display.NotificationHelper;
import com.mm.android.messagemodule.handler.MessageBaseHandler;
import com.mm.android.messagemodule.provider.MessageCacheManager;
import com.mm.android.messagemodule.provider.MessageRepository;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageListAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class AlarmMessageFragment extends BaseMessageFragment<UniAlarmMessageInfo> implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CommonSwipeAdapter.OnMenuItemClickListener {
    /**
     * newInstance writes and loadArguments reads under these keys, so the two must stay in step;
     * the device type goes under the literal key "deviceType" instead of a constant.
     */
    public static String childIdKey = "childId";
    public static String childNameKey = "childName";
    public static String deviceIdKey = "deviceId";
    public static String alarmTimeKey = "alarmTime";
    private String childName;
    private String deviceType;
    private String childId;
    private String deviceId;
    /**
     * Result handlers for the three background loads. newerHandler and olderHandler are created on
     * first use and then reused; onDestroy cancels and nulls all three, which is why worker code
     * checks each one for null before posting.
     */
    private MessageBaseHandler newerHandler;
    private MessageBaseHandler olderHandler;
    private MessageBaseHandler initHandler;
    private TextView newMessageTipText;
    private View newMessageLayout;
    /**
     * Count of cloud pushes for this device and channel since the last reset; it fills the tip
     * text and is zeroed by resetNewMessageCount.
     */
    private int newMessageCount;
    /**
     * Runs every background task in this class. It is created only in loadArguments, so with no
     * arguments it stays null and no load, delete or refresh task is started.
     */
    private RxThread taskThread;
    /**
     * Set in onDestroy; the load tasks check it right after the network query, and isUnavailable
     * checks it before any view is touched.
     */
    private boolean destroyed;
    // 起始时间与结束时间（用于界定查询区间）
    private String beginTime = null;
    /**
     * Both hold "yyyy-MM-dd HH:mm:ss" strings set in loadArguments. Cache queries use them as they
     * are, while server queries first pass them through TimeUtils.getNewRequestTime.
     */
    private String endTime = null;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (isUnavailable()) {
            return;
        }
        if (event instanceof UniMessageEvent) {
            String code = event.getCode();
            UniMessageEvent messageEvent = (UniMessageEvent) event;
            Bundle bundle = messageEvent.getBundle();
            switch (code) {
                case "event_message_editmode":
                    if (bundle != null) {
                        setEditMode(bundle.getBoolean("edit", false));
                    }
                    break;
                case "event_message_select_all": {
                    Bundle selectBundle = messageEvent.getBundle();
                    if (selectBundle != null) {
                        selectAllItems(selectBundle.getBoolean("selectAll", false));
                    }
                    break;
                }
                case "event_message_delete": {
                    // With no adapter or nothing selected, delete does nothing. Otherwise
                    // isAllSelected decides between deleting the whole time window on the server
                    // and deleting only the selected ids.
                    if (adapter == null) {
                        return;
                    }
                    List<UniAlarmMessageInfo> selected = ((AlarmMessageListAdapter) adapter).getSelectedItems();
                    if (selected != null && selected.size() != 0) {
                        deleteMessages(((AlarmMessageListAdapter) adapter).isAllSelected(), selected);
                        break;
                    }
                    return;
                }
                case "event_message_mark": {
                    if (adapter == null) {
                        return;
                    }
                    List<UniAlarmMessageInfo> selected = ((AlarmMessageListAdapter) adapter).getSelectedItems();
                    if (selected != null && !selected.isEmpty()) {
                        markAsRead(selected);
                        // The local data provider keeps one string about the last clicked message,
                        // whose first "::" field is a message id, as loadNewerMessages parses it.
                        // When a selected id occurs in that string and no "read" marker is
                        // present, "::read" is appended once and the loop stops, so the next
                        // newer-load marks it read in the database.
                        String LoadSPNews = ProviderFactory.getDMSSLocalDataProvider().getClickedMessageInfo();
                        for (int index = 0; index < selected.size(); index++) {
                            // 已选消息中包含被点击记录的消息时，补上read标识
                            if (LoadSPNews != null && LoadSPNews.contains(String.valueOf(selected.get(index).getId()))
                                    && !LoadSPNews.contains("read")) {
                                String newSPNews = LoadSPNews + "::read";
                                ProviderFactory.getDMSSLocalDataProvider().setClickedMessageInfo(newSPNews);
                                break;
                            }
                        }
                        break;
                    }
                    return;
                }
                // Also posted by onClick on the new-message tip, so tapping the tip comes back
                // here to start a refresh.
                case "event_message_new_alarm_message_refresh":
                    refreshList();
                    break;
                default:
                    break;
            }
        } else if (event instanceof MessageCenterEvent && "message_center_receive_action".equals(event.getCode())) {
            // Only the receive action is handled here; onPushMessage then filters the holder by
            // device and channel.
            onPushMessage((PushMsgHolder) ((MessageCenterEvent) event).getBundle().getSerializable("msgHolder"));
        }
    }

    /**
     * Packs the arguments that loadArguments reads. A null alarmTime makes the window start at
     * midnight of the current day.
     */
    public static AlarmMessageFragment newInstance(Date alarmTime, String channelId, String deviceId, String deviceType, String channelName) {
        AlarmMessageFragment messageFragment = new AlarmMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(alarmTimeKey, alarmTime);
        bundle.putString(childIdKey, channelId);
        bundle.putString(deviceIdKey, deviceId);
        bundle.putString(childNameKey, channelName);
        bundle.putString("deviceType", deviceType);
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are loaded before any view work so that the window strings, deviceType and
        // taskThread exist when bindViews and the first load run.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadArguments();
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化装载本地消息
        loadLocalMessages();
    }

    /**
     * Builds the query window. Example: an alarm time of 14:30:05 gives beginTime at 14:30:05 and
     * endTime at 23:59:59 of that same day. With no arguments every field stays unset and
     * taskThread stays null.
     */
    private void loadArguments() {
        if (getArguments()==null) {
            return;
        }

        this.destroyed = false;
        this.childId =getArguments().getString(childIdKey);
        this.deviceId=getArguments().getString(deviceIdKey);
        this.deviceType=getArguments().getString("deviceType");
        this.childName = getArguments().getString(childNameKey);
        Date dateTime =(Date) getArguments().getSerializable(alarmTimeKey);
        Calendar cal = Calendar.getInstance();
        if( dateTime!= null) {
            cal.setTime(dateTime);
        } else {
            // Calendar.set with these fields leaves the current milliseconds in place, but the
            // seconds-level format below drops them.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            dateTime = cal.getTime();
        }
        // The end is built from the begin's calendar day, so the window never crosses midnight.
        cal.set(cal.get(Calendar.YEAR) , cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        Date endTime = cal.getTime();
        this.beginTime = TimeUtils.Date2String(dateTime,"yyyy-MM-dd HH:mm:ss");
        this.endTime = TimeUtils.Date2String(endTime,"yyyy-MM-dd HH:mm:ss");
        taskThread = new RxThread();
        // Tells listeners at once whether swipe-to-delete is allowed, using the same rule
        // createAdapter later applies to the adapter.
        this.postSweepEnable(deviceType,deviceId, childId);
    }

    private void bindViews(View rootView) {
        initListView();
        bindNewMessageViews(rootView);
        // The list starts in its empty state, which forbids edit mode and allows only
        // pull-from-start, until cached or loaded messages hide it.
        showEmptyView();
    }

    private void initListView() {
        // The click handlers below subtract one from the list position before indexing adapter
        // data, treating row 0 as a non-data row.
        ListView listView = refreshLayout.getRefreshableView();
        listView.setOnItemLongClickListener(this);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(this);
    }

    private void bindNewMessageViews(View rootView) {
        newMessageTipText = (TextView) rootView.findViewById(R.id.unknow_message_num);
        newMessageLayout = rootView.findViewById(R.id.unknow_new_layout);
        // Dismiss only hides the tip; the tip layout itself resets the count and refreshes, as
        // handled in onClick.
        rootView.findViewById(R.id.dissmiss).setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }

    /**
     * Reads the cached messages for the window on taskThread, stamps them with this channel's ids
     * and name, and on the main thread installs a new adapter only when some exist. what 1 means
     * the read succeeded; in that case refreshList always follows, so the server is asked for
     * newer messages even when the cache was empty. Any other what shows the init-failed toast.
     */
    private void loadLocalMessages() {

        // 加载本地消息
        initHandler = new MessageBaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null) {
                    return;
                }

                hideProgressDialog();
                if (msg.what == 1) {
                    @SuppressWarnings("unchecked")
                    List<UniAlarmMessageInfo> messages = (List<UniAlarmMessageInfo>) msg.obj;
                    if (messages != null&& !messages.isEmpty()) {
                        hideEmptyView();
                        // The adapter gets its own copy, separate from the list produced by the
                        // worker task.
                        adapter = createAdapter(new ArrayList<>(messages));
                        refreshLayout.setAdapter(adapter);
                    }

                    refreshList();
                } else {
                    toast(R.string.message_message_initfailed, 0);
                }
            }
        };
        BaseRxOnSubscribe taskRunnable = new BaseRxOnSubscribe(initHandler) {
            @Override
            public void doTask() throws BusinessException {
                // 加载缓存消息
                List<UniAlarmMessageInfo> messages = MessageCacheManager.getInstance().loadAndCacheAlarmMessages(MessageRepository.getChildType(deviceType).ordinal(), deviceId, childId, beginTime, endTime);
                fillMessageInfo(deviceId, childId, childName, messages);
                // 将缓存消息加入视图
                if (initHandler != null) {
                    // initHandler is checked again because onDestroy can null it while this runs
                    // on the worker thread.
                    initHandler.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
        if (taskThread != null) {
            taskThread.createThread(taskRunnable);
        }
    }

    /**
     * Pull-down path. The id of the first list row, or -1 for an empty list, is sent as the upper
     * offset with -1 as the lower one to ask for up to 100 newer messages in the window. Any
     * results are saved, a pending read mark is applied, and then the whole window is reloaded
     * from the cache and posted. The handler gets what 1 with the list, what 2 with 4003 in both
     * args when the cache is empty, or a bare what 2 when the cache load fails.
     */
    private void loadNewerMessages() {
        if (newerHandler == null) {
            newerHandler = new MessageBaseHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isUnavailable()) {
                        return;
                    }

                    handleRefreshResult(msg);
                }
            };
        }

        BaseRxOnSubscribe taskRunnable = new BaseRxOnSubscribe(newerHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<UniAlarmMessageInfo> messages;
                // -1 means no local rows, which saveLoadedMessages treats as a first fill of the
                // cache.
                long firstId1 = -1;

                // 第一条消息id
                if (adapter != null) {
                    messages = adapter.getData();
                    if (messages != null && !messages.isEmpty()) {
                        UniAlarmMessageInfo firstMessage = messages.get(0);
                        firstId1 = firstMessage.getId();
                    }
                }

                // 向服务器请求更新消息
                messages = queryMessages(MessageRepository.getChildType(deviceType).ordinal(), deviceId, childId, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(beginTime, "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), -1, firstId1);
                // If the fragment was destroyed during the network call, nothing is saved or
                // posted.
                if (destroyed) {
                    return;
                }
                // 返回结果不空则缓存数据
                if (messages != null && !messages.isEmpty()) {
                    // With an empty server result nothing is saved, but the cache reload below
                    // still runs and refreshes the list.
                    saveLoadedMessages(messages, MessageRepository.getChildType(deviceType).ordinal(), firstId1);
                }

                //加载之前先更新用户已读消息的数据库
                List<Long> messageReads = new ArrayList<>();
                String LoadSPNews = ProviderFactory.getDMSSLocalDataProvider().getClickedMessageInfo();
                if (LoadSPNews != null && LoadSPNews.length() > 0) {
                    //检测需要更新内容是否包含read标识
                    String[] splitNews = LoadSPNews.split("::");
                    if(LoadSPNews.contains("read")) {
                        messageReads.add(Long.valueOf(splitNews[0]));
                        messageManager.markAlarmMessagesRead(MessageRepository.getChildType(deviceType).ordinal(), messageReads);
                    }
                }

                // 再去获取本地缓存的消息
                messageManager.loadAlarmMessages(MessageRepository.getChildType(deviceType).ordinal(), deviceId, childId, beginTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (newerHandler != null) {
                            newerHandler.obtainMessage(2).sendToTarget();
                        }
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> messages) {
                        deliverMessages(messages);
                    }

                    /**
                     * 将本地(+最新)消息返回，更新列表
                     */
                    public void deliverMessages(List<UniAlarmMessageInfo> messages) {
                        fillMessageInfo(deviceId, childId, childName, messages);
                        if (newerHandler == null) {
                            return;
                        }

                        if (messages == null || messages.isEmpty()) {
                            // An empty cache is reported as a failure, with 4003 in both arg1 and
                            // arg2.
                            newerHandler.obtainMessage(2, 4003, 4003, messages).sendToTarget();
                            return;
                        }

                        newerHandler.obtainMessage(1, 0, 0, messages).sendToTarget();
                    }
                });
            }
        };
        if (taskThread != null) {
            taskThread.createThread(taskRunnable);
        }
    }

    /**
     * Pull-up path. The cursor is one second before the last row's time together with its id, or
     * endTime and -1 when the list is empty. The cache is asked for a message in beginTime to
     * cursor, and that message's id, or -1, bounds the server query from below. The results are
     * saved according to how they meet the cached runs, and then the whole window is reloaded from
     * the cache and posted to handleLoadMoreResult.
     */
    private void loadOlderMessages() {
        if (olderHandler == null) {
            olderHandler = new MessageBaseHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isUnavailable()) {
                        return;
                    }

                    handleLoadMoreResult(msg);
                }
            };
        }
        BaseRxOnSubscribe taskRunnable = new BaseRxOnSubscribe(olderHandler) {
            @Override
            public void doTask() throws BusinessException {
                long lastId1 = -1;
                // 本地最后一条消息时间
                String timeString = endTime;
                // 本地最后一条消息id
                if (adapter != null) {
                    List<UniAlarmMessageInfo> messages = adapter.getData();
                    if (messages != null && !messages.isEmpty()) {
                        UniAlarmMessageInfo lastMessage = messages.get(messages.size() - 1);
                        // Example: a last row at 10:15:30 gives a cache search up to 10:15:29, so
                        // that row itself is not found again.
                        timeString = TimeUtils.long2String(TimeUtils.stringToDate(lastMessage.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime() - 1000, "yyyy-MM-dd HH:mm:ss");
                        lastId1 = lastMessage.getId();
                    }
                }

                UniAlarmMessageInfo nextMessage = MessageCacheManager.getInstance().queryLatestAlarmMessage(MessageRepository.getChildType(deviceType).ordinal(), deviceId, childId, beginTime, timeString);
                long lastId2 = -1;
                List<UniAlarmMessageInfo> messages;
                if (nextMessage != null) {
                    lastId2 = nextMessage.getId();
                }

                // 将本地最后一条消息id和本地下一条缓存消息id带入请求
                messages = queryMessages(MessageRepository.getChildType(deviceType).ordinal(), deviceId, childId, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(beginTime, "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), lastId1, lastId2);
                if (destroyed) {
                    return;
                }

                if (messages == null || messages.isEmpty()) {
                    // No new messages and no cached message below means nothing more exists, so
                    // the load ends with what 2 and 4003. If a cached message does lie below, the
                    // empty result means the two runs touch, and saveMessagesInRange clears the
                    // flags at the join without adding rows.
                    if (lastId2 == -1) {
                        if (olderHandler != null) {
                            olderHandler.obtainMessage(2, 4003, 4003, messages).sendToTarget();
                        }
                        return;
                    }

                    saveMessagesInRange(messages, MessageRepository.getChildType(deviceType).ordinal(), deviceId, childId, beginTime, endTime, lastId1, lastId2);
                } else {
                    // A cached message below and fewer than 100 results (the page size in
                    // queryMessages) means the gap was filled completely, so the runs are joined.
                    // A full page of 100 may leave a gap, so the new bottom is flagged as a run
                    // edge instead.
                    if (lastId2 == -1) {
                        //本地没有更早的缓存消息
                        saveOlderMessages(messages, MessageRepository.getChildType(deviceType).ordinal(), lastId1);
                    } else {
                        //非首次取得不足100条
                        if (messages.size() < 100) {
                            //本地插入并更新上下消息的标志位
                            saveMessagesInRange(messages, MessageRepository.getChildType(deviceType).ordinal(), deviceId, childId, beginTime, endTime, lastId1, lastId2);
                        } else {
                            //非首次取得100条，更新标志后存入
                            saveOlderMessages(messages, MessageRepository.getChildType(deviceType).ordinal(), lastId1);
                        }

                    }
                }

                // Reloads the whole window whatever was saved above; the list is posted with what
                // 1 even when it is empty.
                messageManager.loadAlarmMessages(MessageRepository.getChildType(deviceType).ordinal(), deviceId, childId, beginTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (olderHandler != null) {
                            olderHandler.obtainMessage(2).sendToTarget();
                        }
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> messages) {
                        deliverMessages(messages);
                    }

                    /**
                     * 将本地(+最新)消息返回，更新列表
                     */
                    public void deliverMessages(List<UniAlarmMessageInfo> messages) {
                        fillMessageInfo(deviceId, childId, childName, messages);
                        if (olderHandler != null) {
                            olderHandler.obtainMessage(1, 0, 0, messages).sendToTarget();
                        }

                    }
                });
            }
        };
        if (taskThread != null) {
            taskThread.createThread(taskRunnable);
        }
    }

    /**
     * completeRefresh first ends any refresh in progress. Edit mode keeps only pull-from-end and
     * hides the tip; leaving it restores both pull directions and shows the tip again if pushes
     * arrived in the meantime.
     */
    private void setEditMode(boolean editMode) {
        if (adapter != null) {
            ((AlarmMessageListAdapter) adapter).setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }

        completeRefresh();
        if (editMode) {
            refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            updateNewMessageTip(View.GONE);
        } else {
            refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
            if (newMessageCount > 0) {
                updateNewMessageTip(View.VISIBLE);
            }
        }
    }

    private void selectAllItems(boolean isSelected) {
        if (adapter == null) {
            return;
        }

        ((AlarmMessageListAdapter) adapter).setAllSelected(isSelected);
    }

    /**
     * Deletes on the server on taskThread, then updates the cache, then updates the list on the
     * main thread. isAll uses the range delete over the whole window, which also removes messages
     * not yet loaded into the list; otherwise it deletes by id. The Ap child type uses its own
     * endpoints. A false result from the server posts what 2, which logs the error tip and shows
     * the delete-failed toast.
     */
    private void deleteMessages(final boolean isAll, final List<UniAlarmMessageInfo> messages) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        final Handler resultHandler = new MessageBaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isUnavailable()) {
                    return;
                }

                cancelProgressDialog();
                if (msg.what == 1) {
                    ((AlarmMessageListAdapter) adapter).deleteSelected();
                    EventBus.getDefault().post(new UniMessageEvent("event_message_delete_change"));
                    //删除成功，退出编辑模式
                    EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
                    setEditMode(false);
                    if (isAll) {
                        adapter.clearData();
                    } else {
                        adapter.getData().removeAll(messages);
                    }
                    // An emptied list shows the empty view and starts a refresh so newer server
                    // messages can appear.
                    if (adapter.getCount() == 0) {
                        showEmptyView();
                        refreshList();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    new MessageCenterEvent("message_center_refresh_cloud_action").notifyEvent();
                    return;
                }
                LogUtil.d("Message", "error code:" + BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                toast(R.string.message_message_deletefailed, 0);
            }
        };
        BaseRxOnSubscribe taskRunnable = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result;
                if (isAll) {
                    if(UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageRepository.getChildType(deviceType).ordinal()){
                        result = ProviderFactory.getSaasProvider().deleteApMessagesInRange(deviceId, childId, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(beginTime, "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), MessageRepository.TIMEOUT_MS);
                    }else {
                        result = ProviderFactory.getSaasProvider().deleteAlarmMessagesInRange(deviceId, childId, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(beginTime, "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), MessageRepository.TIMEOUT_MS);
                    }
                } else {
                    List<Long> messageId = new ArrayList<>();
                    for (UniAlarmMessageInfo message : messages) {
                        messageId.add(message.getId());
                    }
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageRepository.getChildType(deviceType).ordinal()) {
                        result = ProviderFactory.getSaasProvider().deleteApMessages(deviceId, childId, messageId, MessageRepository.TIMEOUT_MS);
                    } else {
                        result = ProviderFactory.getSaasProvider().deleteAlarmMessages(deviceId, childId, messageId, MessageRepository.TIMEOUT_MS);
                    }
                }
                if (!result) {
                    resultHandler.obtainMessage(2).sendToTarget();
                    return;
                }

                // The cache is changed only after the server confirms the delete, so a failed
                // delete leaves the cache untouched.
                if (isAll) {
                    // clear all the cache messages
                    MessageCacheManager.getInstance().clearAlarmMessages(MessageRepository.getChildType(deviceType).ordinal(), deviceId, childId, beginTime, endTime);
                } else {
                    // remove the deleted messages from cache
                    MessageCacheManager.getInstance().removeAlarmMessages(MessageRepository.getChildType(deviceType).ordinal(), messages);
                    //更新删除消息后的本地读取标志位
                    List<UniAlarmMessageInfo> listAlarmMessages = MessageCacheManager.getInstance().getAlarmMessageList(true);
                    if (listAlarmMessages != null && !listAlarmMessages.isEmpty()) {
                        if (listAlarmMessages.size() == 1) {
                            MessageCacheManager.getInstance().updateAlarmReadType(MessageRepository.getChildType(deviceType).ordinal(), listAlarmMessages.get(0).getId(), 3);
                        } else {
                            MessageCacheManager.getInstance().updateAlarmReadType(MessageRepository.getChildType(deviceType).ordinal(), listAlarmMessages.get(0).getId(), 2);
                            MessageCacheManager.getInstance().updateAlarmReadType(MessageRepository.getChildType(deviceType).ordinal(), listAlarmMessages.get(listAlarmMessages.size() - 1).getId(), 1);
                        }
                    }
                }

                resultHandler.obtainMessage(1).sendToTarget();
            }
        };
        if (taskThread != null) {
            taskThread.createThread(taskRunnable);
        }
    }

    /**
     * Also used by a normal click on an unread row, so a single click likewise posts the
     * exit-edit-mode event and resets the pull mode.
     */
    private void markAsRead(List<UniAlarmMessageInfo> messages) {
        // 标记已读
        List<Long> messageIds = new ArrayList<>();
        for (UniAlarmMessageInfo messageInfo : messages) {
            messageIds.add(messageInfo.getId());
        }
        messageManager.markAlarmMessagesRead(MessageRepository.getChildType(deviceType).ordinal(),messageIds);
        //标记已读，退出编辑模式
        EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
        setEditMode(false);
    }

    /**
     * Field 1 of the event viewer's message is the device id as the push path gives it: for a
     * cloud device its stored id + 1000000, which the device provider's getChannelCount(serial)
     * returns.
     */
    private void openChannelPage(UniAlarmMessageInfo alarmMessage) {
        if (ProviderFactory.getDeviceProvider().isOnline(alarmMessage.getDeviceId())) {
            // The routed string is name::channel count for the device id::child id::alarm
            // type::time, with "::" between fields.
            StringBuilder msg = new StringBuilder();
            msg.append(alarmMessage.getName()).append("::").append(ProviderFactory.getDeviceProvider().getChannelCount(alarmMessage.getDeviceId())).append("::").append(alarmMessage.getChildId()).append("::")
                    .append(alarmMessage.getAlarmMessageType()).append("::").append(alarmMessage.getTimeStr());
            ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity").withString("msg", msg.toString()).navigation();
        } else {
            StringBuilder msg = new StringBuilder();
            msg.append(alarmMessage.getName()).append("::").append(ProviderFactory.getDeviceProvider().getChannelCount(alarmMessage.getDeviceId())).append("::").append(alarmMessage.getChildId()).append("::")
                    .append(alarmMessage.getAlarmMessageType()).append("::").append(alarmMessage.getTimeStr());
            ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity").withString("msg", msg.toString()).navigation();
        }
    }

    /**
     * Opens the peripheral message screen with the message, the device type and the switch-support
     * flag set to true.
     */
    private void openPeripheralMessage(UniAlarmMessageInfo alarmMessage) {
        Intent startIntent = new Intent(this.getActivity(), AlarmPeripheralMessageActivity.class);
        startIntent.putExtra("MESSAGE_INFO", alarmMessage);
        startIntent.putExtra("deviceType", deviceType);
        startIntent.putExtra("is_message_switch_support", true);
        startActivity(startIntent);
    }

    /**
     * True only when an adapter exists and has at least one row.
     */
    public boolean hasMessages() {
        return adapter != null && adapter.getCount() > 0;
    }

    /**
     * 收到本通道的云端推送消息时累计新消息数，非编辑模式下显示新消息提示
     */
    private void onPushMessage(PushMsgHolder holder) {
        // The count grows even in edit mode; only the tip is held back there, and
        // setEditMode(false) shows it again.
        if ((holder.ismIsCloud()) && (deviceId.equals(holder.getmStrUID())) && (childId.equals(holder.getmStrChnNum()))) {
            newMessageCount++;
            LogHelper.d("blue", "cloud mNewMsgNum = " + newMessageCount, null);
            if (adapter == null || (adapter != null && !((AlarmMessageListAdapter) adapter).editMode)) {
                updateNewMessageTip(View.VISIBLE);
            }
        }
    }

    /**
     * Ends the current refresh, then 200 ms later switches to pull-from-start so that
     * setRefreshing(true) starts a top refresh, and finally restores both pull directions. The
     * Handler is bound to the calling thread, which is the main thread in every caller here.
     */
    private void refreshList() {
        completeRefresh();
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    refreshLayout.setRefreshing(true);
                    refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 200);
        }
    }

    private void completeRefresh() {
        if (refreshLayout != null) {
            refreshLayout.onRefreshComplete();
        }
    }

    /**
     * The tip is hidden before the count is zeroed.
     */
    private void resetNewMessageCount() {
        updateNewMessageTip(View.GONE);
        newMessageCount = 0;
    }

    /**
     * Nothing is updated once the activity is gone or finishing. The text is refreshed with the
     * current count even when the tip is being hidden.
     */
    private void updateNewMessageTip(int visibility) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (newMessageTipText != null) {
            newMessageTipText.setText(String.format(getString(R.string.message_message_list_newmsgandclickedupdate), newMessageCount));
        }

        if (newMessageLayout != null) {
            newMessageLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position -= 1;
        if (((AlarmMessageListAdapter) adapter).editMode) {
            CheckBox selectCheckBox = (CheckBox) view.findViewById(R.id.delete_checkbox);
            if (selectCheckBox != null) {
                selectCheckBox.toggle();
            }
            int selectCount = ((AlarmMessageListAdapter) adapter).getSelectedItems().size();
            int totalCount = adapter.getCount();
            //编辑模式下，勾选条目总数变化
            EventBus.getDefault().post(new UniMessageEvent("event_message_selectcount_change", selectCount, totalCount));
        } else {
            // 如果当前条目的删除键展开了，则收起它
            if (adapter.resetSwipes()) {
                return;
            }

            // 双击不跳转到详情
            if (UIUtils.isFastDoubleClick()) {
                return;
            }

            UniAlarmMessageInfo messageInfo = adapter.getItem(position);
            // 如果未读，需要标记已读
            if (messageInfo.getReadType() != UniMessageInfo.ReadType.Readed) {
                List<UniAlarmMessageInfo> mArrayList = new ArrayList<>();
                mArrayList.add(messageInfo);
                markAsRead(mArrayList);
            }
            String LoadSPNews = ProviderFactory.getDMSSLocalDataProvider().getClickedMessageInfo();
            //此条消息已被点击，存储被点击消息的信息
            if (LoadSPNews != null && LoadSPNews.contains(String.valueOf(messageInfo.getId()))) {
                //检测需要更新内容是否包含read标识，若不包含更新
                if (!LoadSPNews.contains("read")) {
                    String newSPNews = LoadSPNews + "::" + "read";
                    ProviderFactory.getDMSSLocalDataProvider().setClickedMessageInfo(newSPNews);
                }
            }


            // Ap及BoxChild类型的报警
            if (MessageRepository.getChildType(deviceType) == UniChannelLatestMessageInfo.ChildType.Ap || MessageRepository.getChildType(deviceType) == UniChannelLatestMessageInfo.ChildType.BoxChild) {
                if (messageInfo.hasLinkage()) {
                    openPeripheralMessage(messageInfo);
                }
            }
            // 其他类型报警
            else {
                if (!NotificationHelper.isNotifiableAlarm(messageInfo.getAlarmMessageType())) {
                    return;
                }

                // 电量报警直接显示其详细信息
                if (NotificationHelper.isPowerAlarm(messageInfo.getAlarmMessageType())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DetailActivity.class);
                    intent.putExtra("general_message_detail", true);
                    intent.putExtra("MESSAGE_INFO", messageInfo);
                    startActivity(intent);
                } else {
                    // 设备报警不跳转
                    if ("-1".equals(messageInfo.getChildId())) {
                        return;
                    }

                    // 其它类型报警则跳入设备、通道对应的视图
                    openChannelPage(messageInfo);
                }
            }
        }
    }

    @Override
    protected void loadFirstPage() {
        if (isUnavailable()) {
            completeRefresh();
            return;
        }

        resetNewMessageCount();
        loadNewerMessages();
    }

    @Override
    protected void loadNextPage() {
        if (isUnavailable()) {
            completeRefresh();
            return;
        }

        loadOlderMessages();
    }

    @Override
    protected CommonSwipeAdapter<UniAlarmMessageInfo> createAdapter(ArrayList<UniAlarmMessageInfo> messages) {
        AlarmMessageListAdapter listAdapter = new AlarmMessageListAdapter(R.layout.message_module_listitem_alarm_msg, messages, deviceType, getActivity(), this);
        listAdapter.setSwipeEnabled(isSweepEnabled(deviceType, deviceId, childId));
        return listAdapter;
    }

    @Override
    public void onMenuItemClick(int menuType, int groupPosition, int childPosition) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        UniAlarmMessageInfo message = adapter.getItem(childPosition);
        List<UniAlarmMessageInfo> messages = new ArrayList<>();
        messages.add(message);
        deleteMessages(false, messages);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.unknow_new_layout) {
            resetSwipeState();
            resetNewMessageCount();
            clearUnread();
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_alarm_message_refresh"));
        } else if (viewId == R.id.dissmiss) {
            newMessageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_alarm_message_layout;
    }

    @Override
    protected void handleResult(Message msg) {
        if (adapter == null) {
            return;
        }


        adapter.replaceData((List<UniAlarmMessageInfo>) msg.obj);
        ((AlarmMessageListAdapter) adapter).refreshFirstDeviceName();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void showEmptyView() {
        //没有消息，禁止编辑模式
        EventBus.getDefault().post(new UniMessageEvent("event_message_forbid_editmode"));
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        super.showEmptyView();
    }

    @Override
    protected void hideEmptyView() {
        //有消息，允许编辑模式
        EventBus.getDefault().post(new UniMessageEvent("event_message_allow_editmode"));
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
    }

    @Override
    public void onResume() {
        if (adapter != null) {
            ((AlarmMessageListAdapter) adapter).refreshFirstDeviceName();
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.destroyed = true;
        if (taskThread != null) {
            taskThread.uninit();
            taskThread = null;
        }

        if (newerHandler != null) {
            newerHandler.cancle();
            newerHandler = null;
        }

        if (olderHandler != null) {
            olderHandler.cancle();
            olderHandler = null;
        }

        if (initHandler != null) {
            initHandler.cancle();
            initHandler = null;
        }
        completeRefresh();
    }

    /**
     * Hidden or detached fragments count as unavailable, so a load finishing while the fragment is
     * off screen posts nothing.
     */
    private boolean isUnavailable() {
        return (destroyed || getActivity() == null || !isVisible());
    }

    /**
     * Saves a pull-down batch, where index 0 is the top row. Flag bit 2 marks a cached run's top
     * message and bit 1 its bottom. With no local rows the batch becomes a new run with both edges
     * marked. Fewer than 100 rows reach the old top, so its bit 2 is cleared; example: 40 new rows
     * above local id 500 leave 500 unmarked and give bit 2 to the new first row. A full page of
     * 100 marks both edges and clears the cache first. The result is always true.
     */
    private boolean saveLoadedMessages(List<UniAlarmMessageInfo> messages, int channelType, long offsetId) {
        MessageCacheManager cacheManager = MessageCacheManager.getInstance();
        UniAlarmMessageInfo topMessage = messages.get(0);
        UniAlarmMessageInfo bottomMessage = messages.get(messages.size() - 1);

        // 标记顶部的消息
        NotificationHelper.setFlagBit2(topMessage);

        // 本地没有消息，取得的消息全部存入数据库
        if (offsetId == -1) {
            // 标记底部的消息
            NotificationHelper.setFlagBit1(bottomMessage);
        } else {
            if (messages.size() < 100) {
                // 不足100条，清除本地原第一条消息的标志位
                UniAlarmMessageInfo localLatestMessage = cacheManager.getAlarmMessage(channelType, offsetId);
                if (localLatestMessage != null) {
                    NotificationHelper.clearFlagBit2(localLatestMessage);
                    // updateAlarmReadType is passed the changed query flag, which writes the
                    // cleared bit back to the cache.
                    MessageCacheManager.getInstance().updateAlarmReadType(channelType, localLatestMessage.getId(), localLatestMessage.getQueryFlag());
                }
            } else {
                // 取满100条，重新标记首尾并清空缓存
                NotificationHelper.setFlagBit2(topMessage);
                NotificationHelper.setFlagBit1(bottomMessage);
                cacheManager.clearAlarmCache();
            }
        }
        cacheManager.saveAlarmMessages(channelType, messages);
        return true;
    }

    /**
     * Saves a pull-up batch that does not reach older cached rows: the new bottom gets bit 1, and
     * the old bottom row (offsetId) loses its bit 1 because the run now continues below it. An
     * offsetId that is not in the cache skips the clearing step.
     */
    private boolean saveOlderMessages(List<UniAlarmMessageInfo> messages, int channelType, long offsetId) {
        // 标记底部的消息
        MessageCacheManager cacheManager = MessageCacheManager.getInstance();
        UniAlarmMessageInfo bottomMessage = messages.get(messages.size() - 1);
        NotificationHelper.setFlagBit1(bottomMessage);

        // 取消上次保留的消息的标志位，并存入数据库
        UniAlarmMessageInfo localLatestMessage = cacheManager.getAlarmMessage(channelType, offsetId);
        if (localLatestMessage != null) {
            NotificationHelper.clearFlagBit1(localLatestMessage);
            MessageCacheManager.getInstance().updateAlarmReadType(channelType, localLatestMessage.getId(), localLatestMessage.getQueryFlag());
        }
        cacheManager.saveAlarmMessages(channelType, messages);
        return true;
    }

    /**
     * Joins two cached runs: the lower neighbour (downOffsetId) loses its top mark and the upper
     * one (upOffsetId) loses its bottom mark. Any new rows between them are saved, and the window
     * is then re-read into the cache manager. With an empty list only the flags change.
     */
    private boolean saveMessagesInRange(List<UniAlarmMessageInfo> messages, int channelType, String deviceId, String channelId, String beginTime, String endTime, long upOffsetId, long downOffsetId) {
        // 取消下部消息的标志位
        MessageCacheManager cacheManager = MessageCacheManager.getInstance();
        UniAlarmMessageInfo lowerMessage = cacheManager.getAlarmMessage(channelType, downOffsetId);
        if (lowerMessage != null) {
            NotificationHelper.clearFlagBit2(lowerMessage);
            MessageCacheManager.getInstance().updateAlarmReadType(channelType, lowerMessage.getId(), lowerMessage.getQueryFlag());
        }

        // 取消上部消息的标志位
        UniAlarmMessageInfo upperMessage = cacheManager.getAlarmMessage(channelType, upOffsetId);
        if (upperMessage != null) {
            NotificationHelper.clearFlagBit1(upperMessage);
            MessageCacheManager.getInstance().updateAlarmReadType(channelType, upperMessage.getId(), upperMessage.getQueryFlag());
        }
        if (messages != null && !messages.isEmpty()) {
            cacheManager.saveAlarmMessages(channelType, messages);
        }
        // 重新查询本地一次
        MessageCacheManager.getInstance().loadAndCacheAlarmMessages(channelType, deviceId, channelId, beginTime, endTime);
        return true;
    }

    /**
     * The Ap child type uses the Ap endpoint. The page size of 100 is the figure the saving code
     * checks against. The newer-load passes (-1, first id) and the older-load passes (last id,
     * next cached id). Every result is stamped with this channel's ids and name before it is
     * returned.
     */
    private List<UniAlarmMessageInfo> queryMessages(int channeltype, String deviceId, String channelId, String beginTime, String endTime, long lowerOffsetId, long upperOffsetId) throws BusinessException {
        List<UniAlarmMessageInfo> messages;
        if(UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == channeltype){
            messages = ProviderFactory.getSaasProvider().loadApMessages(deviceId, channelId, beginTime, endTime, lowerOffsetId, upperOffsetId, 100, MessageRepository.TIMEOUT_MS);
        }else {
            messages = ProviderFactory.getSaasProvider().loadAlarmMessages(deviceId, channelId, beginTime, endTime, lowerOffsetId, upperOffsetId, 100, MessageRepository.TIMEOUT_MS);
        }
        fillMessageInfo(deviceId, channelId, childName, messages);
        return messages;
    }

    /**
     * Posts the swipe permission as "enable" in a bundle.
     */
    private void postSweepEnable(String deviceType,String deviceId,String childId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", isSweepEnabled(deviceType, deviceId, childId));
        EventBus.getDefault().post(new UniMessageEvent("event_message_sweep_enable", bundle));
    }

    /**
     * With an empty deviceType the channel's share state decides, and a missing channel also
     * allows swiping. Otherwise the device looked up by serial decides, and a missing device does
     * not allow it. Only share state 4 counts as allowed, NumberFormatException and
     * BusinessException both allow swiping, and every other case returns false.
     */
    private boolean isSweepEnabled(String deviceType,String deviceId,String channelId) {
        try {
            //单通道模式
            if (TextUtils.isEmpty(deviceType)) {
                //判断设备共享权限
                UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getChannelCacheProvider().queryChannel(deviceId, channelId);
                //默认放开所有权限
                if (channelInfo == null || channelInfo.getShareState() == 4) {
                    return true;
                }
            } else {
                //多通道模式
                //判断设备共享权限
                UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCacheProvider().getDeviceInfoBySnCode(deviceId);

                //共享状态为4时放开权限
                if (deviceInfo != null && deviceInfo.getShareState() == 4) {
                    return true;
                }
            }
        } catch (NumberFormatException | BusinessException e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Overwrites device id, child id and name on every message and always uses the fragment's
     * deviceType as the child type; null or empty lists are left alone.
     */
    private void fillMessageInfo(String deviceId, String channelId, String channelName, List<UniAlarmMessageInfo> messages) {
        if (messages != null && !messages.isEmpty()) {
            // 将消息所属的设备id、通道id、通道名、类型存入消息中
            for (UniAlarmMessageInfo info : messages) {
                info.setDeviceId(deviceId);
                info.setChildId(channelId);
                info.setName(channelName);
                info.setChildType(deviceType);
            }
        }
    }

    /**
     * Long-press on a shared device returns false, so the press is not consumed. Otherwise a
     * non-cancelable confirmation dialog is shown, and confirming deletes just this message.
     */
    private boolean onItemLongClick(final UniAlarmMessageInfo messageInfo) {
        // 该设备不允许删除报警消息
        if(ProviderFactory.getDeviceProvider().isShared(messageInfo.getDeviceId())) {
            return false;
        }

        new CommonAlertDialog.Builder(getContext())
                .setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        List<UniAlarmMessageInfo> messages = new ArrayList<>();
                        messages.add(messageInfo);
                        deleteMessages(false, messages);
                    }
                })
                .setNegativeButton(R.string.mobile_common_cancel, null)
                .setCancelable(false)
                .show();
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        UniAlarmMessageInfo messageInfo = adapter.getItem(position-1);
        if(messageInfo==null)
            return false;
        return onItemLongClick(messageInfo);
    }
}
