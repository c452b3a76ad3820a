/*
 * Shows the user's push and alarm messages for one of four modes, opens the matching detail screen
 * when a row is tapped, and deletes single messages, whole groups or stored images on request.
 * onCreateView builds the list, the alarm-type popup and the alarm-cancel popup, then reads any
 * launch arguments (source 8, source 10 or a push event) that jump straight to a detail screen.
 * Every reload goes through refreshList and loadMessages, which build and sort a new list on a
 * pool thread under a shared lock and send it to the main handler with what 10. That handler
 * replaces messageList and the adapter's list together. Camera rows keep the raw '::'-separated
 * message in a view's hint; the tap handler reads it back, sets its read flag and stores it again.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.AlarmTypeItem;
import com.mm.android.messagemodule.common.AlarmTypePopup;
import com.mm.android.messagemodule.common.CCTVMessageBean;
import com.mm.android.messagemodule.common.DoorMessageBean;
import com.mm.android.messagemodule.common.DownFacePictureTask;
import com.mm.android.messagemodule.common.MessageBean;
import com.mm.android.messagemodule.common.MessageLoader;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.dmss.message.MessageReceiveEvent;
import com.mm.android.mobilecommon.entity.alarmbox.CancelMessageAlarm;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;
import com.mm.buss.cctv.alarminput.AlarmInputGetTask;
import com.mm.db.AlarmPartDao;
import com.mm.db.MessageDb;
import com.mm.db.Messages;
import com.mm.db.PushMessageDao;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the cancel-alarm listener so that the CancelMessageAlarm task started from the
 * alarm-cancel popup reports back through onCancelMessageAlarmResult.
 */
public class PushFragment extends BaseMvpFragment implements CancelMessageAlarm.OnCancelMessageAlarmListener {
    private Activity activity;
    private View deleteView;
    private String facePicturePath;
    /**
     * Holds CCTVMessageBean, DoorMessageBean and MessageBean items. The handler replaces the whole
     * list after each load, so code must read the field again rather than keep an older reference.
     */
    private List<Object> messageList = new ArrayList<>();
    private PushMessageAdapter pushAdapter;
    private ProgressDialog deleteProgressDialog;
    private AlarmTypePopup alarmTypePopup;
    /**
     * Holds the face thumbnail decoded most recently. Each face row overwrites it, and onDestroy
     * recycles whatever it holds at that point.
     */
    private Bitmap faceBitmap;
    private BitmapFactory.Options bitmapOptions;
    /**
     * Value of the chosen alarm-type filter, starting at 'all'. The delete actions read it to
     * decide which messages and image folders to remove.
     */
    private String alarmTypeFilter;
    /**
     * Set only by the AlarmLocal lookup in the tap handler. openPushDetail passes it to the detail
     * screens, and showPushDetail sets it back to null when it ends.
     */
    private int[] linkChannelNums;
    private PullToRefreshListView listView;
    private View emptyView;
    private View alarmCancelView;
    private PopupWindow alarmCancelPopup;
    /**
     * Message mode from the app provider: 0 all, 1 camera, 2 door, and any other value alarm. It
     * selects both the loader in loadMessages and the delete action that runs.
     */
    private int pushMode;
    private TextView modeNameText;
    private View contentView;
    /**
     * When non-empty, it limits the alarm-cancel popup to devices whose IP address is in this
     * list.
     */
    private List<String> alarmBoxIps;
    /**
     * Makes background loads run one after another, so two refreshes never build lists at the same
     * time.
     */
    private Object lock = new Object();
    /**
     * Bound to the looper of the thread that constructs the fragment. loadMessages sends it what
     * 10 with the finished, sorted list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Swaps the new list into both the field and the adapter before notifying, so getCount
            // and getView read the same data. It then hides the loading dialog and switches
            // between the empty view and the list.
            if (message.what == 10) {
                List list = (List) message.obj;
                PushFragment.this.messageList = list;
                PushFragment.this.pushAdapter.setMessages(list);
                PushFragment.this.pushAdapter.notifyDataSetChanged();
                PushFragment.this.hideProgressDialog();
                PushFragment.this.updateEmptyState();
            }

        }
    };

    /**
     * Public no-argument constructor, which Android uses to re-create the fragment.
     */
    public PushFragment() {
    }

    /**
     * On a MessageReceiveEvent, reloads the list on the UI thread. It first updates pushMode from
     * the provider's current message type so the reload uses the right loader. Nothing happens
     * before initViews has created the adapter or while the fragment is detached; exceptions
     * inside the runnable are swallowed.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageReceiveEvent) {
            LogHelper.i("info", "onReceive", null);
            if (this.pushAdapter != null && this.getActivity() != null) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (PushFragment.this.pushMode != ProviderFactory.getAppProvider().getMessageType()) {
                                PushFragment.this.pushMode = ProviderFactory.getAppProvider().getMessageType();
                            }

                            PushFragment.this.refreshList();
                        } catch (Exception e) {
                        }

                    }
                });
            }
        }

    }

    /**
     * Flag 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so clearing it lets the screen
     * turn off while this list is showing. pushMode is read here, before any load runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        this.activity.getWindow().clearFlags(128);
        this.pushMode = ProviderFactory.getAppProvider().getMessageType();
    }

    /**
     * Order matters here. initViews must run before updateEmptyState because it assigns emptyView,
     * listView and alarmCancelView. The three intent handlers only read the arguments and may
     * start another screen at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_push_fragment_layout, container, false);
        this.alarmTypeFilter = "all";
        this.bitmapOptions = new BitmapFactory.Options();
        this.bitmapOptions.inSampleSize = 1;
        // Root folder for the per-message face folders that getView reads and the delete actions
        // remove.
        this.facePicturePath = SDCardUtil.getFacePicturePath(this.getActivity());
        this.modeNameText = (TextView) view.findViewById(R.id.mode_name);
        this.initViews(view);
        this.updateEmptyState();
        this.handlePushEventIntent();
        this.handleAlarmPirIntent();
        this.handleNotificationIntent();
        this.initAlarmCancelPopup();
        return view;
    }

    /**
     * Shows the empty view instead of the list while messageList has no items. The alarm-cancel
     * button is shown only while the DAO reports messages of belong type 2, whatever the current
     * list holds.
     */
    private void updateEmptyState() {
        if (this.messageList.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }

        this.alarmCancelView.setVisibility(PushMessageDao.getInstance().hasBelongType2() ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles launches with source 8. The msg argument must split on '::' into exactly nine
     * fields, with field 1 equal to 'alarmPIR' and field 8 equal to 'true'. Field 3 is a cloud
     * device id offset by 1000000, so 1000007 looks up cloud device 7. The method then builds a
     * five-field message (device name, field 3, 0, field 1, field 6) and opens the push event
     * screen through ARouter.
     */
    private void handleAlarmPirIntent() {
        Bundle arguments = this.getArguments();
        if (arguments != null && arguments.getInt("source") == 8) {
            String msg = arguments.getString("msg");
            String[] fields = msg.split("::");
            if (fields.length == 9 && fields[1].equals("alarmPIR") && fields[8].equals("true")) {
                Device device = DeviceDao.getInstance(this.getActivity(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(fields[3]) - 1000000).toDevice();
                Bundle bundle = new Bundle();
                bundle.putString("msg", device.getDeviceName() + "::" + fields[3] + "::0::" + fields[1] + "::" + fields[6]);
                ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity").with(bundle).navigation();
            }

        }
    }

    /**
     * Handles launches with source 10. Field 0 is the device name, 1 the box UID, 2 the box
     * channel, 4 the alarm time and 5 the stored message id. The method finds the zone part linked
     * to that box channel and opens EventsTabActivity for the linked camera channel or door
     * device. When there is no link, it falls back to the saved wired-alarm channel for four wired
     * alarm types.
     */
    private void handleNotificationIntent() {
        Bundle arguments = this.getArguments();
        if (arguments != null && arguments.getInt("source") == 10) {
            String msg = arguments.getString("msg");
            String[] fields = msg.split("::");
            Messages messages = MessageDb.getInstance().getMessageById(Integer.valueOf(fields[5]).intValue());
            if (messages != null) {
                // The stored message is marked checked before any routing, even when no screen
                // opens afterwards.
                messages.setChecked(true);
                MessageDb.getInstance().markChecked(messages);
            }
            Device boxDevice = DeviceManager.instance().getDeviceByUID(fields[1]);
            if (boxDevice != null) {
                AlarmPart part = AlarmPartDao.getInstance().queryPartByBoxAndChannel(boxDevice.getIp(), Integer.valueOf(fields[2]).intValue());
                Device linkedDevice = part == null ? null : DeviceManager.instance().getDeviceByChannelID(part.getAssDeviceChannelId());
                if (linkedDevice != null) {
                    // Type 0 is treated as a camera device and opened by the channel the part
                    // points to. Any other type is cast to DoorDevice and opened by device id.
                    if (linkedDevice.getType() == 0) {
                        Channel channel = ChannelManager.instance().getChannelByID(part.getAssDeviceChannelId());
                        if (channel != null) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            Messages message = new Messages();
                            message.setDeviceName(fields[0]);
                            message.setAlarmTime(fields[4]);
                            bundle.putSerializable("Message", message);
                            bundle.putInt("ChannelID", channel.getId());
                            intent.putExtras(bundle);
                            intent.setClass(this.getActivity(), EventsTabActivity.class);
                            this.startActivity(intent);
                        } else {
                            return;
                        }
                    } else {
                        DoorDevice doorDevice = (DoorDevice) linkedDevice;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("DeviceType", 1);
                        bundle.putInt("DeviceID", doorDevice.getId());
                        intent.putExtras(bundle);
                        intent.setClass(this.getActivity(), EventsTabActivity.class);
                        this.startActivity(intent);
                    }
                } else if (messages != null) {
                    String alarmType = messages.getAlarmType();
                    // Only these four alarm types look up the wired-alarm zone mapping. Other
                    // unlinked messages open nothing.
                    if ("AreaAlarm".equals(alarmType) || "SystemTamper".equals(alarmType) || "ZoneModuleLost".equals(alarmType) || "ACLoss".equals(alarmType)) {
                        int channelId = this.getWiredAlarmChannel(messages.getDeviceSN(), messages.getZoneNo());
                        // -1 means no camera channel was saved for this zone, so no screen opens.
                        if (channelId == -1) {
                            return;
                        }

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Message", messages);
                        bundle.putInt("ChannelID", channelId);
                        bundle.putInt("DeviceType", 0);
                        intent.putExtras(bundle);
                        intent.setClass(this.getActivity(), EventsTabActivity.class);
                        this.startActivity(intent);
                    }
                }
            }

        }
    }

    /**
     * Handles every other launch that carries arguments; sources 10 and 8 belong to their own
     * handlers. openPushDetail runs only when four things hold: the message points at an existing
     * channel, it is not a BatteryLowPower alarm (field 3), isPushEvent is true and isGoToPushTab
     * is true.
     */
    private void handlePushEventIntent() {
        Bundle arguments = this.getArguments();
        if (arguments == null || arguments.getInt("source") == 10 || arguments.getInt("source") == 8) {
            return;
        }

        if (!this.isMessageValid(arguments)) {
            return;
        }

        boolean isPushEvent = arguments.getBoolean("isPushEvent", false);
        boolean isGoToPushTab = arguments.getBoolean("isGoToPushTab", false);
        // isMessageValid has already required a msg with at least three fields. Reading field 3
        // here needs at least four.
        if (arguments.getString("msg") != null && "BatteryLowPower".equals(arguments.getString("msg").split("::")[3])) {
            return;
        }

        if (isPushEvent && isGoToPushTab) {
            this.openPushDetail(arguments.getString("msg"), arguments.getInt("pushType"));
        }

    }

    /**
     * Returns true only when msg names a device and channel that exist. Field 1 is the device id
     * and field 2 the channel number; both are parsed as decimal integers, so a non-numeric value
     * throws NumberFormatException. Cloud ids find the device first and then its channel by serial
     * number and number. Smaller ids look up the local channel table by device id and number.
     */
    private boolean isMessageValid(Bundle arguments) {
        String msg = arguments.getString("msg");
        if (msg == null) {
            return false;
        }

        String[] fields = msg.split("::");
        String deviceId = fields[1];
        String channelNum = fields[2];
        int id = Integer.parseInt(deviceId);
        // ids from 1000000 upwards refer to devices of the cloud database
        if (id >= 1000000) {
            DeviceEntity deviceEntity = DeviceDao.getInstance(this.getActivity(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(id - 1000000);
            if (deviceEntity != null) {
                ChannelEntity channel = ChannelDao.getInstance(this.getActivity(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(channelNum));
                if (channel != null) {
                    return true;
                }
            }
        } else {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(Integer.parseInt(deviceId), Integer.parseInt(channelNum));
            if (channel != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reloads each time the screen comes back, so read flags and deletions made in detail screens
     * appear. refreshList itself does nothing unless the fragment is visible and has a context.
     */
    @Override
    public void onResume() {
        this.refreshList();
        super.onResume();
    }

    /**
     * Dismisses a delete dialog that is still open and recycles the last face thumbnail before the
     * superclass tears the fragment down.
     */
    @Override
    public void onDestroy() {
        this.dismissProgressDialog();
        if (this.faceBitmap != null) {
            this.faceBitmap.recycle();
            this.faceBitmap = null;
        }

        super.onDestroy();
    }

    /**
     * Public entry for deleting, with the same mapping as the delete view's click handler. Mode 0
     * clears every record, 1 clears belong type 0, 2 clears belong type 1, and 3 clears belong
     * types 2 and 3; other modes do nothing. An empty list only shows a toast.
     */
    public void deleteByPushMode() {
        if (this.messageList != null && this.messageList.size() != 0) {
            switch(this.pushMode) {
                case 0:
                    this.confirmClearAllMessages();
                    break;
                case 1:
                    this.confirmClearLocalMessages();
                    break;
                case 2:
                    this.confirmDeleteCameraPush();
                    break;
                case 3:
                    this.confirmDeleteAllPush();
                    break;
                default:
                    break;
            }
        } else {
            this.showToastInfo(R.string.push_no_data, 0);
        }

    }

    /**
     * Wires the delete button, the adapter, the empty view, the alarm-cancel button and the list
     * listeners. The adapter starts with the current messageList, and the handler later swaps in
     * new lists through setMessages.
     */
    private void initViews(View root) {
        this.initTitleBar(root);
        this.deleteView = root.findViewById(R.id.message_delete);
        this.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PushFragment.this.messageList != null && PushFragment.this.messageList.size() != 0) {
                    switch(PushFragment.this.pushMode) {
                        case 0:
                            PushFragment.this.confirmClearAllMessages();
                            break;
                        case 1:
                            PushFragment.this.confirmClearLocalMessages();
                            break;
                        case 2:
                            PushFragment.this.confirmDeleteCameraPush();
                            break;
                        case 3:
                            PushFragment.this.confirmDeleteAllPush();
                            break;
                        default:
                            break;
                    }
                } else {
                    PushFragment.this.showToastInfo(R.string.push_no_data, 0);
                }

            }
        });
        this.pushAdapter = new PushMessageAdapter(this.getActivity(), R.layout.message_module_push_message_item, this.messageList);
        this.emptyView = root.findViewById(R.id.empty_message_lv);
        this.alarmCancelView = root.findViewById(R.id.alarm_cancle);
        this.alarmCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // alarmCancelPopup and contentView are assigned after this listener is set, but
                // they are read only on click, after onCreateView has finished.
                PushFragment.this.alarmCancelPopup.showAtLocation(PushFragment.this.contentView, Gravity.BOTTOM, 0, 0);
            }
        });
        this.contentView = root.findViewById(R.id.content);
        this.listView = (PullToRefreshListView) root.findViewById(R.id.device_listview);
        this.listView.setAdapter(this.pushAdapter);
        // The action depends on the type of the tapped row. Afterwards a MessageCenterEvent
        // carrying the tapped bean is sent; branches that return early skip that event.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 indexes messageList, so the first message row sits at position 1.
                // The long-click handler uses the row id instead.
                Object item = PushFragment.this.messageList.get(position - 1);
                boolean isCctv = item instanceof CCTVMessageBean;
                if (isCctv) {
                    // Camera messages are first marked read in the DAO by alarmKey. The raw
                    // message comes from the hint that getView stored on the push_id text view.
                    PushMessageDao.getInstance().markReadById(Integer.valueOf(((CCTVMessageBean) item).alarmKey).intValue());
                    final TextView idText = (TextView) view.findViewById(R.id.push_id);
                    final String msg = idText.getHint().toString();

                    try {
                        SharedPreferences preferences = PushFragment.this.getActivity().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
                        final String[] fields = msg.split("::");
                        // Field 7 is the key under which the raw message is stored in the
                        // 'pushMessage' preferences. Writing the rebuilt string under that key
                        // replaces the stored copy.
                        String key = fields[7];
                        // mark the stored message as read; the read flag sits at another position for face messages
                        if ((!fields[3].contains("FaceComparision") || !(fields.length > 17)) && (!fields[3].equals("FaceDetection") || !(fields.length > 10))) {
                            // For non-face messages, the first of the fields two, three and five
                            // places from the end that holds '0' becomes '1'. For a twelve-field
                            // message with '0' at index 10, that field changes; if none of the
                            // three holds '0', nothing changes. Face messages use the field nine
                            // places from the end instead.
                            if ("0".equals(fields[fields.length - 2])) {
                                fields[fields.length - 2] = "1";
                            } else if ("0".equals(fields[fields.length - 3])) {
                                fields[fields.length - 3] = "1";
                            } else if ("0".equals(fields[fields.length - 5])) {
                                fields[fields.length - 5] = "1";
                            }
                        } else if ("0".equals(fields[fields.length - 9])) {
                            fields[fields.length - 9] = "1";
                        }

                        // Every field gets '::' appended, so the last two characters are cut off
                        // afterwards. Fields a and b end up as 'a::b'.
                        StringBuilder builder = new StringBuilder();

                        for(int index = 0; index < fields.length; ++index) {
                            builder.append(fields[index]).append("::");
                        }

                        builder.delete(builder.length() - 2, builder.length());
                        String value = builder.toString();
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(key, value);
                        // commit writes synchronously, so the stored flag is in place before the
                        // list reloads.
                        editor.commit();
                        String type = fields[3];
                        // Storage, battery and alarm-box messages have no detail screen. Tapping
                        // one only saves the read flag and reloads the list.
                        if (type.equals("StorageNotExist") || type.equals("StorageLowSpace") || type.equals("StorageFailure") || type.equals("BatteryLowPower") || type.equals("AlarmBoxAlarm")) {
                            PushFragment.this.refreshList();
                            return;
                        }

                        // AlarmLocal messages with ten fields or fewer first fetch the alarm input
                        // configuration for the device in field 1 and the channel in field 2. The
                        // tap continues in the callback, behind a wait dialog.
                        if (type.equals("AlarmLocal") && fields.length <= 10) {
                            PushFragment.this.showProgressDialog(R.string.common_msg_wait, false);
                            final Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(fields[1]));
                            (new AlarmInputGetTask(device, Integer.valueOf(fields[2]), new AlarmInputGetTask.AlarmInputGetCallback() {
                                @Override
                                public void onGetResult(int result, CFG_ALARMIN_INFO info) {
                                    // The callback hides the wait dialog in both outcomes. A
                                    // non-zero result shows the provider's error text and opens
                                    // nothing.
                                    PushFragment.this.hideProgressDialog();
                                    if (result != 0) {
                                        PushFragment.this.showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(result, PushFragment.this.getActivity()), 0);
                                    } else {
                                        // Channel numbers come from the record mask of the alarm
                                        // input's event handler.
                                        PushFragment.this.linkChannelNums = StringUtility.getUseFulChns(info.stuEventHandler.dwRecordMask);

                                        for(int index = 0; index < PushFragment.this.linkChannelNums.length; ++index) {
                                            LogHelper.i("nxw_alarm", "channelNum:" + PushFragment.this.linkChannelNums[index], null);
                                        }

                                        // With no linked channel, it falls back to a single
                                        // channel: field 2, or channelCount - 1 when field 2 is
                                        // greater than the count. On a device with 4 channels,
                                        // field 2 = 6 gives 3, while field 2 = 2 stays 2.
                                        if (PushFragment.this.linkChannelNums.length == 0) {
                                            PushFragment.this.linkChannelNums = new int[1];
                                            int channelCount = ChannelManager.instance().getChannelCountByDid(device.getId());
                                            if (Integer.valueOf(fields[2]).intValue() > channelCount) {
                                                PushFragment.this.linkChannelNums[0] = channelCount - 1;
                                            } else {
                                                PushFragment.this.linkChannelNums[0] = Integer.valueOf(fields[2]);
                                            }
                                        }

                                        // The row's text holds the push type that getView took
                                        // from alarmPushType.
                                        int pushType = Integer.parseInt(idText.getText().toString());
                                        PushFragment.this.showPushDetail(msg, pushType);
                                    }

                                }
                            })).execute(new String[0]);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached for camera types other than the status types and the AlarmLocal
                    // lookup, and also when the read-flag update threw. A push type that does not
                    // parse falls back to 0, which showPushDetail opens only with enough free
                    // storage.
                    int pushType;
                    try {
                        pushType = Integer.parseInt(idText.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        pushType = 0;
                    }

                    PushFragment.this.showPushDetail(msg, pushType);
                } else if (item instanceof DoorMessageBean) {
                    DoorMessageBean doorBean = (DoorMessageBean) item;
                    // Call records open nothing and send no click event.
                    if ("call".equals(doorBean.mEventType)) {
                        return;
                    }

                    // Only unread rows write to the DAO and reload. The bean is changed too, so
                    // the row looks read straight away.
                    if (!doorBean.mIsRead) {
                        doorBean.mIsRead = true;
                        PushMessageDao.getInstance().markReadById(Integer.valueOf(doorBean.mMessageKey).intValue());
                        PushFragment.this.refreshList();
                    }
                } else if (item instanceof MessageBean) {
                    // Alarm-box messages are marked checked in MessageDb and read in
                    // PushMessageDao, then routed as in handleNotificationIntent. Here the zone
                    // part is found by the message's device serial number and channel rather than
                    // by a box IP.
                    MessageBean messageBean = (MessageBean) item;
                    Messages messages = messageBean.getmMessage();
                    messages.setChecked(true);
                    MessageDb.getInstance().markChecked(messages);
                    PushMessageDao.getInstance().markReadById(messageBean.getmMessage().getId());
                    PushFragment.this.refreshList();
                    AlarmPart part = AlarmPartDao.getInstance().queryPartByBoxAndChannel(messages.getDeviceSN(), messages.getChannelNum());
                    Device linkedDevice = part == null ? null : DeviceManager.instance().getDeviceByChannelID(part.getAssDeviceChannelId());
                    if (linkedDevice != null) {
                        if (linkedDevice.getType() == 0) {
                            Channel channel = ChannelManager.instance().getChannelByID(part.getAssDeviceChannelId());
                            if (channel != null) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Message", messages);
                                bundle.putInt("ChannelID", channel.getId());
                                bundle.putInt("DeviceType", 0);
                                intent.putExtras(bundle);
                                intent.setClass(PushFragment.this.getActivity(), EventsTabActivity.class);
                                PushFragment.this.startActivity(intent);
                            }
                        } else {
                            DoorDevice doorDevice = (DoorDevice) linkedDevice;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Message", messages);
                            bundle.putInt("DeviceType", 1);
                            bundle.putInt("DeviceID", doorDevice.getId());
                            intent.putExtras(bundle);
                            intent.setClass(PushFragment.this.getActivity(), EventsTabActivity.class);
                            PushFragment.this.startActivity(intent);
                        }
                    } else if (messageBean.getmMessage() != null) {
                        String alarmType = messageBean.getmMessage().getAlarmType();
                        Messages message = messageBean.getmMessage();
                        // Unlinked wired-alarm types open the camera channel saved for the
                        // message's zone. -1 means nothing was saved, and no screen opens.
                        if ("AreaAlarm".equals(alarmType) || "SystemTamper".equals(alarmType) || "ZoneModuleLost".equals(alarmType) || "ACLoss".equals(alarmType)) {
                            String deviceSN = message.getDeviceSN();
                            int channelId = PushFragment.this.getWiredAlarmChannel(deviceSN, messages.getZoneNo());
                            if (channelId != -1) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Message", messages);
                                bundle.putInt("ChannelID", channelId);
                                bundle.putInt("DeviceType", 0);
                                intent.putExtras(bundle);
                                intent.setClass(PushFragment.this.getActivity(), EventsTabActivity.class);
                                PushFragment.this.startActivity(intent);
                            }
                        }
                    }
                }

                // The bean is sent as Serializable under one key for all three types, so listeners
                // tell them apart by class.
                Bundle eventBundle = new Bundle();
                if (isCctv) {
                    eventBundle.putSerializable("message_item_click_flag", (CCTVMessageBean) item);
                } else if (item instanceof DoorMessageBean) {
                    eventBundle.putSerializable("message_item_click_flag", (DoorMessageBean) item);
                } else if (item instanceof MessageBean) {
                    eventBundle.putSerializable("message_item_click_flag", (MessageBean) item);
                }

                (new MessageCenterEvent("message_item_click_action", eventBundle)).notifyEvent();
            }
        });
        // A long click asks for confirmation, then deletes the row's database record and any
        // stored images, and reloads with notifyDelete true so listeners also receive
        // message_delete_action. Returning true consumes the long click, so no tap follows it.
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes messageList by the row id rather than by position - 1.
                final Object item = PushFragment.this.messageList.get((int) id);
                if (item instanceof CCTVMessageBean) {
                    final CCTVMessageBean cctvBean = (CCTVMessageBean) item;
                    final String alarmKey = cctvBean.alarmKey.toString();
                    (new CommonAlertDialog.Builder(PushFragment.this.getActivity())).setMessage(R.string.common_msg_del_confirm).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            String alarmTime = cctvBean.alarmTime;
                            String alarmKeyType = cctvBean.alarmKeyType;
                            LogHelper.d("blue", "delete msg pushType = " + alarmKeyType, null);
                            // FaceComparision images live under the external snapshot folder. Each
                            // name is the alarm time with spaces, colons and dashes removed, then
                            // the key, then a suffix. A time like 'yyyy-MM-dd HH:mm:ss' with key 5
                            // gives a fourteen-digit prefix followed by '5capture.jpg'.
                            if (alarmKeyType.equals("FaceComparision")) {
                                int key = Integer.parseInt(alarmKey);
                                String timeText = alarmTime.replace(" ", "").replace(":", "").replace("-", "");
                                String folder = Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision";
                                FileUtils.deleteFile(folder + "/" + timeText + key + "capture.jpg");
                                FileUtils.deleteFile(folder + "/" + timeText + key + "dataBase.jpg");
                                FileUtils.deleteFile(folder + "/" + timeText + key + "oriCap.jpg");
                            }

                            // Face detection and over-heating images sit in a per-key folder under
                            // facePicturePath. The base name, and its 'bp' and 'thumb' variants,
                            // come from TimeUtils.getConStringByString applied to the alarm time.
                            if (alarmKeyType.equals("FaceDetection") || alarmKeyType.equals("FaceOverHeating")) {
                                String folderName = alarmKey;
                                String timeText = TimeUtils.getConStringByString(alarmTime, "yyyy-MM-dd HH:mm:ss");
                                String folder = PushFragment.this.facePicturePath + folderName + "/";
                                FileUtils.deleteFile(folder + timeText + ".jpg");
                                FileUtils.deleteFile(folder + timeText + "bp.jpg");
                                FileUtils.deleteFile(folder + timeText + "thumb.jpg");
                            }

                            // The record is deleted after its files, and the reload then sends the
                            // delete event.
                            PushMessageDao.getInstance().deleteById(Integer.parseInt(alarmKey));
                            PushFragment.this.refreshList(true);
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                } else if (item instanceof DoorMessageBean) {
                    (new CommonAlertDialog.Builder(PushFragment.this.getActivity())).setMessage(R.string.common_msg_del_confirm).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            DoorMessageBean doorBean = (DoorMessageBean) item;
                            PushMessageDao.getInstance().deleteById(Integer.parseInt(doorBean.mMessageKey));
                            PushFragment.this.refreshList(true);
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                } else if (item instanceof MessageBean) {
                    (new CommonAlertDialog.Builder(PushFragment.this.getActivity())).setMessage(R.string.common_msg_del_confirm).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            MessageBean messageBean = (MessageBean) item;
                            PushMessageDao.getInstance().deleteById(messageBean.getmMessage().getId());
                            PushFragment.this.refreshList(true);
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }

                return true;
            }
        });
    }

    /**
     * Looks up the camera channel saved for a wired alarm zone. Each serial number has its own
     * preferences file holding one int per zone: for SN 'X' and zone 3, the file is
     * 'WIRED_ALARM_DEVICE_ZONE_X' and the key is 'WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_3'.
     * Returns -1 when detached or when nothing was saved.
     */
    public int getWiredAlarmChannel(String deviceSN, int zoneNo) {
        if (this.getActivity() == null) {
            return -1;
        } else {
            SharedPreferences preferences = this.getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + deviceSN, Context.MODE_PRIVATE);
            return preferences == null ? -1 : preferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNo, -1);
        }
    }

    /**
     * Used for push mode 3. After confirmation it removes belong types 2 and 3 on the calling
     * thread and reloads with the delete notification.
     */
    public void confirmDeleteAllPush() {
        (new CommonAlertDialog.Builder(this.getActivity())).setMessage(R.string.common_msg_del_allpush_confirm).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                PushMessageDao.getInstance().deleteByBelongType(2);
                PushMessageDao.getInstance().deleteByBelongType(3);
                PushFragment.this.refreshList(true);
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Used for push mode 2. It removes only belong type 1, then reloads with the delete
     * notification.
     */
    public void confirmDeleteCameraPush() {
        (new CommonAlertDialog.Builder(this.getActivity())).setMessage(R.string.common_msg_del_allpush_confirm).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                PushMessageDao.getInstance().deleteByBelongType(1);
                PushFragment.this.refreshList(true);
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Used for push mode 0. Deletion runs on a plain thread behind a progress dialog that cannot
     * be cancelled. It removes every DAO record and the push image folder, plus the face picture
     * folder when the filter is 'FaceDetection' or 'all'. It then sets the activity result to
     * RESULT_CANCELED and reloads on the UI thread with the delete notification.
     */
    public void confirmClearAllMessages() {
        (new CommonAlertDialog.Builder(this.getActivity())).setMessage(R.string.common_msg_del_allpush_confirm).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                PushFragment.this.deleteProgressDialog = ProgressDialog.show(PushFragment.this.getActivity(), PushFragment.this.getString(R.string.common_msg_wait), PushFragment.this.getString(R.string.common_msg_wait));
                PushFragment.this.deleteProgressDialog.setCancelable(false);
                (new Thread() {
                    @Override
                    public void run() {
                        PushMessageDao.getInstance().deleteAll();
                        String packageName = PushFragment.this.getActivity().getPackageName();
                        String imageFolder = "sdcard/" + packageName.substring(packageName.lastIndexOf("")) + "/pushImage/";
                        FileUtils.DeleteFolder(imageFolder);
                        if (PushFragment.this.alarmTypeFilter.equals("FaceDetection") || PushFragment.this.alarmTypeFilter.equals("all")) {
                            FileUtils.DeleteFolder(PushFragment.this.facePicturePath);
                        }

                        PushFragment.this.dismissProgressDialog();
                        PushFragment.this.getActivity().setResult(Activity.RESULT_CANCELED, null);
                        PushFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PushFragment.this.refreshList(true);
                            }
                        });
                    }
                }).start();
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Used for push mode 1. It follows the same flow as confirmClearAllMessages but removes only
     * records of belong type 0.
     */
    public void confirmClearLocalMessages() {
        (new CommonAlertDialog.Builder(this.getActivity())).setMessage(R.string.common_msg_del_allpush_confirm).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                PushFragment.this.deleteProgressDialog = ProgressDialog.show(PushFragment.this.getActivity(), PushFragment.this.getString(R.string.common_msg_wait), PushFragment.this.getString(R.string.common_msg_wait));
                PushFragment.this.deleteProgressDialog.setCancelable(false);
                (new Thread() {
                    @Override
                    public void run() {
                        PushMessageDao.getInstance().deleteByBelongType(0);
                        String packageName = PushFragment.this.getActivity().getPackageName();
                        String imageFolder = "sdcard/" + packageName.substring(packageName.lastIndexOf("")) + "/pushImage/";
                        FileUtils.DeleteFolder(imageFolder);
                        if (PushFragment.this.alarmTypeFilter.equals("FaceDetection") || PushFragment.this.alarmTypeFilter.equals("all")) {
                            FileUtils.DeleteFolder(PushFragment.this.facePicturePath);
                        }

                        PushFragment.this.dismissProgressDialog();
                        PushFragment.this.getActivity().setResult(Activity.RESULT_CANCELED, null);
                        PushFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PushFragment.this.refreshList(true);
                            }
                        });
                    }
                }).start();
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Builds the title bar. The bar is hidden when the 'hidden_title' argument is true, its centre
     * opens the alarm-type popup, and its right image deletes messages of the current filter. The
     * popup offers four filters in order: all, FaceDetection, VideoMotion and other.
     */
    private void initTitleBar(View root) {
        final RelativeLayout titleBar = (RelativeLayout) root.findViewById(R.id.title);
        if (this.getArguments() != null && this.getArguments().getBoolean("hidden_title")) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }

        ((ImageView) titleBar.findViewById(R.id.title_left_image)).setVisibility(View.VISIBLE);
        final TextView titleText = (TextView) titleBar.findViewById(R.id.title_center);
        titleText.setText(R.string.fun_event_list);
        final ImageView titleImage = (ImageView) root.findViewById(R.id.title_center_image);
        titleImage.setVisibility(View.GONE);
        root.findViewById(R.id.title_center_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow stays selected while the popup is open, and onDismissed clears it.
                titleImage.setSelected(true);
                PushFragment.this.alarmTypePopup.showAsDropDown(titleBar, 0, 0);
            }
        });
        ImageView deleteImage = (ImageView) root.findViewById(R.id.title_right_image);
        deleteImage.setBackgroundResource(R.drawable.localfile_delete_s);
        deleteImage.setVisibility(View.VISIBLE);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the mode-based delete, this path removes messages by alarmTypeFilter
                // through PushMessageManager. It always removes the face-comparison snapshot
                // folder, then reloads without the delete notification.
                if (PushFragment.this.messageList != null && PushFragment.this.messageList.size() != 0) {
                    (new CommonAlertDialog.Builder(PushFragment.this.getActivity())).setMessage(R.string.common_msg_del_allpush_confirm).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            PushFragment.this.deleteProgressDialog = ProgressDialog.show(PushFragment.this.getActivity(), PushFragment.this.getString(R.string.common_msg_wait), PushFragment.this.getString(R.string.common_msg_wait));
                            PushFragment.this.deleteProgressDialog.setCancelable(false);
                            (new Thread() {
                                @Override
                                public void run() {
                                    PushMessageManager.getInstance(PushFragment.this.getActivity()).deleteMessagesByType(PushFragment.this.alarmTypeFilter);
                                    String packageName = PushFragment.this.getActivity().getPackageName();
                                    String imageFolder = "sdcard/" + packageName.substring(packageName.lastIndexOf("")) + "/pushImage/";
                                    FileUtils.DeleteFolder(imageFolder);
                                    if (PushFragment.this.alarmTypeFilter.equals("FaceDetection") || PushFragment.this.alarmTypeFilter.equals("all")) {
                                        FileUtils.DeleteFolder(PushFragment.this.facePicturePath);
                                    }

                                    FileUtils.DeleteFolder(Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision");
                                    PushFragment.this.dismissProgressDialog();
                                    PushFragment.this.getActivity().setResult(Activity.RESULT_CANCELED, null);
                                    PushFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PushFragment.this.refreshList();
                                        }
                                    });
                                }
                            }).start();
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    PushFragment.this.showToastInfo(R.string.push_no_data, 0);
                }

            }
        });
        ArrayList<AlarmTypeItem> alarmTypes = new ArrayList<>();
        AlarmTypeItem allItem = new AlarmTypeItem();
        allItem.setName(this.getString(R.string.push_all_alarm));
        allItem.setValue("all");
        alarmTypes.add(allItem);
        AlarmTypeItem faceItem = new AlarmTypeItem();
        faceItem.setName(StringUtility.getAlarmStringByType(this.getActivity(), "FaceDetection"));
        faceItem.setValue("FaceDetection");
        alarmTypes.add(faceItem);
        AlarmTypeItem motionItem = new AlarmTypeItem();
        motionItem.setName(StringUtility.getAlarmStringByType(this.getActivity(), "VideoMotion"));
        motionItem.setValue("VideoMotion");
        alarmTypes.add(motionItem);
        AlarmTypeItem otherItem = new AlarmTypeItem();
        otherItem.setName(this.getString(R.string.push_other_alarm));
        otherItem.setValue("other");
        alarmTypes.add(otherItem);
        this.alarmTypePopup = new AlarmTypePopup(this.getActivity(), alarmTypes, -1, this.getResources().getDimensionPixelOffset(R.dimen.alarmtype_list_height));
        this.alarmTypePopup.setListener(new AlarmTypePopup.AlarmTypeListener() {
            @Override
            public void onDismissed() {
                titleImage.setSelected(false);
            }

            @Override
            public void onClick(AlarmTypeItem alarmType) {
                titleText.setText(alarmType.getName());
                PushFragment.this.alarmTypeFilter = alarmType.getValue();
                PushFragment.this.refreshList();
            }
        });
    }

    /**
     * True when free external storage is more than 31457280 bytes, which is 30 * 1024 * 1024, or
     * 30 MiB. The int block count is multiplied by the long block size, so the product is computed
     * in long and large volumes do not overflow.
     */
    private boolean hasEnoughStorage() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        return statFs.getAvailableBlocks() * blockSize > 31457280L;
    }

    /**
     * Push types 2 and 3 open the detail screen at once. Next, if external storage is mounted,
     * type 0 opens only with more than 30 MiB free (otherwise a 'card full' toast appears) and
     * type 1 always opens. Without mounted storage a toast is shown. linkChannelNums is cleared at
     * the end, so it applies to this one opening only.
     */
    private void showPushDetail(String msg, int pushType) {
        if (pushType == 2 || pushType == 3) {
            this.openPushDetail(msg, pushType);
        }

        if (Environment.getExternalStorageState().equals("mounted")) {
            switch(pushType) {
                case 0:
                    if (this.hasEnoughStorage()) {
                        this.openPushDetail(msg, pushType);
                    } else {
                        this.showToastInfo(R.string.common_msg_sdcard_full, 0);
                    }
                    break;
                case 1:
                    this.openPushDetail(msg, pushType);
                    break;
                default:
                    break;
            }
        } else {
            this.showToastInfo(R.string.pb_sdcard_not_exist, 0);
        }
        this.linkChannelNums = null;
    }

    /**
     * Chooses the detail screen from field 3, the alarm type. FaceComparision opens the stranger
     * detail when there are more than 17 fields and the plain face detail otherwise. The combined
     * face type always opens the stranger detail with the FaceDetection flag. Line-crossing and
     * region-crossing messages with more than 10 fields open the perimeter detail; every other
     * message goes through ARouter to the push event screen.
     */
    private void openPushDetail(String msg, int pushType) {
        String[] fields = msg.split("::");
        String type = fields[3];
        Intent intent;
        if (type.equals("FaceComparision")) {
            intent = new Intent();
            intent.putExtra("msg", msg);
            intent.putExtra("pushType", pushType);
            intent.putExtra("linkChannelNums", this.linkChannelNums);
            intent.putExtra("isFromNotification", true);
            if (fields.length > 17) {
                intent.setClass(this.getActivity(), FaceDetectStrangerDetail.class);
            } else {
                intent.setClass(this.getActivity(), FaceDetectDetail.class);
            }

            this.startActivity(intent);
        } else if (type.equals("FaceComparision&FaceDetection")) {
            intent = new Intent();
            intent.putExtra("msg", msg);
            intent.putExtra("pushType", pushType);
            intent.putExtra("linkChannelNums", this.linkChannelNums);
            intent.putExtra("isFromNotification", true);
            intent.putExtra("FaceDetection", true);
            intent.setClass(this.getActivity(), FaceDetectStrangerDetail.class);
            this.startActivity(intent);
        } else if (type.equals("CrossLineDetection") && fields.length > 10) {
            intent = new Intent();
            intent.putExtra("msg", msg);
            intent.putExtra("pushType", pushType);
            intent.putExtra("linkChannelNums", this.linkChannelNums);
            intent.setClass(this.getActivity(), PerimeterDetailActivity.class);
            this.startActivity(intent);
        } else if (type.equals("CrossRegionDetection") && fields.length > 10) {
            intent = new Intent();
            intent.putExtra("msg", msg);
            intent.putExtra("pushType", pushType);
            intent.putExtra("linkChannelNums", this.linkChannelNums);
            intent.setClass(this.getActivity(), PerimeterDetailActivity.class);
            this.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            bundle.putInt("pushType", pushType);
            // linkChannelNums is set only by the local alarm lookup in the click handler. For
            // other messages it is null.
            bundle.putIntArray("linkChannelNums", this.linkChannelNums);
            // 跳转事件详情
            ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity").with(bundle).navigation();
        }
    }

    /**
     * Acts only on a dialog that is showing and then clears the field, so a second call does
     * nothing.
     */
    private void dismissProgressDialog() {
        if (this.deleteProgressDialog != null && this.deleteProgressDialog.isShowing()) {
            this.deleteProgressDialog.dismiss();
            this.deleteProgressDialog = null;
        }

    }

    /**
     * Shows the wait dialog, then builds the list on a pool thread; holding lock makes overlapping
     * loads run one after another. The mode label is posted to the UI thread because this code
     * runs off it. After sorting, it sends message_init_over_action, plus message_delete_action
     * when notifyDelete is true, and passes the list to handler as what 10.
     */
    private void loadMessages(final boolean notifyDelete) {
        this.showProgressDialog(R.string.common_msg_wait, false);
        (new RxThread()).createThreadWithThreadPool(new BaseRxOnSubscribe(this.handler) {
            @Override
            public void doTask() throws BusinessException {
                synchronized(PushFragment.this.lock) {
                    PushFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PushFragment.this.pushMode == 0) {
                                PushFragment.this.modeNameText.setText(R.string.messgae_all_type);
                            } else if (PushFragment.this.pushMode == 1) {
                                PushFragment.this.modeNameText.setText(R.string.messgae_camera_type);
                            } else if (PushFragment.this.pushMode == 2) {
                                PushFragment.this.modeNameText.setText(R.string.messgae_door_type);
                            } else {
                                PushFragment.this.modeNameText.setText(R.string.messgae_alarm_type);
                            }

                        }
                    });
                    // A new list is built on each load, so this thread never changes the list
                    // currently on screen.
                    ArrayList<Object> list = new ArrayList<>();
                    MessageLoader loader = new MessageLoader();
                    if (PushFragment.this.pushMode == 0) {
                        loader.loadAll(list);
                    } else if (PushFragment.this.pushMode == 1) {
                        loader.loadCctvSorted(list);
                    } else if (PushFragment.this.pushMode == 2) {
                        loader.loadDoorSorted(list);
                    } else {
                        loader.loadAlarmSorted(list);
                    }

                    PushFragment.this.sortMessages(list);
                    (new MessageCenterEvent("message_init_over_action")).notifyEvent();
                    if (notifyDelete) {
                        (new MessageCenterEvent("message_delete_action")).notifyEvent();
                    }

                    PushFragment.this.handler.obtainMessage(10, list).sendToTarget();
                }

            }
        });
    }

    /**
     * Reloads only when the mode really changes.
     */
    public void setPushMode(int pushMode) {
        if (this.pushMode != pushMode) {
            this.pushMode = pushMode;
            this.refreshList();
        }

    }

    /**
     * Sorts newest first with MessageTimeComparator and leaves null or empty lists untouched.
     */
    private void sortMessages(List<Object> list) {
        if (list != null && list.size() != 0) {
            Collections.sort(list, new MessageTimeComparator());
        }

    }

    /**
     * The optional boolean says whether the load should also send message_delete_action. Only the
     * first value counts, and passing none means false. Loads are skipped while the fragment is
     * not visible or has no context.
     */
    private void refreshList(boolean... notifyDelete) {
        if (this.isVisible() && this.getContext() != null) {
            if (notifyDelete.length > 0) {
                this.loadMessages(notifyDelete[0]);
            } else {
                this.loadMessages(false);
            }
        }

    }

    /**
     * Builds the popup that lists alarm devices (type 2 from DeviceManager) whose alarms can be
     * cancelled. The list is fixed at three times the pixel size of 48 dp. An empty header view is
     * added, which shifts taps by one, so the adapter is read at position - 1. Tapping a device
     * starts CancelMessageAlarm, whose result arrives in onCancelMessageAlarmResult.
     */
    private void initAlarmCancelPopup() {
        View popupView = View.inflate(this.activity, R.layout.message_module_menu_alarm_cancle, null);
        int listHeight = UIUtils.dip2px(this.activity, 48.0F) * 3;
        ListView deviceList = (ListView) popupView.findViewById(R.id.alarmcancel_list);
        deviceList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight));
        deviceList.setHeaderDividersEnabled(false);
        deviceList.addHeaderView(new View(this.getActivity()));
        List<Device> allDevice = DeviceManager.instance().getAllDevice(2);
        if (this.alarmBoxIps != null && this.alarmBoxIps.size() > 0) {
            List<Device> toRemove = new ArrayList<>();
            for (Device device : allDevice) {
                if (!this.alarmBoxIps.contains(device.getIp())) {
                    toRemove.add(device);
                }
            }

            // Mismatches are collected first and removed afterwards, so the list is not changed
            // during the loop.
            allDevice.removeAll(toRemove);
        }

        final CancelAlarmDeviceAdapter deviceAdapter = new CancelAlarmDeviceAdapter(this.activity, allDevice);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PushFragment.this.showProgressDialog(R.string.common_msg_wait, false);
                Device device = (Device) deviceAdapter.getItem(position - 1);
                if (device != null) {
                    (new CancelMessageAlarm(device, PushFragment.this)).execute(new String[0]);
                }

            }
        });
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The popup is as wide as the shorter screen side, for example 720 on a 720 x 1280 screen,
        // so its width is the same in either orientation. Height -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        int popupWidth = width <= height ? width : height;
        this.alarmCancelPopup = new PopupWindow(popupView, popupWidth, -2);
        // A background drawable combined with outside-touchable and focusable lets a touch outside
        // the popup, or the back key, close it.
        this.alarmCancelPopup.setBackgroundDrawable(new BitmapDrawable());
        this.alarmCancelPopup.setOutsideTouchable(true);
        this.alarmCancelPopup.setFocusable(true);
    }

    /**
     * Hides the progress dialog that the device tap started. Result 0 means the cancel succeeded;
     * any other value shows the failure toast.
     */
    @Override
    public void onCancelMessageAlarmResult(int result) {
        this.hideProgressDialog();
        if (result == 0) {
            this.showToastInfo(R.string.alarmbox_message_cancel_alarm_success, 20000);
        } else {
            this.showToastInfo(R.string.alarmbox_message_cancel_alarm_failed, 0);
        }

    }

    /**
     * The MVP hooks are empty because all setup happens in onCreate and onCreateView.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView(View v) {
    }

    @Override
    protected void initData() {
    }

    /**
     * Row adapter for the three message bean types. It keeps its own messages reference, replaced
     * by setMessages, and getCount and getView read that reference rather than the list handed to
     * the ArrayAdapter superclass. It also receives face-picture download results.
     */
    private class PushMessageAdapter extends ArrayAdapter<Object> implements DownFacePictureTask.PictureDoneListener {
        private LayoutInflater inflater;
        private int resource;
        private List<Object> messages;

        /**
         * The same list goes to both the superclass and the messages field.
         */
        public PushMessageAdapter(Context context, int resource, List messages) {
            super(context, resource, messages);
            this.inflater = LayoutInflater.from(context);
            this.resource = resource;
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return this.messages.size();
        }

        public void setMessages(List<Object> messages) {
            this.messages = messages;
        }

        /**
         * 0 means the download finished, -1 means the picture was already on disk, and any other
         * value is an error code. Results are only logged.
         */
        @Override
        public void onPictureDone(int result, String tag, String path) {
            if (result == 0) {
                LogHelper.d("DownFacePictureTask", "下载图片成功", null);
            } else if (result == -1) {
                LogHelper.d("DownFacePictureTask", "图片已存在，不重复下载", null);
            } else {
                LogHelper.d("DownFacePictureTask", "下载图片失败：" + result, null);
            }

        }

        /**
         * Reuses the recycled row's view holder when there is one. Each known row type sets its
         * read state, type text, device text and time. Camera rows also store the raw message in
         * idText's hint and the push type in its text for the tap handler.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new MessageViewHolder();
                itemView = this.inflater.inflate(this.resource, null);
                holder.idText = (TextView) itemView.findViewById(R.id.push_id);
                holder.deviceText = (TextView) itemView.findViewById(R.id.push_device);
                holder.timeText = (TextView) itemView.findViewById(R.id.push_time);
                holder.typeNameText = (TextView) itemView.findViewById(R.id.push_type_name);
                holder.typeIcon = (ImageView) itemView.findViewById(R.id.push_type);
                holder.pushImage = (ImageView) itemView.findViewById(R.id.push_img);
                holder.readTagIcon = (ImageView) itemView.findViewById(R.id.read_tag);
                holder.dividerLine = itemView.findViewById(R.id.line);
                itemView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
                itemView = convertView;
            }

            holder.dividerLine.setVisibility(View.GONE);
            // What the row shows depends on the item's class. An item of any other class leaves
            // the recycled views as they were, apart from the hidden divider.
            Object item = this.messages.get(position);
            if (item instanceof MessageBean) {
                MessageBean messageBean = (MessageBean) item;
                String alarmType = messageBean.getmMessage().getAlarmType();
                String alarmTime = messageBean.getmMessage().getAlarmTime();
                int channelNum = messageBean.getmMessage().getChannelNum();
                boolean checked = messageBean.getmMessage().getChecked();
                String channelName = messageBean.getmChannelName();
                // Checked alarm-box messages hide the unread marker and use the dimmed icon.
                // Unchecked ones show the marker and set the text back to full opacity.
                if (checked) {
                    holder.readTagIcon.setVisibility(View.INVISIBLE);
                    holder.typeIcon.setImageResource(R.drawable.common_list_alrambox_d);
                } else {
                    holder.readTagIcon.setVisibility(View.VISIBLE);
                    holder.readTagIcon.setImageResource(R.drawable.message_list_unread_n);
                    holder.typeIcon.setImageResource(R.drawable.common_list_alrambox_n);
                    holder.deviceText.setAlpha(1.0F);
                    holder.timeText.setAlpha(1.0F);
                    holder.typeNameText.setAlpha(1.0F);
                }

                if ("AlarmLocal".equals(alarmType)) {
                    holder.typeNameText.setText(this.getContext().getResources().getString(R.string.push_type_alarmbox_invade));
                } else {
                    holder.typeNameText.setText(StringUtility.getAlarmStringByType(this.getContext(), alarmType));
                }

                // Without a channel name, channel 0 area and zone alarms show the device name,
                // means, ' Area' plus the area number and ' Zone' plus the zone number.
                // SystemTamper, ACLoss and other types show only the device name. A non-zero
                // channel shows the name plus a one-based channel label, so channelNum 2 reads as
                // 3.
                if (channelName == null) {
                    if (channelNum == 0) {
                        if (!"AreaAlarm".equals(alarmType) && !"SystemTamper".equals(alarmType) && !"ZoneModuleLost".equals(alarmType) && !"ACLoss".equals(alarmType)) {
                            holder.deviceText.setText(messageBean.getmMessage().getDeviceName());
                        } else if (messageBean.getmMessage() != null) {
                            if ("SystemTamper".equals(alarmType) | "ACLoss".equals(alarmType)) {
                                holder.deviceText.setText(messageBean.getmMessage().getDeviceName());
                            } else {
                                holder.deviceText.setText(messageBean.getmMessage().getDeviceName() + " " + messageBean.getmMessage().getMeans() + " Area" + messageBean.getmMessage().getAreaNo() + " Zone" + messageBean.getmMessage().getZoneNo());
                            }
                        } else {
                            holder.deviceText.setText(messageBean.getmMessage().getDeviceName());
                        }
                    } else {
                        holder.deviceText.setText(messageBean.getmMessage().getDeviceName() + "_" + this.getContext().getResources().getString(R.string.remote_chn_num) + (channelNum + 1));
                    }
                } else if (channelNum == 0 && alarmType.equals("RCEmergencyCall")) {
                    holder.deviceText.setText(messageBean.getmMessage().getDeviceName());
                } else {
                    holder.deviceText.setText(messageBean.getmMessage().getDeviceName() + "_" + channelName);
                }

                holder.timeText.setText(alarmTime);
                holder.pushImage.setVisibility(View.GONE);
            } else if (item instanceof DoorMessageBean) {
                DoorMessageBean doorBean = (DoorMessageBean) item;
                // Door calls show an answered or unanswered marker, and unlike the unread tag it
                // stays visible in both states.
                if ("call".equals(doorBean.mEventType)) {
                    if (doorBean.mIsRead) {
                        holder.readTagIcon.setVisibility(View.VISIBLE);
                        holder.readTagIcon.setImageResource(R.drawable.message_list_answering_d);
                        holder.typeIcon.setImageResource(R.drawable.common_list_vto_d);
                    } else {
                        holder.readTagIcon.setVisibility(View.VISIBLE);
                        holder.readTagIcon.setImageResource(R.drawable.message_list_no_answering_n);
                        holder.typeIcon.setImageResource(R.drawable.common_list_vto_n);
                        holder.deviceText.setAlpha(1.0F);
                        holder.timeText.setAlpha(1.0F);
                        holder.typeNameText.setAlpha(1.0F);
                    }

                    holder.typeNameText.setText(R.string.push_door_call);
                    holder.deviceText.setText(doorBean.mDeviceName);
                    holder.timeText.setText(doorBean.mDateTime);
                    holder.pushImage.setVisibility(View.GONE);
                } else {
                    if (doorBean.mIsRead) {
                        holder.readTagIcon.setVisibility(View.INVISIBLE);
                        holder.typeIcon.setImageResource(R.drawable.common_list_vto_d);
                    } else {
                        holder.readTagIcon.setVisibility(View.VISIBLE);
                        holder.readTagIcon.setImageResource(R.drawable.message_list_unread_n);
                        holder.typeIcon.setImageResource(R.drawable.common_list_vto_n);
                        holder.deviceText.setAlpha(1.0F);
                        holder.timeText.setAlpha(1.0F);
                        holder.typeNameText.setAlpha(1.0F);
                    }

                    holder.typeNameText.setText(doorBean.mEventType);
                    holder.deviceText.setText(doorBean.mDeviceName);
                    holder.timeText.setText(doorBean.mDateTime);
                    holder.pushImage.setVisibility(View.GONE);
                }
            } else if (item instanceof CCTVMessageBean) {
                CCTVMessageBean cctvBean = (CCTVMessageBean) item;
                // Every bean field except value is read with toString, so these fields must not be
                // null. value may be empty.
                String deviceId = cctvBean.deviceId.toString();
                String channelNum = cctvBean.channelNum.toString();
                String alarmId = cctvBean.alarmId.toString();
                String alarmDevice = cctvBean.alarmDevice.toString();
                String alarmTime = cctvBean.alarmTime.toString();
                String alarmType = cctvBean.alarmType.toString();
                String alarmKeyType = cctvBean.alarmKeyType.toString();
                String alarmRead = cctvBean.alarmRead.toString();
                String value = StringUtils.isEmpty(cctvBean.value) ? "" : cctvBean.value.toString();
                // An alarmRead value of '1' means the message has been read.
                if (alarmRead.equals("1")) {
                    holder.readTagIcon.setVisibility(View.INVISIBLE);
                    holder.typeIcon.setImageResource(R.drawable.common_list_livepreview_d);
                } else {
                    holder.readTagIcon.setVisibility(View.VISIBLE);
                    holder.readTagIcon.setImageResource(R.drawable.message_list_unread_n);
                    holder.typeIcon.setImageResource(R.drawable.common_list_livepreview_n);
                    holder.deviceText.setAlpha(1.0F);
                    holder.timeText.setAlpha(1.0F);
                    holder.typeNameText.setAlpha(1.0F);
                }

                String alarmMsg = cctvBean.alarmMsg.toString();
                alarmTime.substring(alarmTime.indexOf("-") + 1);
                String alarmPushType = cctvBean.alarmPushType.toString();
                // The hint holds the full '::' message and the text holds the push type.
                // onItemClick reads both back from this view, so changing them changes how taps
                // work.
                holder.idText.setHint(alarmMsg);
                holder.idText.setText(alarmPushType);
                holder.deviceText.setText(alarmDevice);
                holder.timeText.setText(alarmTime);
                // Without a value, the type text joins the alarm type with the part, object and
                // motion labels; each label is empty when its field is null or empty. With a
                // value, the value appears in red after the type through Html.fromHtml.
                if (StringUtils.isEmpty(cctvBean.value)) {
                    String partText;
                    String objectText = "";
                    if (cctvBean.mPart != null && !cctvBean.mPart.equals("")) {
                        partText = StringUtility.getPartByType(this.getContext(), cctvBean.mPart);
                    } else {
                        partText = "";
                    }

                    if (cctvBean.objectType != null && !cctvBean.objectType.equals("")) {
                        objectText = StringUtility.getObjectStringByType(this.getContext(), cctvBean.objectType);
                    }

                    String motionText = "";
                    if (cctvBean.vmTYpe != null && !cctvBean.vmTYpe.equals("")) {
                        motionText = StringUtility.getAlarmTypeStringByType(this.getContext(), cctvBean.vmTYpe);
                    }

                    StringBuilder typeName = new StringBuilder();
                    holder.typeNameText.setText(typeName.append(alarmType).append(partText).append(objectText).append(motionText).toString());
                } else {
                    holder.typeNameText.setText(Html.fromHtml(alarmType + " <font color=\"#FF0000\">" + value + "</font>"));
                }

                holder.pushImage.setVisibility(View.GONE);
                // Only FaceDetection and FaceOverHeating rows show a face picture; all other rows
                // hide it.
                if (!alarmKeyType.equals("FaceDetection") && !alarmKeyType.equals("FaceOverHeating")) {
                    holder.pushImage.setVisibility(View.GONE);
                } else {
                    holder.pushImage.setVisibility(View.VISIBLE);
                    holder.pushImage.setImageResource(R.drawable.message_eventlist_face);
                    // The row position is set as the image's tag and also handed to the download
                    // task as its tag.
                    String imageTag = String.valueOf(position);
                    holder.pushImage.setTag(imageTag);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date date;

                    // If the time does not parse as 'yyyy-MM-dd HH:mm:ss', date stays null and the
                    // calendar keeps the current time, so the name built below uses the current
                    // time.
                    try {
                        date = format.parse(alarmTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        date = null;
                    }

                    Calendar calendar = Calendar.getInstance();
                    if (date != null) {
                        calendar.setTime(date);
                    }

                    // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH,
                    // HOUR_OF_DAY, MINUTE and SECOND. MONTH counts from 0, hence the + 1. The
                    // format gives fourteen digits: four for the year and two for every other
                    // part.
                    int year = calendar.get(1);
                    int month = calendar.get(2) + 1;
                    int day = calendar.get(5);
                    int hour = calendar.get(11);
                    int minute = calendar.get(12);
                    int second = calendar.get(13);
                    String timeText = String.format("%04d%02d%02d%02d%02d%02d", Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second));
                    // A message's pictures sit in facePicturePath + alarmKey + '/', as the time
                    // digits plus '.jpg' and the time digits plus 'thumb.jpg'.
                    String folder = PushFragment.this.facePicturePath + cctvBean.alarmKey + "/";
                    String picturePath = folder + timeText + ".jpg";
                    String thumbPath = folder + timeText + "thumb.jpg";
                    // An existing thumbnail is decoded and scaled to 64 x 64 pixels. If decoding
                    // fails, the placeholder face icon set above stays.
                    if ((new File(thumbPath)).exists()) {
                        PushFragment.this.faceBitmap = BitmapFactory.decodeFile(thumbPath, null);
                        if (null != PushFragment.this.faceBitmap) {
                            LogHelper.d("DownFacePictureTask", "alarmId：" + alarmId + ",本地缩略图已存在，直接显示" + PushFragment.this.faceBitmap.getWidth() + "," + PushFragment.this.faceBitmap.getHeight(), null);
                            PushFragment.this.faceBitmap = Bitmap.createScaledBitmap(PushFragment.this.faceBitmap, 64, 64, false);
                            holder.pushImage.setImageBitmap(PushFragment.this.faceBitmap);
                        }
                    } else {
                        // Otherwise a DownFacePictureTask fetches the picture for this device,
                        // receiving the stored channel number minus one (channel 3 becomes 2) and
                        // the target paths. Its result arrives in onPictureDone.
                        Integer id = Integer.parseInt(deviceId);
                        Device device = DeviceManager.instance().getDeviceByID(id);
                        DownFacePictureTask task = new DownFacePictureTask(10, holder.pushImage, device, Integer.parseInt(channelNum) - 1, imageTag, folder, picturePath, thumbPath, alarmTime, this);
                        task.execute(new String[0]);
                    }
                }
            }

            return itemView;
        }

        /**
         * Keeps the row's child views so that recycled rows skip findViewById.
         */
        class MessageViewHolder {
            TextView idText;
            TextView deviceText;
            TextView timeText;
            TextView typeNameText;
            ImageView typeIcon;
            ImageView pushImage;
            ImageView readTagIcon;
            View dividerLine;
        }
    }

    /**
     * Orders rows newest first by comparing time strings, which relies on a fixed-width format
     * where string order matches time order, such as 'yyyy-MM-dd HH:mm:ss'. Items of an unknown
     * type get an empty time, which compares lower than any other string and so sorts to the end.
     */
    private class MessageTimeComparator implements Comparator<Object> {
        private MessageTimeComparator() {
        }

        @Override
        public int compare(Object first, Object second) {
            String firstTime = "";
            String secondTime = "";
            if (first instanceof MessageBean) {
                MessageBean messageBean = (MessageBean) first;
                firstTime = messageBean.getmMessage().getAlarmTime();
            } else if (first instanceof DoorMessageBean) {
                DoorMessageBean doorBean = (DoorMessageBean) first;
                firstTime = doorBean.mDateTime;
            } else if (first instanceof CCTVMessageBean) {
                CCTVMessageBean cctvBean = (CCTVMessageBean) first;
                firstTime = cctvBean.alarmTime.toString();
            }

            if (second instanceof MessageBean) {
                MessageBean messageBean = (MessageBean) second;
                secondTime = messageBean.getmMessage().getAlarmTime();
            } else if (second instanceof DoorMessageBean) {
                DoorMessageBean doorBean = (DoorMessageBean) second;
                secondTime = doorBean.mDateTime;
            } else if (second instanceof CCTVMessageBean) {
                CCTVMessageBean cctvBean = (CCTVMessageBean) second;
                secondTime = cctvBean.alarmTime.toString();
            }

            // The arguments are reversed to sort in descending order: when first is later,
            // secondTime.compareTo(firstTime) is negative and first comes before second.
            return secondTime.compareTo(firstTime);
        }
    }

    /**
     * Lists the cancellable alarm devices by name, using each position as its item id.
     */
    public class CancelAlarmDeviceAdapter extends BaseAdapter {
        private Context context;
        private List<Device> devices;
        private LayoutInflater inflater;

        public CancelAlarmDeviceAdapter(Context context, List<Device> devices) {
            this.context = context;
            this.devices = devices;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return this.devices.size();
        }

        /**
         * Positions here do not count the popup's header view, so the click listener subtracts one
         * before calling this.
         */
        @Override
        public Object getItem(int position) {
            return this.devices.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.message_module_alarm_cancle_item, null);
                holder = new DeviceViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.device_name);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }

            holder.nameText.setText(this.devices.get(position).getDeviceName());
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class DeviceViewHolder {
            TextView nameText;
        }
    }
}
