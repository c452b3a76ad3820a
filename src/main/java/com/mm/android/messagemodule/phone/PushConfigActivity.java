/*
 * Lets the user turn alarm push notifications for one device on or off and choose which event
 * types and channels push to the phone. onCreate reads the intent extras, resolves the Device and
 * binds the views. When the device is already subscribed, loadPushData logs in on a worker thread,
 * loads the channels and builds the per-type node lists; back on the UI thread it assembles them
 * into the pushNodes rows and checks what PushManager has stored. Tapping a row opens a spinner, a
 * nested selection screen or a face-group picker, and onActivityResult writes the choices back
 * into the tree. Saving flattens the checked leaves into a type-to-channel map and sends it with
 * the schedule through PushAlarmManager; on success it rewrites the stored PushItems and schedule
 * and finishes with a result. The node lists, channels, pushItems and faceDbMap are shared fields
 * filled on worker threads and read on the UI thread, so every builder must run after channels is
 * set and buildPushTree after the builders.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.common.PushAlarmManager;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.SelectionState;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.buss.cctv.exalarm.QueryExAlarmTask;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that edits one device's push subscription. It is its own click listener for the
 * time-section row and receives alarm box query results through onExAlarmResult.
 */
public class PushConfigActivity extends BaseMvpFragmentActivity implements View.OnClickListener,QueryExAlarmTask.ExAlarmListener{

    /**
     * Event keys for the storage rows. Index i pairs with the i-th title of the push_storage_type
     * array in initStorageNodes and with storageNodes.get(i) in applyCheckedStates, so the order
     * here must match both.
     */
    private static final String[] storageKeys = {"StorageNotExist","StorageLowSpace","StorageFailure"};
    private ListView listView;
    private PushNodeAdapter adapter = null;

    /**
     * Titles from the push_type string array. Entries 0, 1, 3, 8 and 9 are read by position, so
     * the array needs at least ten entries.
     */
    private String[] pushTypeNames;
    /**
     * Index into displayModes and displayItems of the chosen display mode. applyCheckedStates sets
     * it to 1 and the display spinner overwrites it. mapDisplayIndex converts it to the value
     * stored in each PushItem.
     */
    private int selectedDisplayIndex;
    private Device device;
    /**
     * Device id from the intent, or -1. Ids at or above 1000000 are kept in the account-scoped
     * DeviceDao, which is queried with the id minus 1000000; other ids go to DeviceManager.
     */
    private int deviceId;
    /**
     * When true the time-section row is shown and the save request carries the schedule grid from
     * buildTsectArray.
     */
    private boolean supportEventSchedule = false;
    private View switchLayout;
    private ImageView enableImage;
    private TextView deviceNameText;
    private TextView pushTypeText;
    private TextView saveButton;
    private String[] displayModes;
    private ArrayList<CommonSpinnerItem> displayItems;
    /**
     * Records which picker is open: type 0 for the display-mode spinner, type 1 plus a row index
     * for a tapped list row. onActivityResult reads it to route results 118 and 148.
     */
    private SelectionState selectionState;
    /**
     * Top-level list rows, rebuilt by buildPushTree. A row's children are either channel leaves or
     * typed sub-nodes that hold channel leaves, and the sensor row adds one more grouping level.
     */
    private ArrayList<PushNode> pushNodes;
    private ArrayList<PushItem> pushItems;
    private View pushTypeLayout;
    /**
     * Comma-joined feature names from buildSupportedTypes, tested with String.contains. A feature
     * is on when its name appears anywhere in this string.
     */
    private String supportedTypes;
    private ArrayList<PushNode> videoMotionNodes;
    private ArrayList<PushNode> videoBlindNodes;
    private ArrayList<PushNode> faceDetectNodes;
    private ArrayList<PushNode> alarmLocalNodes;
    private ArrayList<PushNode> storageNodes;
    private ArrayList<PushNode> netAlarmNodes;
    private ArrayList<PushNode> sensorNodes;
    private ArrayList<PushNode> ivsNodes;
    private ArrayList<PushNode> heatImagingNodes;
    private ArrayList<PushNode> videoUnFocusNodes;
    private boolean supportRpcPush = false;
    private boolean supportFaceDb = false;
    /**
     * Kept so onDestroy can wait for a running save.
     */
    private Thread pushThread;
    /**
     * Stays -1 only when the intent brings no extras, since Bundle.getInt returns 0 for a missing
     * key. Any other value switches the list to per-channel mode, where some rows become check
     * boxes for this one channel number instead of opening sub-screens.
     */
    private int channelNum = -1;
    /**
     * Number of local alarm inputs. It sizes the AlarmLocal and AlarmNet leaf lists and gates the
     * AlarmLocal row; as an Integer it stays null when no extras arrive.
     */
    private Integer alarmInCount;
    private List<Channel> channels;
    /**
     * Maps a channel number to the face groups chosen for it. markCheckedNodes fills it from
     * stored items, picker results replace it, and the save path sends it and copies entries into
     * each inserted face item.
     */
    private HashMap<Integer,ArrayList<FaceDBInfo>> faceDbMap = new HashMap<>();

    /**
     * Box numbers and per-box channel counts reported by the alarm box query. They stay null until
     * onExAlarmResult runs and are passed on to PushSelectActivity.
     */
    private ArrayList<Integer> alarmBoxChannels;
    private ArrayList<Integer> alarmBoxChannelCounts;
    /**
     * Per-box channel counts read from the app provider on first need in collectSelectedMap. They
     * expand a checked box into its range of channel numbers.
     */
    private ArrayList<Integer> alarmBoxCounts;
    /**
     * Face group list from the intent. Its nRetGroupNum and pGroupInfos turn stored group ids into
     * display names.
     */
    private NET_OUT_FIND_GROUP_INFO faceDbGroupInfo = null;
    private String packageName;
    private TextView timeSectionValue;
    /**
     * True when the receive period ends on the next day. buildTsectArray then splits each day into
     * two sections, and the period text shows the next-day label before the end.
     */
    private boolean scheduleCrossesMidnightFlag = false;
    /**
     * Receive period bounds, set from the stored schedule in initTimeSection or from the period
     * dialog. The seconds are parsed from storage, but buildTsectArray writes begin second 0 and
     * end second 59.
     */
    private int beginHour;
    private int beginMinute;
    private int beginSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;
    private PeriodSelectDialog periodDialog;
    /**
     * Raw stored period strings of the form H:M:S-H:M:S, as savePushSchedule writes them.
     */
    private String firstPeriod;
    private String secondPeriod;
    private ArrayList<PushNode> videoLossNodes;
    private ArrayList<PushNode> thermalNodes;
    private ArrayList<PushNode> audioNodes;
    private ArrayList<PushNode> voltageNodes;
    private ArrayList<PushNode> sbaNodes;
    private ArrayList<PushNode> noAnswerCallNodes;
    private ArrayList<PushNode> trafficNodes;
    private ArrayList<PushNode> fireWarningNodes;
    private ArrayList<PushNode> lowPowerNodes;
    private ArrayList<PushNode> solarNodes;
    /**
     * Ensures the cloud device password is decrypted in place only once, so repeated taps on the
     * sensor row do not decrypt a value that is already plain.
     */
    private boolean cloudPasswordDecrypted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getContentView can find its root.
        setContentView(MessageModuleResources.Layout.message_module_push_config_layout);
        // Arguments load before bindViews, which reads device for the titles and deviceId for the
        // subscription check.
        loadArguments();
        bindViews(getContentView(this));
    }

    /**
     * Returns the first child of the window's content frame, which is the root view that
     * setContentView inflated.
     */
    public View getContentView(Activity activity) {
        View view = ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
        return view;
    }

    /**
     * Reads the intent extras into fields, resolves the Device and prepares the fixed lookups that
     * later steps read: type names, display modes and supported features. It runs on the UI thread
     * before any view is bound.
     */
    private void loadArguments(){
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // With no extras bundle the fields keep their declared values. With a bundle, missing
            // keys give deviceId -1, alarmInCount 0, false flags, a null group list and channelNum
            // 0.
            deviceId = args.getInt("deviceId", -1);
            alarmInCount = args.getInt("alarmInCount", 0);
            supportEventSchedule = args.getBoolean("supportPushEventSchedule");
            supportRpcPush = args.getBoolean("supportRPCPush");
            supportFaceDb = args.getBoolean("supportFaceDB");
            faceDbGroupInfo = (NET_OUT_FIND_GROUP_INFO) args.getSerializable("faceDBInfo");
            channelNum = args.getInt("channelNum");
        }
        if (deviceId != -1) {
            // Cloud devices live in the DAO for the current account under the id without the
            // 1000000 offset, and toDevice converts the stored entity to a Device. Example: id
            // 1000007 is looked up as 7.
            if (deviceId >= 1000000) {
                String username = ProviderFactory.getAccountCustomProvider()
                        .getUsername(3);
                device = DeviceDao
                        .getInstance(this,
                                username)
                        .getDeviceById(deviceId - 1000000)
                        .toDevice();
            } else {
                device = DeviceManager.instance().getDeviceByID(deviceId);
            }
        }
        // Starts in the display-mode state until a row is tapped.
        selectionState = new SelectionState(0,0);
        pushTypeNames = getResources().getStringArray(MessageModuleResources.ArrayRes.push_type);
        packageName = getPackageName();
        pushNodes = new ArrayList<>();
        initDisplayTypes();
        // Computed once. Every later feature test in the load, tree and save paths reads this
        // string.
        supportedTypes = buildSupportedTypes();
    }

    /**
     * Builds a comma-terminated list of feature names from the app type. Plus, EasyViewerPlus,
     * Pad, PadLite or a record-enabled provider get the full list. Lite and EasyViewerLite get the
     * same list without SolarAlarm. Any other type gets an empty string, so every feature-gated
     * row and node list is skipped. Example: app type Lite yields
     * "IVS,ThermalImage,...,SBA,TrafficJunction," with no SolarAlarm.
     */
    public static String buildSupportedTypes(){
        StringBuilder sb = new StringBuilder();
        String userType = ProviderFactory.getDMSSLocalDataProvider().getAppType();
        if("Plus".equals(userType) || "EasyViewerPlus".equals(userType) || "Pad".equals(userType) || "PadLite".equals(userType) || ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled()){
            sb.append("IVS").append(",");
            sb.append("ThermalImage").append(",");
            sb.append("CamMasking").append(",");
            sb.append("Defocus").append(",");
            sb.append("FaceDetect").append(",");
            sb.append("AudioDetect").append(",");
            sb.append("HddAlarm").append(",");
            sb.append("VoltageTest").append(",");
            sb.append("NetworkAlarm").append(",");
            sb.append("SensorAlarm").append(",");
            sb.append("LowPowerAlarm").append(",");
            sb.append("SolarAlarm").append(",");
            sb.append("SBA").append(",");
            sb.append("TrafficJunction").append(",");
        }else if("Lite".equals(userType) || "EasyViewerLite".equals(userType)){
            sb.append("IVS").append(",");
            sb.append("ThermalImage").append(",");
            sb.append("CamMasking").append(",");
            sb.append("Defocus").append(",");
            sb.append("FaceDetect").append(",");
            sb.append("AudioDetect").append(",");
            sb.append("HddAlarm").append(",");
            sb.append("VoltageTest").append(",");
            sb.append("NetworkAlarm").append(",");
            sb.append("SensorAlarm").append(",");
            sb.append("LowPowerAlarm").append(",");
            sb.append("SBA").append(",");
            sb.append("TrafficJunction").append(",");
        }
        return sb.toString();
    }

    /**
     * Fills the two display-mode labels, preview and local video, and builds one spinner item per
     * label.
     */
    private void initDisplayTypes() {
        String[] array = getResources().getStringArray(MessageModuleResources.ArrayRes.push_display_type);
        displayModes = new String[2];
        displayItems = new ArrayList<CommonSpinnerItem>();
        displayModes[0] = getString(MessageModuleResources.Strings.fun_preview);
        displayModes[1] = getString(MessageModuleResources.Strings.local_file_video);
        // The ++i inside the constructor call both moves the loop on and gives each item a 1-based
        // id: label 0 gets id 1 and label 1 gets id 2. loadPushData later marks the item at
        // selectedDisplayIndex as checked.
        int i = 0;
        while (i < displayModes.length) {
            CommonSpinnerItem item = new CommonSpinnerItem(displayModes[i],
                    ++i);
            displayItems.add(item);
        }
    }

    /**
     * Binds every control and attaches its listener. When the device already has stored
     * subscriptions it starts loadPushData at once, so the switch and list fill in without a tap.
     */
    private void bindViews(View contentView) {
        bindTitleBar(contentView);

        switchLayout = contentView.findViewById(MessageModuleResources.Id.switch_open_layout);
        deviceNameText = (TextView) contentView.findViewById(MessageModuleResources.Id.push_config_device_name);
        // Needs device to be non-null; it is set in loadArguments.
        deviceNameText.setText(device.getDeviceName());
        enableImage = (ImageView) contentView.findViewById(MessageModuleResources.Id.push_config_enable_img);
        // Already subscribed: build the tree now. loadPushData turns the switch on when it
        // finishes.
        if (PushManager.instance().isDeviceSubscribed(deviceId)) {
            loadPushData();
        }
        enableImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops a second tap that arrives too soon after the first, so one dialog or load
                // is not started twice.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                // The switch is on, so this tap turns push off.
                if (enableImage.isSelected()) {
                    // Stored subscriptions exist, so after the user confirms the device itself
                    // must be told to stop pushing.
                    if (PushManager.instance().isDeviceSubscribed(deviceId)) {
                        new CommonAlertDialog.Builder(
                                PushConfigActivity.this)
                                .setMessage(MessageModuleResources.Strings.push_delete_push).setCancelable(false)
                                .setPositiveButton(MessageModuleResources.Strings.common_confirm,
                                        new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    CommonAlertDialog dialog,
                                                    int id) {
                                                showProgressDialog(getString(MessageModuleResources.Strings.common_msg_connecting),false);
                                                // Login and the device call block, so they run off
                                                // the UI thread; view changes come back through
                                                // runOnUiThread.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        final LoginHandle handle = loginDevice();
                                                        // A zero handle means login failed, and loginDevice
                                                        // has already queued the error toast.
                                                        if (handle.handle == 0) {
                                                            hideProgressDialog();
                                                            return;
                                                        }
                                                        String token = ProviderFactory.getAppProvider().getPushRegisterId(PushConfigActivity.this);
                                                        if (token == null) {
                                                            hideProgressDialog();
                                                            return;
                                                        }
                                                        // Sends an empty type-to-channel map, so the device
                                                        // keeps no push types for this token. It passes 1000
                                                        // where the save path passes 500654080, and null
                                                        // schedule and face arguments.
                                                        final boolean success = PushAlarmManager.getInstance()
                                                                .startPushAlarm(
                                                                        handle.handle,
                                                                        token,
                                                                        1000,
                                                                        new HashMap<String, ArrayList<Integer>>(),
                                                                        device.getUid(),
                                                                        device.getDeviceName(),
                                                                        null,null);
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // On success the local state is cleared in order:
                                                                // node checks, stored PushItems, the saved
                                                                // AlarmLocal channel list, then the views. Result
                                                                // 130 with the device id goes back to the caller
                                                                // before the screen finishes.
                                                                if (success) {
                                                                    ArrayList<Integer> delIds = new ArrayList<Integer>();
                                                                    delIds.add(deviceId);
                                                                    // clearPushNodes empties every row's child list, so
                                                                    // afterwards the adapter shows titles only.
                                                                    clearPushNodes();
                                                                    PushManager.instance()
                                                                            .delPushByDeviceId(deviceId);
                                                                    ProviderFactory.getAppProvider().saveAlarmLocalChannels(PushConfigActivity.this,device.getDeviceName(),new ArrayList<Integer>());
                                                                    enableImage.setSelected(false);
                                                                    switchLayout.setVisibility(View.GONE);
                                                                    saveButton.setVisibility(View.INVISIBLE);
                                                                    adapter.notifyDataSetChanged();
                                                                    showToastInfo(MessageModuleResources.Strings.push_cancel_push,20000);
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putInt("deviceId", deviceId);
                                                                    Intent intent = new Intent();
                                                                    intent.putExtras(bundle);
                                                                    PushConfigActivity.this
                                                                            .setResult(
                                                                                    130,
                                                                                    intent);
                                                                    finish();
                                                                } else {
                                                                    showToastInfo(MessageModuleResources.Strings.push_cancel_push_failed,0);
                                                                }
                                                                hideProgressDialog();
                                                                }
                                                            });
                                                        // Runs after either outcome of startPushAlarm, once
                                                        // the UI work has been posted.
                                                        LoginManager
                                                                .instance()
                                                                .release(
                                                                        String.valueOf(deviceId));
                                                    }
                                                }).start();

                                            }
                                        }).setNegativeButton(
                                MessageModuleResources.Strings.common_cancel,
                                new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog,
                                                        int id) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        // Nothing is stored for the device yet, so turning off only clears the
                        // tree in memory and hides the editing controls.
                        clearPushNodes();
                        enableImage.setSelected(false);
                        switchLayout.setVisibility(View.GONE);
                        saveButton.setVisibility(View.INVISIBLE);
                        adapter.notifyDataSetChanged();

                    }
                } else {
                    // Turning on: loadPushData hides this dialog when its worker finishes.
                    showProgressDialog(getString(MessageModuleResources.Strings.common_msg_wait),false);
                    loadPushData();
                }

            }
        });

        pushTypeLayout = contentView
                .findViewById(MessageModuleResources.Id.push_config_pushtype_layout);
        pushTypeText = (TextView) contentView.findViewById(MessageModuleResources.Id.push_config_pushtype_text);
        pushTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 0 sends the spinner result to the display-mode branch of onActivityResult.
                selectionState.set(0, 0);
                // An empty type skips the face extras. Event id 9 makes buildSpinnerBundle leave
                // out the "from" extra, and the result returns under request 118.
                startCommonSpinner("", displayItems,
                        false,
                        getResources().getString(MessageModuleResources.Strings.push_type),
                        9);
            }
        });
        listView = (ListView) contentView.findViewById(MessageModuleResources.Id.common_list);
        // The adapter reads the pushNodes field directly, so buildPushTree's new list shows after
        // notifyDataSetChanged.
        adapter = new PushNodeAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Remembers the tapped row so onActivityResult can write the result back into
                // pushNodes at this index.
                selectionState.set(1, position);
                if(channelNum != -1 ){
                    // In per-channel mode, rows that the adapter draws as check boxes ignore row
                    // taps because the check box handles them. && binds tighter than ||, so the
                    // face row is excluded only when supportFaceDb is false, the same test the
                    // adapter uses.
                    if("VideoBlind".equals(pushNodes.get(position).getType()) || "VideoUnFocus".equals(pushNodes.get(position).getType()) || "TrafficJunction".equals(pushNodes.get(position).getType()) || "FaceComparision::FaceDetection".equals(pushNodes.get(position).getType()) && !supportFaceDb){
                        return;
                    }
                }

                // With a face database, the face row opens the group picker for this channel
                // instead.
                if(channelNum != -1 && "FaceComparision::FaceDetection".equals(pushNodes.get(position).getType()) && supportFaceDb){
                    openFaceDbSelect();
                }else
                if (pushNodes.get(position).hasGrandson()) {
                    // Id 14 is the sensor row. It first queries alarm box data from the device,
                    // and onExAlarmResult then opens the selection screen.
                    if(pushNodes.get(position).getId() == 14){
                        showProgressDialog(MessageModuleResources.Strings.common_msg_wait,false);
                        // For a cloud device the stored password is decrypted once with the
                        // account token before the query. Both branches start the same task.
                        if (device.getId() >= 1000000) {
                            if (!cloudPasswordDecrypted) {
                                String passWord = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getToken(),device.getPassWord());
                                device.setPassWord(passWord);
                                cloudPasswordDecrypted = true;
                            }
                            new QueryExAlarmTask(device,PushConfigActivity.this).execute();
                        }else {
                            new QueryExAlarmTask(device,PushConfigActivity.this).execute();
                        }
                    }else{
                        // Opens the nested selection screen on this row's children with event 0.
                        // The edited list returns under request 148.
                        startPushSelect(pushNodes.get(position)
                                        .getPushItems(),
                                pushNodes.get(position).getTitle(),
                                0);

                    }
                } else {
                    // The spinner lists the row's leaves with their ids and checked flags. Event
                    // id 10 keeps the "from" extra, and the result returns under request 118.
                    startCommonSpinner(pushNodes.get(position).getType(),
                            toSpinnerItems(pushNodes.get(position)
                                    .getPushItems()),
                            true,
                            pushNodes.get(position).getTitle(),
                            10);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so nothing happens on it.
                return false;
            }
        });
        // Runs after the list is set up and reads the stored schedule on the UI thread.
        initTimeSection();
    }

    /**
     * Shows or hides the time-section row by supportEventSchedule and fills the begin and end
     * fields from the stored schedule JSON. Only the "sun" array is read: one entry is a same-day
     * period, and two entries are a period that crosses midnight, whose begin comes from the first
     * entry and end from the second. Empty storage or a JSON error falls back to the whole day,
     * 00:00:00 to 23:59:59.
     */
    private void initTimeSection(){
        View timeSectionLayout = findViewById(MessageModuleResources.Id.time_section_layout);
        timeSectionLayout.setOnClickListener(this);
        if(supportEventSchedule){
            timeSectionLayout.setVisibility(View.VISIBLE);
        }else {
            timeSectionLayout.setVisibility(View.GONE);
        }
        timeSectionValue = (TextView)findViewById(MessageModuleResources.Id.time_section_value);
        String scheduleText =  DeviceManager.instance().getPushReceivePeriod(deviceId);
        // No stored schedule: use the whole day and show 00:00-23:59.
        if(TextUtils.isEmpty(scheduleText)){
            beginHour = 0;
            beginMinute = 0;
            beginSecond = 0;
            endHour = 23;
            endMinute = 59;
            endSecond = 59;
            String timeString = "00:00-23:59";
            timeSectionValue.setText(timeString);
        }else {
            try {
                JSONObject timeJson = new JSONObject(scheduleText);
                // savePushSchedule writes the same array under all seven weekday keys, so Sunday
                // is enough. Without a "sun" key nothing is set, the text is not updated and the
                // fields keep their zero defaults.
                if(timeJson.has("sun")) {
                    JSONArray timeJsonArray = timeJson.getJSONArray("sun");
                    if (timeJsonArray.length() == 1) {
                        String[] beginAndEnd = null;
                        firstPeriod = timeJsonArray.getString(0);
                        // Example: "8:30:0-18:0:59" splits into begin 8, 30, 0 and end 18, 0, 59
                        // and is shown as 08:30-18:00. Seconds are parsed but not shown.
                        beginAndEnd = firstPeriod.split("-");
                        String begin = beginAndEnd[0];
                        String end = beginAndEnd[1];
                        String[] beginSplit = begin.split(":");
                        String[] endSplit = end.split(":");
                        beginHour = Integer.valueOf(beginSplit[0]);
                        beginMinute = Integer.valueOf(beginSplit[1]);
                        beginSecond = Integer.valueOf(beginSplit[2]);
                        endHour = Integer.valueOf(endSplit[0]);
                        endMinute = Integer.valueOf(endSplit[1]);
                        endSecond = Integer.valueOf(endSplit[2]);
                        String timeString = String.format("%02d", beginHour)
                                + ":" + String.format("%02d", beginMinute) + "-" +
                                String.format("%02d", endHour)
                                + ":" + String.format("%02d", endMinute);
                        timeSectionValue.setText(timeString);
                    } else if (timeJsonArray.length() == 2) {
                        // Example: ["22:0:0-23:59:59","0:0:0-6:30:59"] gives begin 22:00 from the
                        // first entry and end 06:30 from the second, shown with the next-day label
                        // before the end.
                        scheduleCrossesMidnightFlag = true;
                        String[] beginAndEnd = null;
                        firstPeriod = timeJsonArray.getString(0);
                        secondPeriod = timeJsonArray.getString(1);
                        beginAndEnd = firstPeriod.split("-");
                        String begin1 = null;
                        begin1 = beginAndEnd[0];
                        String begin2 = null;
                        String end2 = null;
                        beginAndEnd = null;
                        beginAndEnd = secondPeriod.split("-");
                        begin2 = beginAndEnd[0];
                        end2 = beginAndEnd[1];
                        String[] beginSplit = begin1.split(":");
                        String[] endSplit = end2.split(":");
                        beginHour = Integer.valueOf(beginSplit[0]);
                        beginMinute = Integer.valueOf(beginSplit[1]);
                        beginSecond = Integer.valueOf(beginSplit[2]);
                        endHour = Integer.valueOf(endSplit[0]);
                        endMinute = Integer.valueOf(endSplit[1]);
                        endSecond = Integer.valueOf(endSplit[2]);
                        String timeString = String.format("%02d", beginHour)
                                + ":" + String.format("%02d", beginMinute)
                                + "-" + getResources().getString(MessageModuleResources.Strings.next_day) +
                                String.format("%02d", endHour) + ":" +
                                String.format("%02d", endMinute);
                        timeSectionValue.setText(timeString);
                    }
                    LogHelper.d("blue", "mBeginHour = "+beginHour+",mBeginMinute = "+beginMinute+
                            ",mBeginSecond = "+beginSecond+",mEndHour = "+
                            endHour+",mEndMinute = "+endMinute+",mEndSecond = "+endSecond,null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogHelper.d("blue","initPushSchedule exception",null);
                // A schedule string that is not valid JSON falls back to the same whole-day
                // default as empty storage.
                beginHour = 0;
                beginMinute = 0;
                beginSecond = 0;
                endHour = 23;
                endMinute = 59;
                endSecond = 59;
                String timeString = "00:00-23:59";
                timeSectionValue.setText(timeString);
            }
        }
    }

    /**
     * Builds the motion row's two sub-types, smart detection (SMDType) and plain VideoMotion, each
     * with one leaf per channel. channels must already be set.
     */
    private void initVideoMotionNodes() {
        videoMotionNodes = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        types.add("SMDType");
        titles.add(getString(MessageModuleResources.Strings.smart_detection));
        types.add("VideoMotion");
        titles.add(getString(MessageModuleResources.Strings.push_type_vedio_motion));
        buildNodes(videoMotionNodes, titles, types);
    }

    /**
     * Network alarm sub-types. AlarmNet is added only when the device reports alarm inputs, and
     * buildNodes gives it one leaf per input rather than one per channel.
     */
    private void initNetAlarmNodes(){
        netAlarmNodes = new ArrayList<>();
        ArrayList<String> netTitles = new ArrayList<>();
        ArrayList<String> netTypes = new ArrayList<>();
        if(alarmInCount > 0) {
            netTypes.add("AlarmNet");
            netTitles.add(getString(MessageModuleResources.Strings.push_type_net_alarm));
        }
        netTypes.add("NetMonitorAbort");
        netTitles.add(getString(MessageModuleResources.Strings.push_type_pic_outline));
        buildNodes(netAlarmNodes, netTitles, netTypes);
    }

    /**
     * A single solar leaf bound to the first channel's id with number 0. channels must hold at
     * least one entry.
     */
    private void initSolarNodes(){
        solarNodes = new ArrayList<>();
        PushNode solarAlarmNodes = new PushNode();
        solarAlarmNodes.setTitle(getString(MessageModuleResources.Strings.Solar_alarm));
        solarAlarmNodes.setType("SCADADevAlarm");
        solarAlarmNodes.setId(channels.get(0).getId());
        solarAlarmNodes.setNum(0);
        solarNodes.add(solarAlarmNodes);
    }

    /**
     * Two leaves, battery low power then solar, both on the first channel's id with number 0.
     * applyCheckedStates addresses them by positions 0 and 1, so the order must stay.
     */
    private void initLowPowerNodes(){
        lowPowerNodes = new ArrayList<>();
        PushNode lowPowerAlarmNodes = new PushNode();
        lowPowerAlarmNodes.setTitle(getString(MessageModuleResources.Strings.push_type_low_power_alarm_kind));
        lowPowerAlarmNodes.setType("BatteryLowPower");
        lowPowerAlarmNodes.setId(channels.get(0).getId());
        lowPowerAlarmNodes.setNum(0);
        PushNode solarAlarmNodes = new PushNode();
        solarAlarmNodes.setTitle(getString(MessageModuleResources.Strings.Solar_alarm));
        solarAlarmNodes.setType("SCADADevAlarm");
        solarAlarmNodes.setId(channels.get(0).getId());
        solarAlarmNodes.setNum(0);
        lowPowerNodes.add(lowPowerAlarmNodes);
        lowPowerNodes.add(solarAlarmNodes);
    }

    /**
     * Sensor row: three channel-based sub-types from buildNodes, where CoaxialAlarmLocal also gets
     * a USB leaf. A fourth node with id 15 groups the four temperature and humidity sub-types,
     * which makes that branch one level deeper.
     */
    private void initSensorNodes(){
        sensorNodes = new ArrayList<>();
        ArrayList<String> sensorTitles = new ArrayList<>();
        ArrayList<String> sensorTypes = new ArrayList<>();
        sensorTypes.add("AlarmBoxAlarm");
        sensorTitles.add(getString(MessageModuleResources.Strings.push_type_alarm_box));
        sensorTypes.add("AlarmIPC");
        sensorTitles.add(getString(MessageModuleResources.Strings.push_type_pic_outside));
        sensorTypes.add("CoaxialAlarmLocal");
        sensorTitles.add(getString(MessageModuleResources.Strings.push_type_part_switch));
        buildNodes(sensorNodes, sensorTitles, sensorTypes);

        ArrayList<PushNode> envoNodes = new ArrayList<>();
        ArrayList<String> envoTitles = new ArrayList<>();
        ArrayList<String> envoTypes = new ArrayList<>();
        envoTypes.add("CoaxialHighTemperatureAlarm");
        envoTitles.add(getString(MessageModuleResources.Strings.push_type_high_temperature));
        envoTypes.add("CoaxialLowTemperatureAlarm");
        envoTitles.add(getString(MessageModuleResources.Strings.push_type_low_temperature));
        envoTypes.add("CoaxialHighHumidityAlarm");
        envoTitles.add(getString(MessageModuleResources.Strings.push_type_high_humidity));
        envoTypes.add("CoaxialLowHumidityAlarm");
        envoTitles.add(getString(MessageModuleResources.Strings.push_type_low_humidity));
        buildNodes(envoNodes,envoTitles,envoTypes);
        // This group node has no type. collectSelectedMap relies on the null type to descend one
        // more level into its typed sub-types.
        PushNode envoPushNodes = new PushNode();
        envoPushNodes.setTitle(getString(MessageModuleResources.Strings.push_type_simulate));
        envoPushNodes.setId(15);
        envoPushNodes.setPushItems(envoNodes);
        sensorNodes.add(envoPushNodes);
    }

    /**
     * One VideoBlind leaf per channel, holding the channel id that stored items match and the
     * channel number that is sent to the device.
     */
    private void initCamMaskingNodes(){
        videoBlindNodes = new ArrayList<PushNode>();
        for (int j = 0; j < channels.size(); j++) {
            Channel channel = channels.get(j);
            PushNode pushNode = new PushNode(channel.getId(),channel.getName(),"VideoBlind",channel.getNum());
            videoBlindNodes.add(pushNode);
        }
    }

    /**
     * One VideoLoss leaf per channel, built the same way as the masking leaves.
     */
    private void initVideoLossNodes(){
        videoLossNodes = new ArrayList<PushNode>();
        for (int j = 0; j < channels.size(); j++) {
            Channel channel = channels.get(j);
            PushNode pushNode = new PushNode(channel.getId(),channel.getName(),"VideoLoss",channel.getNum());
            videoLossNodes.add(pushNode);
        }
    }

    /**
     * One leaf per channel under the combined face type. Saving splits each checked leaf into
     * FaceComparision and FaceDetection.
     */
    private void initFaceDetectNodes(){
        faceDetectNodes = new ArrayList<PushNode>();
        for (int j = 0; j < channels.size(); j++) {
            Channel channel = channels.get(j);
            PushNode pushNode = new PushNode(channel.getId(),channel.getName(),"FaceComparision::FaceDetection",channel.getNum());
            faceDetectNodes.add(pushNode);
        }
    }

    /**
     * One leaf per alarm input, titled with pushTypeNames[3] and a two-digit 1-based number, with
     * the 0-based input index as its number. Inputs beyond the channel count reuse the last
     * channel's id. Example: 3 inputs and 2 channels give inputs 01 and 02 on the first two
     * channels and input 03 on the second channel again. Needs at least one channel when
     * alarmInCount is positive.
     */
    private void initAlarmLocalNodes() {
        alarmLocalNodes = new ArrayList<PushNode>();
        for (int j = 0; j < alarmInCount; j++) {
            Channel channel;
            if (j >= channels.size()){
                channel = channels.get(channels.size()-1);
            }else {
                channel = channels.get(j);
            }
            String title = pushTypeNames[3] + " "
                    + String.format(Locale.US, "%02d", j +1);
            PushNode pushNode = new PushNode(channel.getId(),title,"AlarmLocal",j);
            alarmLocalNodes.add(pushNode);
        }
    }

    /**
     * Leaves only for channels that report isVTO, so this list may be empty.
     */
    private void initNoAnswerCallNodes(){
        noAnswerCallNodes = new ArrayList<PushNode>();
        for(int i = 0; i < channels.size(); i++){
            Channel channel = channels.get(i);
            if(channel.isVTO()){
                PushNode pushNode = new PushNode(channel.getId(),channel.getName(),"NoAnswerCall",channel.getNum());
                noAnswerCallNodes.add(pushNode);
            }
        }
    }

    /**
     * One TrafficJunction leaf per channel.
     */
    private void initTrafficNodes() {
        trafficNodes = new ArrayList<PushNode>();
        for (int j = 0; j < channels.size(); j++) {
            Channel channel = channels.get(j);
            PushNode pushNode = new PushNode(channel.getId(),channel.getName(),"TrafficJunction",channel.getNum());
            trafficNodes.add(pushNode);
        }
    }

    /**
     * Loads the whole tree on a worker thread. After a successful login it reads the channel list,
     * from ChannelDao by serial number for cloud ids or from ChannelManager otherwise, and runs
     * the node builders gated by supportedTypes. It then posts to the UI thread to assemble
     * pushNodes, apply stored checks and show the editing controls. The builders read channels, so
     * it must be assigned first.
     */
    private void loadPushData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LoginHandle handle = loginDevice();
                if (handle.handle != 0) {
                    // Cloud ids take their channels from the account DAO by the device's serial
                    // number, each entity converted to a Channel.
                    if (deviceId >= 1000000) {
                        String username = ProviderFactory
                                .getAccountCustomProvider().getUsername(3);
                        DeviceEntity deviceEntity = DeviceDao
                                .getInstance(PushConfigActivity.this,
                                        username)
                                .getDeviceById(deviceId - 1000000);
                        List<ChannelEntity> channelEntities = ChannelDao
                                .getInstance(PushConfigActivity.this,
                                        username)
                                .getChannelListBySN(
                                        deviceEntity.getSN());
                        channels = new ArrayList<Channel>();
                        for (ChannelEntity entity : channelEntities) {
                            channels.add(entity.toChannel());
                        }
                    } else {
                        channels = ChannelManager.instance().getNormalChannelsByDid(deviceId);
                    }
                    // Motion, alarm local, no-answer call, heat imaging and fire warning lists are
                    // built without a feature test.
                    initVideoMotionNodes();
                    if(supportedTypes.contains("NetworkAlarm")) {
                        initNetAlarmNodes();
                    }
                    if(supportedTypes.contains("LowPowerAlarm")) {
                        initLowPowerNodes();
                    }
                    if(supportedTypes.contains("SolarAlarm")) {
                        initSolarNodes();
                    }
                    if(supportedTypes.contains("SensorAlarm")) {
                        initSensorNodes();
                    }
                    if(supportedTypes.contains("CamMasking")) {
                        initCamMaskingNodes();
                    }
                    if(supportedTypes.contains("Video_Loss")){
                        initVideoLossNodes();
                    }
                    if(supportedTypes.contains("FaceDetect")) {
                        initFaceDetectNodes();
                    }
                    initAlarmLocalNodes();
                    initNoAnswerCallNodes();

                    if(supportedTypes.contains("HddAlarm")) {
                        initStorageNodes();
                    }
                    initHeatImagingNodes();
                    initFireWarningNodes();
                    if(supportedTypes.contains("Defocus")) {
                        initDefocusNodes();
                    }
                    if(supportedTypes.contains("AudioDetect")) {
                        initAudioNodes();
                    }
                    if(supportedTypes.contains("VoltageTest")) {
                        initVoltageNodes();
                    }
                    if(supportedTypes.contains("IVS")) {
                        initIvsNodes();
                    }
                    if(supportedTypes.contains("ThermalImage")) {
                        initThermalNodes();
                    }
                    if(supportedTypes.contains("SBA")) {
                        initSbaNodes();
                    }
                    if(supportedTypes.contains("TrafficJunction")) {
                        initTrafficNodes();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The order matters: applyCheckedStates walks the rows buildPushTree
                            // has just created, and both must finish before the adapter is told to
                            // redraw.
                            buildPushTree();
                            applyCheckedStates();
                            adapter.notifyDataSetChanged();
                            // applyCheckedStates has just set selectedDisplayIndex to 1, so the
                            // second display mode is shown and checked.
                            pushTypeText.setText(displayModes[selectedDisplayIndex]);
                            displayItems.get(selectedDisplayIndex).isChecked = true;
                            enableImage.setSelected(true);
                            switchLayout.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
                // The progress dialog is hidden whether or not login succeeds, and the login is
                // released.
                hideProgressDialog();
                LoginManager.instance().release(String.valueOf(deviceId));
            }
        }).start();
    }

    /**
     * One leaf per storage title, all on the first channel's id with number 0. The titles index
     * storageKeys, so push_storage_type may list at most three entries.
     */
    private void initStorageNodes(){
        storageNodes = new ArrayList<>();
        String[] titles = getResources().getStringArray(MessageModuleResources.ArrayRes.push_storage_type);
        for(int i = 0; i < titles.length; i++){
            PushNode pushNode = new PushNode(channels.get(0).getId(),titles[i],storageKeys[i],0);
            storageNodes.add(pushNode);
        }
    }

    /**
     * One HeatImagingTemper leaf per channel.
     */
    private void initHeatImagingNodes(){
        heatImagingNodes = new ArrayList<>();
        for(int i = 0; i < channels.size(); i++){
            Channel channel = channels.get(i);
            PushNode pushNode = new PushNode(channel.getId(),channel.getName(),"HeatImagingTemper",channel.getNum());
            heatImagingNodes.add(pushNode);
        }
    }

    /**
     * One FireWarning leaf per channel.
     */
    private void initFireWarningNodes(){
        fireWarningNodes = new ArrayList<>();
        for(int i = 0; i < channels.size(); i++){
            Channel channel = channels.get(i);
            PushNode pushNode = new PushNode(channel.getId(),channel.getName(),"FireWarning",channel.getNum());
            fireWarningNodes.add(pushNode);
        }
    }
    /**
     * One VideoUnFocus leaf per channel for the defocus row.
     */
    private void initDefocusNodes(){
        videoUnFocusNodes = new ArrayList<>();
        for(int i = 0; i < channels.size(); i++){
            Channel channel = channels.get(i);
            PushNode pushNode = new PushNode(channel.getId(),channel.getName(),"VideoUnFocus",channel.getNum());
            videoUnFocusNodes.add(pushNode);
        }
    }

    /**
     * Two audio sub-types. The first is titled from pushTypeNames[9].
     */
    private void initAudioNodes(){
        audioNodes = new ArrayList<>();
        ArrayList<String> audioNodesTitles = new ArrayList<>();
        ArrayList<String> audioNodesTypes = new ArrayList<>();
        audioNodesTypes.add("AudioAnomaly");
        audioNodesTitles.add(pushTypeNames[9]);
        audioNodesTypes.add("AudioMutation");
        audioNodesTitles.add(getString(MessageModuleResources.Strings.push_type_audio_mutation));
        buildNodes(audioNodes,audioNodesTitles,audioNodesTypes);
    }

    /**
     * Under- and over-voltage sub-types, each with one leaf per channel.
     */
    private void initVoltageNodes(){
        voltageNodes = new ArrayList<>();
        ArrayList<String> voltageTitles = new ArrayList<>();
        ArrayList<String> voltageTypes = new ArrayList<>();
        voltageTypes.add("UnderVoltage");
        voltageTitles.add(getString(MessageModuleResources.Strings.push_type_under_voltage));
        voltageTypes.add("OverVoltage");
        voltageTitles.add(getString(MessageModuleResources.Strings.push_type_over_voltage));
        buildNodes(voltageNodes,voltageTitles,voltageTypes);
    }

    /**
     * Eight IVS sub-types. The scene change type is the single key
     * "VideoAbnormalDetection&SceneChange", passed through unchanged.
     */
    private void initIvsNodes(){
        ivsNodes = new ArrayList<>();
        ArrayList<String> ivsTitles = new ArrayList<>();
        ArrayList<String> ivsTypes = new ArrayList<>();
        ivsTypes.add("CrossLineDetection");
        ivsTitles.add(getString(MessageModuleResources.Strings.push_type_crossLine_detection));
        ivsTypes.add("CrossRegionDetection");
        ivsTitles.add(getString(MessageModuleResources.Strings.push_type_crossregion_detection));
        ivsTypes.add("LeftDetection");
        ivsTitles.add(getString(MessageModuleResources.Strings.push_type_left_detection));
        ivsTypes.add("TakenAwayDetection");
        ivsTitles.add(getString(MessageModuleResources.Strings.push_type_takenaway_detection));
        ivsTypes.add("VideoAbnormalDetection&SceneChange");
        ivsTitles.add(getString(MessageModuleResources.Strings.push_type_scenechange));
        ivsTypes.add("MoveDetection");
        ivsTitles.add(getString(MessageModuleResources.Strings.push_type_quick_move));
        ivsTypes.add("QueueNumDetection");
        ivsTitles.add(getString(MessageModuleResources.Strings.push_type_queue_num));
        ivsTypes.add("QueueStayDetection");
        ivsTitles.add(getString(MessageModuleResources.Strings.push_type_queue_stay));
        buildNodes(ivsNodes,ivsTitles,ivsTypes);
    }

    /**
     * Five behaviour-analysis sub-types, each with one leaf per channel.
     */
    private void initSbaNodes(){
        sbaNodes = new ArrayList<>();
        ArrayList<String> sbaTitles = new ArrayList<>();
        ArrayList<String> sbaTypes = new ArrayList<>();
        sbaTypes.add("TumbleDetection");
        sbaTitles.add(getString(MessageModuleResources.Strings.sba_tumble));
        sbaTypes.add("StayDetection");
        sbaTitles.add(getString(MessageModuleResources.Strings.sba_stay));
        sbaTypes.add("FightDetection");
        sbaTitles.add(getString(MessageModuleResources.Strings.sba_fight));
        sbaTypes.add("DistanceDetection");
        sbaTitles.add(getString(MessageModuleResources.Strings.sba_distance));
        sbaTypes.add("ManNumDetection");
        sbaTitles.add(getString(MessageModuleResources.Strings.sba_man_num));
        buildNodes(sbaNodes,sbaTitles,sbaTypes);
    }

    /**
     * Nine thermal sub-types. HeatImagingTemper and FireWarning reuse the type names of the
     * standalone heat and fire lists.
     */
    private void initThermalNodes(){
        thermalNodes = new ArrayList<>();
        ArrayList<String> thermalTitles = new ArrayList<>();
        ArrayList<String> thermalTypes = new ArrayList<>();
        thermalTypes.add("AnatomyTempDetectToPhone");
        thermalTitles.add(getString(MessageModuleResources.Strings.push_type_anatomytemp_detect));
        thermalTypes.add("HeatImagingTemper");
        thermalTitles.add(getString(MessageModuleResources.Strings.push_type_temperature));
        thermalTypes.add("BetweenRulesTemperDiffAlarm");
        thermalTitles.add(getString(MessageModuleResources.Strings.push_type_difference_in_temperature));
        thermalTypes.add("FireWarning");
        thermalTitles.add(getString(MessageModuleResources.Strings.push_type_firewaring));
        thermalTypes.add("HotSpotWarning");
        thermalTitles.add(getString(MessageModuleResources.Strings.push_type_hotspot_warning));
        thermalTypes.add("ColdSpotWarning");
        thermalTitles.add(getString(MessageModuleResources.Strings.push_type_coldspot_warning));
        thermalTypes.add("SmokingDetect");
        thermalTitles.add(getString(MessageModuleResources.Strings.Smoking_alarm));
        thermalTypes.add("PhoneCallDetect");
        thermalTitles.add(getString(MessageModuleResources.Strings.Phonecall_alarm));
        thermalTypes.add("SmokeDetection");
        thermalTitles.add(getString(MessageModuleResources.Strings.visible_smoking_alarm));
        buildNodes(thermalNodes,thermalTitles,thermalTypes);
    }

    /**
     * For each title and type pair, appends a typed sub-node with channel-based leaves; titles and
     * types are read by the same index, so they must be the same length. AlarmNet gets one leaf
     * per alarm input, with extra inputs reusing the last channel's id. CoaxialAlarmLocal gets one
     * leaf per channel plus a trailing USB leaf. Every other type gets one leaf per channel with
     * its id, name and number.
     */
    private void buildNodes(ArrayList<PushNode> nodes, ArrayList<String> titles, ArrayList<String> types){
        int length = titles.size();
        for (int i = 0; i < length; i++) {
            PushNode _node = new PushNode();
            _node.setTitle(titles.get(i));
            _node.setType(types.get(i));
            ArrayList<PushNode> _nodes = new ArrayList<PushNode>();
            if (types.get(i).equals("AlarmNet")) {
                // The leaf number is the 0-based input index. Example: with 2 inputs the leaves
                // are titled 01 and 02 and numbered 0 and 1.
                for (int j = 0; j < alarmInCount; j++) {
                    Channel channel;
                    if (j >= channels.size()){
                        channel = channels.get(channels.size()-1);
                    }else {
                        channel = channels.get(j);
                    }
                    String title = getString(MessageModuleResources.Strings.remote_alarm_in)
                            + " " + String.format(Locale.US, "%02d", j +1);
                    PushNode pushNode = new PushNode(channel.getId(),title,"AlarmNet",j);
                    _nodes.add(pushNode);
                }
            } else if (types.get(i).equals("CoaxialAlarmLocal")) {
                // The loop runs once past the last channel to add the USB leaf.
                for (int j = 0; j < channels.size()+1; j++) {
                    if (j == channels.size()){
                        // The USB leaf uses -1 for both id and number. markCheckedNodes matches
                        // stored items with channel id -1 back to it.
                        PushNode pushNode = new PushNode(-1,"USB",types.get(i),-1);
                        _nodes.add(pushNode);
                    }else{
                        Channel channel = channels.get(j);
                        PushNode pushNode = new PushNode(channel.getId(),channel.getName(),types.get(i),channel.getNum());
                        _nodes.add(pushNode);
                    }
                }
            } else {
                for (int j = 0; j < channels.size(); j++) {
                    Channel channel = channels.get(j);
                    PushNode pushNode = new PushNode(channel.getId(),channel.getName(),types.get(i),channel.getNum());
                    _nodes.add(pushNode);
                }
            }
            _node.setPushItems(_nodes);
            nodes.add(_node);
        }
    }

    /**
     * Rebuilds the top-level rows in display order from the per-type lists. Each row gets a fixed
     * id that other code switches on: 0 motion, 1 blind, 8 defocus, 2 face, 21 traffic, 10 IVS, 18
     * SBA, 11 thermal, 9 audio, 3 alarm local, 5 storage, 12 voltage, 13 network, 17 low power, 14
     * sensor and 19 video loss. Rows are added only when their feature or the alarm input count
     * allows, so a row's position depends on the device.
     */
    private void buildPushTree() {
        pushNodes = new ArrayList<PushNode>();
        PushNode _node = new PushNode();
        _node.setTitle(pushTypeNames[0]);
        _node.setType("VideoMotion");
        _node.setId(0);
        _node.setPushItems(videoMotionNodes);
        pushNodes.add(_node);

        if(supportedTypes.contains("CamMasking")) {
            _node = new PushNode();
            _node.setTitle(pushTypeNames[1]);
            _node.setType("VideoBlind");
            _node.setId(1);
            _node.setPushItems(videoBlindNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("Defocus")) {
            _node = new PushNode();
            _node.setTitle(pushTypeNames[8]);
            _node.setType("VideoUnFocus");
            _node.setId(8);
            _node.setPushItems(videoUnFocusNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("FaceDetect")) {
            _node = new PushNode();
            _node.setTitle(getResources().getString(MessageModuleResources.Strings.push_type_face_alarm));
            _node.setType("FaceComparision::FaceDetection");
            _node.setId(2);
            _node.setPushItems(faceDetectNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("TrafficJunction")) {
            _node = new PushNode();
            _node.setTitle(getString(MessageModuleResources.Strings.vehicle_license_recognition));
            _node.setType("TrafficJunction");
            _node.setId(21);
            _node.setPushItems(trafficNodes);
            pushNodes.add(_node);
        }
        // The IVS, SBA, thermal, audio, voltage, network and sensor rows have no type; they only
        // group typed sub-nodes.
        if(supportedTypes.contains("IVS")) {
            _node = new PushNode();
            _node.setTitle(getResources().getString(MessageModuleResources.Strings.push_type_intelligent));
            _node.setId(10);
            _node.setPushItems(ivsNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("SBA")) {
            _node = new PushNode();
            _node.setTitle(getResources().getString(MessageModuleResources.Strings.stereo_behavior_analysis));
            _node.setId(18);
            _node.setPushItems(sbaNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("ThermalImage")) {
            _node = new PushNode();
            _node.setTitle(getResources().getString(MessageModuleResources.Strings.push_type_thermal_imaging));
            _node.setId(11);
            _node.setPushItems(thermalNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("AudioDetect")) {
            _node = new PushNode();
            _node.setTitle(getString(MessageModuleResources.Strings.push_type_audio_alarm));
            _node.setId(9);
            _node.setPushItems(audioNodes);
            pushNodes.add(_node);
        }
        // Gated by the alarm input count rather than by supportedTypes; alarmLocalNodes is built
        // on every load.
        if(alarmInCount > 0){
            _node = new PushNode();
            _node.setTitle(pushTypeNames[3]); //alarm local
            _node.setType("AlarmLocal");
            _node.setId(3);
            _node.setPushItems(alarmLocalNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("HddAlarm")) {
            _node = new PushNode();
            _node.setTitle(getResources().getString(MessageModuleResources.Strings.push_type_disk_alarm));
            // "HDD Alarm" only labels the row. The storage keys on its leaves are what the save
            // path sends.
            _node.setType("HDD Alarm");
            _node.setId(5);
            _node.setPushItems(storageNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("VoltageTest")) {
            _node = new PushNode();
            _node.setTitle(getString(MessageModuleResources.Strings.push_type_voltage_detection));
            _node.setId(12);
            _node.setPushItems(voltageNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("NetworkAlarm")){
            _node = new PushNode();
            _node.setTitle(getString(MessageModuleResources.Strings.push_type_net_alarm_kind));
            _node.setId(13);
            _node.setPushItems(netAlarmNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("LowPowerAlarm")){
            _node = new PushNode();
            _node.setTitle(getString(MessageModuleResources.Strings.push_type_low_power_alarm_title));
            _node.setId(17);
            _node.setType("BatteryLowPower");
            _node.setPushItems(lowPowerNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("SensorAlarm")) {
            _node = new PushNode();
            _node.setTitle(getString(MessageModuleResources.Strings.push_type_sensor_alarm_kind));
            _node.setId(14);
            _node.setPushItems(sensorNodes);
            pushNodes.add(_node);
        }
        if(supportedTypes.contains("Video_Loss")) {
            _node = new PushNode();
            _node.setTitle(getString(MessageModuleResources.Strings.push_type_alarm_offline));
            _node.setType("VideoLoss");
            _node.setId(19);
            _node.setPushItems(videoLossNodes);
            pushNodes.add(_node);
        }
    }

    /**
     * Reloads the stored PushItems for this device and checks the matching nodes row by row,
     * dispatching on row id. Storage and low power rows match by type name against leaves at fixed
     * positions, and other rows go through markCheckedNodes. Ends by setting the display index to
     * 1.
     */
    private void applyCheckedStates(){
        pushItems = new ArrayList<PushItem>();
        pushItems = (ArrayList<PushItem>) PushManager.instance()
                .getPushItemsByDid(deviceId);
        for (int i = 0; i < pushNodes.size(); i++) {
            PushNode _node = pushNodes.get(i);
            switch(_node.getId()){
                case 0:
                case 1:
                case 2:
                case 3:
                    markCheckedNodes(_node);
                    break;
                // Storage leaves follow storageKeys order, so a stored item of type storageKeys[j]
                // checks leaf j. Example: a stored StorageFailure item checks leaf 2.
                case 5:
                    for(PushItem item : pushItems){
                        for(int j = 0; j < storageKeys.length; j++){
                            if(item.getType().equals(storageKeys[j])){
                                storageNodes.get(j).setChecked(true);
                            }
                        }
                    }
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 21:
                    markCheckedNodes(_node);
                    break;
                // Leaf 0 is battery low power and leaf 1 is solar, as initLowPowerNodes orders
                // them.
                case 17:
                    for(PushItem item: pushItems){
                        if(item.getType().equals("BatteryLowPower")){
                            lowPowerNodes.get(0).setChecked(true);
                        }
                        if(item.getType().equals("SCADADevAlarm")){
                            lowPowerNodes.get(1).setChecked(true);
                        }
                    }
                    break;
                case 20:
                    for(PushItem item: pushItems){
                        if(item.getType().equals("SCADADevAlarm")){
                            solarNodes.get(0).setChecked(true);
                        }
                    }
                    break;
                default:
                    markCheckedNodes(_node);
                    break;
            }

        }
        // Each load resets the shown display mode to the second entry.
        selectedDisplayIndex = 1;
    }

    /**
     * Checks the leaves of one row that match a stored PushItem by type and channel id. It handles
     * three shapes: groups whose sub-nodes have their own sub-nodes, rows of typed sub-nodes with
     * channel leaves, and flat rows of channel leaves. Each sub-node compares every channel with
     * every stored item, so cost grows with channels times items.
     */
    private void markCheckedNodes(PushNode _node){
        String type = _node.getType();

        if(_node.hasGrandson()){
            for(PushNode child: _node.getPushItems()){
                // Deepest shape: each typed node inside the group is matched against the items on
                // every channel.
                if(child.hasGrandson()){
                    for(PushNode grandSon: child.getPushItems()){
                        for (int k = 0; k < channels.size(); k++) {
                            Channel channel = channels.get(k);
                            for (PushItem item : pushItems) {
                                if ((channel.getId() == item.getChannelId())
                                        && item.getType().equals(grandSon.getType())) {
                                    PushNode son = grandSon.getPushChildByChildId(channel.getId());
                                    if(son != null){
                                        son.setChecked(true);
                                    }
                                }
                            }
                        }
                    }

                }else {
                    for (int k = 0; k < channels.size(); k++) {
                        Channel channel = channels.get(k);
                        for (PushItem item : pushItems) {
                            // Saving splits one SMDType choice into these two smart motion types,
                            // so either one checks the SMDType leaf for its channel.
                            if(item.getType().equals("SmartMotionHuman") || item.getType().equals("SmartMotionVehicle")){
                                if(channel.getId() == item.getChannelId() && "SMDType".equals(child.getType())){
                                    PushNode son = child.getPushChildByChildId(channel.getId());
                                    if(son != null){
                                        son.setChecked(true);
                                    }
                                }
                            }else {
                                // Items with channel id -1 match whatever the loop's channel is
                                // and select the USB leaf that buildNodes creates with id -1.
                                if (((channel.getId() == item.getChannelId()) || (item.getChannelId() == -1))
                                        && item.getType().equals(child.getType())) {
                                    PushNode parent = child.getPushChildByChildId(item.getChannelId());
                                    if(parent != null){
                                        parent.setChecked(true);
                                    }
                                }
                            }

                        }

                    }
                }
            }

        }else {
            // AlarmLocal checks come from the channel numbers saved in the app provider under the
            // device name, not from PushItems. Each saved string is parsed as a leaf number.
            if("AlarmLocal".equals(_node.getType())){
                for(int j = 0; j < alarmInCount; j++){
                            HashSet<String> ipcList = ProviderFactory.getAppProvider().getAlarmLocalChannels(this, device.getDeviceName());
                            if(ipcList.size() > 0){
                                for(String ipc:ipcList){
                                    PushNode son = _node.getPushChildByChildNum(Integer.valueOf(ipc));
                                    if(son != null){
                                        son.setChecked(true);
                                    }
                                }
                            }
                        }
            }else {
                for (int k = 0; k < channels.size(); k++) {
                    Channel channel = channels.get(k);
                    for (PushItem item : pushItems) {
                        // Saving stores a face choice as two items, FaceComparision and
                        // FaceDetection, so either one checks the combined face leaf and rebuilds
                        // that channel's group list.
                        if(item.getType().equals("FaceComparision") || item.getType().equals("FaceDetection")){
                            if(channel.getId() == item.getChannelId() && "FaceComparision::FaceDetection".equals(type)){
                                PushNode child = _node.getPushChildByChildId(channel.getId());
                                if(child != null){
                                    child.setChecked(true);
                                    // The stored value is a comma-separated list of group ids.
                                    // Each id becomes a selected FaceDBInfo, named after the
                                    // matching entry in faceDbGroupInfo or given the stranger
                                    // label for "Stranger". Example: "3,Stranger" gives two
                                    // entries, the first named after group 3 if the list has it.
                                    // This reads faceDbGroupInfo, so it must have come with the
                                    // intent.
                                    String[] faceList = item.getFaceDBIds().split(",");
                                    if(faceList.length > 0) {
                                        ArrayList<FaceDBInfo> singleChannelInfo = new ArrayList<>();
                                        for (int i = 0; i < faceList.length; i++) {
                                            FaceDBInfo faceDBInfo = new FaceDBInfo();
                                            faceDBInfo.setSelected(true);
                                            faceDBInfo.setGroupId(faceList[i]);
                                            if (faceDbGroupInfo.nRetGroupNum <= 0) {
                                                if ("Stranger".equalsIgnoreCase(faceList[i])) {
                                                    faceDBInfo.setGroupName(getString(MessageModuleResources.Strings.common_stranger));
                                                }
                                            } else {
                                                for (int j = 0; j < faceDbGroupInfo.nRetGroupNum; j++) {
                                                    if (faceList[i].equalsIgnoreCase(new String(faceDbGroupInfo.pGroupInfos[j].szGroupId).trim())) {
                                                        faceDBInfo.setGroupName(new String(faceDbGroupInfo.pGroupInfos[j].szGroupName).trim());
                                                    }
                                                    if ("Stranger".equalsIgnoreCase(faceList[i])) {
                                                        faceDBInfo.setGroupName(getString(MessageModuleResources.Strings.common_stranger));
                                                    }
                                                }
                                            }
                                            singleChannelInfo.add(faceDBInfo);
                                        }
                                        // Keyed by the leaf's channel number, the same key that
                                        // openFaceDbSelect and the save path use.
                                        faceDbMap.put(child.getNum(), singleChannelInfo);
                                    }
                                }
                            }
                        }else if(item.getType().equals("SmartMotionHuman") || item.getType().equals("SmartMotionVehicle")){
                            if(channel.getId() == item.getChannelId() && "SDMType".equals(type)){
                                PushNode child = _node.getPushChildByChildId(channel.getId());
                                if(child != null){
                                    child.setChecked(true);
                                }
                            }
                        }else {
                            // Plain rows: a stored item checks the leaf whose id equals its
                            // channel id when its type equals the row type.
                            if (channel.getId() == item.getChannelId()
                                    && item.getType().equals(type)) {
                                PushNode child = _node.getPushChildByChildId(channel.getId());
                                if(child != null){
                                    child.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens FaceDBSpinnerActivity for channelNum with the group list and current choices. The
     * result returns under request 216.
     */
    private void openFaceDbSelect() {
        Intent intent = new Intent();
        intent.putExtra("channelNum", channelNum);
        intent.putExtra("faceDBInfo", faceDbGroupInfo);
        intent.putExtra("mapFaceDBList",faceDbMap);
        intent.setClass(PushConfigActivity.this, FaceDBSpinnerActivity.class);
        startActivityForResult(intent, 216);
    }

    /**
     * Opens CommonSpinnerActivity with the given items. For the face type with a face database it
     * also passes the group list and current choices; onActivityResult reads the map back when
     * isFaceDB returns true. The result arrives under request 118.
     */
    private void startCommonSpinner(String type,
                                    ArrayList<CommonSpinnerItem> items,
                                    boolean isMutSelect, String title,
                                    int eventId) {
        Bundle bundle = buildSpinnerBundle(items, title, isMutSelect, eventId);
        if(type.equals("FaceComparision::FaceDetection") && supportFaceDb) {
            bundle.putBoolean("isFaceDB", true);
            bundle.putSerializable("faceDBInfo", faceDbGroupInfo);
            bundle.putSerializable("mapFaceDBList",faceDbMap);
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);

        intent.setClass(PushConfigActivity.this, CommonSpinnerActivity.class);
        startActivityForResult(intent,
                118);
    }

    /**
     * Opens PushSelectActivity on a serialized copy of the sub-nodes, plus the alarm box lists and
     * channelNum. The edited list returns under request 148 and replaces the tapped row's
     * children.
     */
    private void startPushSelect(ArrayList<PushNode> nodes,
                                 String title, int event) {
        Bundle bundle = buildPushBundle(nodes, title, event);
        // Both alarm box lists are null until onExAlarmResult has run.
        bundle.putIntegerArrayList("AlarmBoxChannels",alarmBoxChannels);
        bundle.putIntegerArrayList("AlarmBoxChannelCount",alarmBoxChannelCounts);
        bundle.putInt("channelNum", channelNum);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(PushConfigActivity.this, PushSelectActivity.class);
        startActivityForResult(intent,
                148);
    }

    /**
     * Packs the spinner items, mode, event id and title. Event id 9, the display-mode spinner, is
     * the only value that leaves out "from".
     */
    private Bundle buildSpinnerBundle(ArrayList<CommonSpinnerItem> items,
                                      String title, boolean isMutSelect, int eventId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", items);
        bundle.putBoolean("isMutSelect", isMutSelect);
        bundle.putInt("eventId", eventId);
        if(eventId != 9) {
            bundle.putInt("from", 0);
        }
        bundle.putString("title", title);
        return bundle;
    }

    /**
     * Packs the node list as a serializable under "data" together with the event id and title.
     */
    private Bundle buildPushBundle(ArrayList<PushNode> pushNodes,
                                      String title, int eventId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pushNodes);
        bundle.putInt("eventId", eventId);
        bundle.putString("title", title);
        return bundle;
    }

    /**
     * Maps each node to a spinner item with its title, id and checked flag. applySelectedIndices
     * later uses the returned values as positions in the same node list, so the item order follows
     * the node order.
     */
    private ArrayList<CommonSpinnerItem> toSpinnerItems(
            ArrayList<PushNode> pushNodes) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<CommonSpinnerItem>();
        for (PushNode node : pushNodes) {
            CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(),
                    node.getId());
            item.isChecked = node.isChecked();
            items.add(item);
        }
        return items;
    }

    /**
     * Unchecks each row's direct children and then empties the child list, so the rows keep only
     * their titles until the next load.
     */
    private void clearPushNodes() {
        for (PushNode parent : pushNodes) {
            for(PushNode child: parent.getPushItems()){
                child.setChecked(false);
            }
            parent.getPushItems().clear();
        }
    }


    /**
     * Sets the device name as the title, a back button that only finishes, and the save button,
     * which stays hidden until a load shows the editing controls.
     */
    private void bindTitleBar(View contentView) {
        View titleBar = contentView.findViewById(MessageModuleResources.Id.title_layout);
        TextView centerText = (TextView) titleBar.findViewById(MessageModuleResources.Id.title_center);
        centerText.setText(device.getDeviceName());
        ImageView leftImageBtn = (ImageView) titleBar.findViewById(MessageModuleResources.Id.title_left_image);
        leftImageBtn.setVisibility(View.VISIBLE);
        leftImageBtn.setBackgroundResource(MessageModuleResources.Drawable2.title_btn_back);
        leftImageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton = (TextView) titleBar.findViewById(MessageModuleResources.Id.title_right_text);
        saveButton.setText(MessageModuleResources.Strings.common_save);
        saveButton.setVisibility(View.INVISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops a repeated tap so two save threads are not started.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                // Flattens the checked leaves into a map from event type to channel numbers.
                HashMap<String, ArrayList<Integer>> selectedMap = collectSelectedMap();
                boolean supportFaceDetect = false;
                boolean replaceSMD = false;
                for (Map.Entry<String, ArrayList<Integer>> entry : selectedMap.entrySet()){
                    LogHelper.i("info",entry.getKey()+"-"+entry.getValue(),null);
                    if (entry.getKey().equals("FaceComparision::FaceDetection")){
                        supportFaceDetect = true;
                    } else if (entry.getKey().equals("SMDType")){
                        replaceSMD = true;
                    }
                }
                // The combined face key becomes two device keys with the same list, which matches
                // the pair of items written after success. Example:
                // {"FaceComparision::FaceDetection":[0,2]} becomes FaceComparision:[0,2] and
                // FaceDetection:[0,2].
                if (supportFaceDetect){
                    selectedMap.put("FaceComparision",selectedMap.get("FaceComparision::FaceDetection"));
                    selectedMap.put("FaceDetection",selectedMap.get("FaceComparision::FaceDetection"));
                    selectedMap.remove("FaceComparision::FaceDetection");
                }
                // SMDType is split the same way into the human and vehicle smart motion types.
                if (replaceSMD){
                    selectedMap.put("SmartMotionHuman",selectedMap.get("SMDType"));
                    selectedMap.put("SmartMotionVehicle",selectedMap.get("SMDType"));
                    selectedMap.remove("SMDType");
                }
                // Nothing checked: show push_no_data and send nothing.
                if (selectedMap.size() == 0){
                    showToastInfo(MessageModuleResources.Strings.push_no_data,0);
                    return;
                }
                showProgressDialog(getString(MessageModuleResources.Strings.common_msg_wait),false);
                pushThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty registration token ends the attempt after hiding the
                        // dialog, with no message.
                        String token = ProviderFactory.getAppProvider().getPushRegisterId(PushConfigActivity.this);
                        if(TextUtils.isEmpty(token)) {
                            hideProgressDialog();
                            return;
                        }

                        LoginHandle handle = loginDevice();
                        if (handle.handle == 0) {
                            hideProgressDialog();
                            return;
                        }
                        // A device without a uid gets a random UUID, stored through DeviceManager
                        // before the request, so the saved items carry the same value.
                        if (device.getUid() == null || "".equals(device.getUid())) {
                            device.setUid(UUID.randomUUID().toString().trim());
                            DeviceManager.instance().updateDevice(device);
                        }
                        // The schedule grid is sent only when the device supports event schedules,
                        // and the face map only when it supports face databases.
                        boolean success = PushAlarmManager.getInstance().startPushAlarm(
                                handle.handle, token, 500654080, selectedMap,
                                device.getUid(), device.getDeviceName(),
                                supportEventSchedule ? buildTsectArray(): null,
                                supportFaceDb ? faceDbMap : null);
                        // On success the stored PushItems are replaced: every item for the device
                        // is deleted, then one item is inserted per checked leaf at whatever depth
                        // it sits. Face leaves insert FaceComparision and FaceDetection items with
                        // that channel's group list. SMDType inserts the two smart motion items.
                        // CoaxialAlarmLocal also inserts an AlarmLocal item. Any other leaf
                        // inserts one item of its own type.
                        if (success) {
                            ArrayList<Integer> delIds = new ArrayList<Integer>();
                            delIds.add(deviceId);
                            PushManager.instance().delPushByDeviceId(deviceId);
                            for (PushNode pushNode : pushNodes){
                                for (PushNode push : pushNode.getPushItems()){
                                    // The three nesting levels mirror markCheckedNodes: groups of
                                    // typed sub-nodes, typed sub-nodes with leaves, and flat rows
                                    // of leaves.
                                    if (push.hasChildren()){
                                        for(PushNode childPush : push.getPushItems()){
                                            if (childPush.hasChildren()){
                                                for (PushNode _push : childPush.getPushItems()){
                                                    if (_push.isChecked()){
                                                        // Each item's time is the current time plus the same
                                                        // constant passed to startPushAlarm.
                                                        long time = System.currentTimeMillis()+500654080;
                                                        if(_push.getType().equals("FaceComparision::FaceDetection")){
                                                            ArrayList<FaceDBInfo> faceDBInfoList = new ArrayList<>();
                                                            if (supportFaceDb){
                                                                // The group list is the faceDbMap entry keyed by
                                                                // this leaf's number. It stays empty when there is
                                                                // no entry or supportFaceDb is false.
                                                                for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()){
                                                                    if (_push.getNum() == entry.getKey()){
                                                                        faceDBInfoList = entry.getValue();
                                                                    }
                                                                }
                                                            }
                                                            // mapDisplayIndex turns the UI display index into
                                                            // the stored value.
                                                            PushItem item = new PushItem(_push.getId(),deviceId,device.getUid(),"FaceComparision",mapDisplayIndex(selectedDisplayIndex),time);
                                                            item.setFaceDBInfo(faceDBInfoList);
                                                            PushManager.instance().insertPushItem(item);
                                                            PushItem item1 = new PushItem(_push.getId(),deviceId,device.getUid(),"FaceDetection",mapDisplayIndex(selectedDisplayIndex),time);
                                                            item1.setFaceDBInfo(faceDBInfoList);
                                                            PushManager.instance().insertPushItem(item1);
                                                        } else if (_push.getType().equals("SMDType")){
                                                            PushItem item = new PushItem(_push.getId(),deviceId,device.getUid(),"SmartMotionHuman",mapDisplayIndex(selectedDisplayIndex),time);
                                                            PushManager.instance().insertPushItem(item);
                                                            PushItem item1 = new PushItem(_push.getId(),deviceId,device.getUid(),"SmartMotionVehicle",mapDisplayIndex(selectedDisplayIndex),time);
                                                            PushManager.instance().insertPushItem(item1);
                                                        } else {
                                                            PushItem item = new PushItem(_push.getId(),deviceId,device.getUid(),_push.getType(),mapDisplayIndex(selectedDisplayIndex),time);
                                                            PushManager.instance().insertPushItem(item);
                                                            if (_push.getType().equals("CoaxialAlarmLocal")){
                                                                PushItem item1 = new PushItem(_push.getId(),deviceId,device.getUid(),"AlarmLocal",mapDisplayIndex(selectedDisplayIndex),time);
                                                                PushManager.instance().insertPushItem(item1);
                                                            }
                                                        }
                                                    }
                                                }
                                            }else {
                                                // Middle level: a checked leaf of a typed sub-node
                                                // is written with the same per-type rules as the
                                                // deepest level.
                                                if (childPush.isChecked()){
                                                    long time = System.currentTimeMillis()+500654080;
                                                    if(childPush.getType().equals("FaceComparision::FaceDetection")){
                                                        ArrayList<FaceDBInfo> faceDBInfoList = new ArrayList<>();
                                                        if (supportFaceDb){
                                                            for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()){
                                                                if (childPush.getNum() == entry.getKey()){
                                                                    faceDBInfoList = entry.getValue();
                                                                }
                                                            }
                                                        }
                                                        PushItem item = new PushItem(childPush.getId(),deviceId,device.getUid(),"FaceComparision",mapDisplayIndex(selectedDisplayIndex),time);
                                                        item.setFaceDBInfo(faceDBInfoList);
                                                        PushManager.instance().insertPushItem(item);
                                                        PushItem item1 = new PushItem(childPush.getId(),deviceId,device.getUid(),"FaceDetection",mapDisplayIndex(selectedDisplayIndex),time);
                                                        item1.setFaceDBInfo(faceDBInfoList);
                                                        PushManager.instance().insertPushItem(item1);
                                                    } else if (childPush.getType().equals("SMDType")){
                                                        PushItem item = new PushItem(childPush.getId(),deviceId,device.getUid(),"SmartMotionHuman",mapDisplayIndex(selectedDisplayIndex),time);
                                                        PushManager.instance().insertPushItem(item);
                                                        PushItem item1 = new PushItem(childPush.getId(),deviceId,device.getUid(),"SmartMotionVehicle",mapDisplayIndex(selectedDisplayIndex),time);
                                                        PushManager.instance().insertPushItem(item1);
                                                    } else {
                                                        PushItem item = new PushItem(childPush.getId(),deviceId,device.getUid(),childPush.getType(),mapDisplayIndex(selectedDisplayIndex),time);
                                                        PushManager.instance().insertPushItem(item);
                                                        if (childPush.getType().equals("CoaxialAlarmLocal")){
                                                            PushItem item1 = new PushItem(childPush.getId(),deviceId,device.getUid(),"AlarmLocal",mapDisplayIndex(selectedDisplayIndex),time);
                                                            PushManager.instance().insertPushItem(item1);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }else {
                                        // Flat rows: the checked channel leaf itself is written
                                        // with the same per-type rules.
                                        if (push.isChecked()){
                                            long time = System.currentTimeMillis()+500654080;
                                            if(push.getType().equals("FaceComparision::FaceDetection")){
                                                ArrayList<FaceDBInfo> faceDBInfoList = new ArrayList<>();
                                                if (supportFaceDb){
                                                    for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()){
                                                        if (push.getNum() == entry.getKey()){
                                                            faceDBInfoList = entry.getValue();
                                                        }
                                                    }
                                                }
                                                PushItem item = new PushItem(push.getId(),deviceId,device.getUid(),"FaceComparision",mapDisplayIndex(selectedDisplayIndex),time);
                                                item.setFaceDBInfo(faceDBInfoList);
                                                PushManager.instance().insertPushItem(item);
                                                PushItem item1 = new PushItem(push.getId(),deviceId,device.getUid(),"FaceDetection",mapDisplayIndex(selectedDisplayIndex),time);
                                                item1.setFaceDBInfo(faceDBInfoList);
                                                PushManager.instance().insertPushItem(item1);
                                            } else if (push.getType().equals("SMDType")){
                                                PushItem item = new PushItem(push.getId(),deviceId,device.getUid(),"SmartMotionHuman",mapDisplayIndex(selectedDisplayIndex),time);
                                                PushManager.instance().insertPushItem(item);
                                                PushItem item1 = new PushItem(push.getId(),deviceId,device.getUid(),"SmartMotionVehicle",mapDisplayIndex(selectedDisplayIndex),time);
                                                PushManager.instance().insertPushItem(item1);
                                            } else {
                                                PushItem item = new PushItem(push.getId(),deviceId,device.getUid(),push.getType(),mapDisplayIndex(selectedDisplayIndex),time);
                                                PushManager.instance().insertPushItem(item);
                                                if (push.getType().equals("CoaxialAlarmLocal")){
                                                    PushItem item1 = new PushItem(push.getId(),deviceId,device.getUid(),"AlarmLocal",mapDisplayIndex(selectedDisplayIndex),time);
                                                    PushManager.instance().insertPushItem(item1);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            // Body-temperature pushes get their own hint; any other save shows the
                            // plain success message.
                            if(selectedMap.containsKey("AnatomyTempDetectToPhone")){
                                showToastInfo(MessageModuleResources.Strings.anatomytemp_tips,20000);
                            }else {
                                showToastInfo(MessageModuleResources.Strings.push_push_success, 20000);
                            }
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("deviceId", deviceId);
                            intent.putExtras(bundle);
                            // Result 129 with the device id tells the caller the subscription was
                            // saved. The schedule is stored before finish.
                            PushConfigActivity.this.setResult(129, intent);
                            savePushSchedule(deviceId);
                            finish();

                        } else {
                            showToastInfo(MessageModuleResources.Strings.push_push_failed, 0);
                        }
                        // Released after either outcome of startPushAlarm.
                        LoginManager.instance().release(
                                String.valueOf(deviceId));
                        hideProgressDialog();
                    }
                });
                pushThread.start();
            }
        });
    }

    /**
     * Builds a 7 by 6 grid of SDK_TSECT, the same for every day. A same-day period fills section 0
     * from begin to end. A period that crosses midnight fills section 0 from begin to 23:59:59 and
     * section 1 from 00:00:00 to end. Begin seconds are 0 and end seconds 59; other sections stay
     * as constructed. Example: 22:00 to 06:30 gives 22:00:00-23:59:59 and 00:00:00-06:30:59 on all
     * seven days.
     */
    private SDK_TSECT[][] buildTsectArray() {
        int row = 7;//days of one week
        int col = 6; //time periods of one day
        // Array.newInstance creates the two-dimensional array with null slots, and the loop below
        // fills every one.
        SDK_TSECT[][] struTime = (SDK_TSECT[][]) Array.newInstance(SDK_TSECT.class,row,col);
        for(int i = 0; i < row; i++){
            for(int j = 0; j < col; j++){
                struTime[i][j] = new SDK_TSECT();
            }
        }
        if(!scheduleCrossesMidnightFlag){
            for (int i = 0; i < row; i++) {
                struTime[i][0].bEnable = 1;
                struTime[i][0].iBeginHour = beginHour;
                struTime[i][0].iBeginMin = beginMinute;
                struTime[i][0].iBeginSec = 0;
                struTime[i][0].iEndHour = endHour;
                struTime[i][0].iEndMin = endMinute;
                struTime[i][0].iEndSec = 59;
            }
        }else {
            for (int i = 0; i < row; i++) {
                struTime[i][0].bEnable = 1;
                struTime[i][0].iBeginHour = beginHour;
                struTime[i][0].iBeginMin = beginMinute;
                struTime[i][0].iBeginSec = 0;
                struTime[i][0].iEndHour = 23;
                struTime[i][0].iEndMin = 59;
                struTime[i][0].iEndSec = 59;
            }
            for (int i = 0; i < row; i++) {
                struTime[i][1].bEnable = 1;
                struTime[i][1].iBeginHour = 0;
                struTime[i][1].iBeginMin = 0;
                struTime[i][1].iBeginSec = 0;
                struTime[i][1].iEndHour = endHour;
                struTime[i][1].iEndMin = endMinute;
                struTime[i][1].iEndSec = 59;
            }
        }
        return struTime;
    }

    /**
     * Logs in by device kind: device.getId() at or above 1000000 uses the cloud login with the
     * account token, others the direct login. A zero handle means failure, and the error toast is
     * posted to the UI thread so this can run on a worker. The callers here release the login
     * through LoginManager with String.valueOf(deviceId).
     */
    private LoginHandle loginDevice() {
        LogHelper.d("blue","Push Device Name:" + device.getDeviceName(),null);
        if (device.getId() >= 1000000) {
            final LoginHandle handle = LoginModule.instance().getLoginCloudHandle(device.getCloudDevice(),ProviderFactory.getAccountProvider().getToken());
            if (handle.handle == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(handle.errorCode,PushConfigActivity.this), 0);
                    }
                });
            }
            return handle;
        } else {
            final LoginHandle handle = LoginModule.instance().getLoginHandle(device);
            if (handle.handle == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(handle.errorCode,PushConfigActivity.this), 0);
                    }
                });
            }
            return handle;
        }

    }

    /**
     * Unchecks every node in the list, then checks those at the returned positions. For an
     * AlarmLocal list the positions are also saved under the device name, where markCheckedNodes
     * reads them back as leaf numbers; AlarmLocal leaf j has number j, so the two agree. The list
     * must not be empty because its first node's type is read.
     */
    private void applySelectedIndices(ArrayList<PushNode> pushNodes,
                                      ArrayList<Integer> checkedIndices) {
        // The parameter hides the pushNodes field, so only the passed list is changed.
        for (PushNode node : pushNodes) {
            node.setChecked(false);
        }
        for (Integer index : checkedIndices) {
            pushNodes.get(index).setChecked(true);
        }
        if("AlarmLocal".equals(pushNodes.get(0).getType())){
            ProviderFactory.getAppProvider().saveAlarmLocalChannels(this,device.getDeviceName(),checkedIndices);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Flattens checked leaves into a map from device event type to channel numbers. Storage and
     * low power rows (ids 5, 17, 20) map each checked leaf type to null. Rows of typed sub-nodes
     * add one entry per sub-type, going one level deeper for untyped groups. Flat rows map the row
     * type to its checked leaf numbers. Empty lists are left out, so an untouched row adds no key.
     */
    private HashMap<String, ArrayList<Integer>> collectSelectedMap() {
        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        for (PushNode node : pushNodes) {
            ArrayList<PushNode> nodes = node.getPushItems();
            if (node.getId() == 5){
                for (PushNode _node : nodes ){
                    if (_node.isChecked()){
                        map.put(_node.getType(),null);
                    }
                }
            }else if (node.getId() == 17 || node.getId() == 20){
                for (PushNode _node : nodes){
                    if (_node.isChecked()){
                        map.put(_node.getType(),null);
                    }
                }
            } else if (node.hasGrandson()) {
                for (PushNode n : nodes) {
                    ArrayList<Integer> data = new ArrayList<Integer>();
                    ArrayList<PushNode> nodes2 = n.getPushItems();
                    // An untyped sub-node is a group, such as the id-15 temperature and humidity
                    // node; its typed children give the keys.
                    if (n.getType() == null) {
                        if (n.hasGrandson()) {
                            for (PushNode node2 : nodes2) {
                                ArrayList<Integer> data2 = new ArrayList<Integer>();
                                ArrayList<PushNode> nodes3 = node2.getPushItems();
                                for (PushNode node3 : nodes3) {
                                    if (node3.isChecked()) {
                                        data2.add(node3.getNum());
                                    }
                                }
                                if (data2.size() > 0) {
                                    map.put(node2.getType(), data2);
                                }
                            }
                        }
                    } else if (n.getType().equals("AlarmBoxAlarm")) {
                        for (PushNode node2 : nodes2) {
                            if (node2.isChecked()) {
                                if (alarmBoxCounts == null) {
                                    alarmBoxCounts = ProviderFactory.getAppProvider().getAlarmBoxChannelCounts(device.getDeviceName(), this);
                                }
                                if (alarmBoxCounts != null && node2.getNum() < alarmBoxCounts.size()) {
                                    for (int i =
                                         node2.getNum() * alarmBoxCounts.get(node2.getNum());
                                         i < (node2.getNum() + 1) * alarmBoxCounts.get(node2.getNum());
                                         i++) {
                                        data.add(i);
                                    }
                                }
                            }
                        }
                        if (data.size() > 0) {
                            map.put(n.getType(), data);
                        }
                    } else {
                        for (PushNode node2 : nodes2) {
                            if (node2.isChecked()) {
                                data.add(node2.getNum());
                            }
                        }
                        if (data.size() > 0) {
                            map.put(n.getType(), data);
                        }
                    }
                }
            } else {
                ArrayList<Integer> data = new ArrayList<Integer>();
                for (PushNode n : nodes) {
                    if (n.isChecked()) {
                        data.add(n.getNum());
                    }
                }
                if (data.size() > 0) {
                    map.put(node.getType(), data);
                }
            }
        }
        return map;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == MessageModuleResources.Id.time_section_layout) {
            openTimeSelect();
        }
    }

    /**
     * Opens the period dialog at the current bounds. On confirm it stores the hours and minutes
     * and calls updateTimeText, which recomputes the midnight flag; the stored seconds are left as
     * they were.
     */
    private void openTimeSelect(){
        showPeriodDialog(beginHour, beginMinute, endHour, endMinute, new PeriodSelectDialog.PeriodSelectListener() {
            @Override
            public void onPeriodConfirm(int fromHour, int fromMinute, int endHour, int endMinute, BaseDialogFragment dialog) {
                beginHour = fromHour;
                beginMinute = fromMinute;
                // The listener's parameters hide the end fields, so the fields are written through
                // PushConfigActivity.this.
                PushConfigActivity.this.endHour = endHour;
                PushConfigActivity.this.endMinute = endMinute;

                String timeString = String.format("%02d", fromHour)
                        + ":" + String.format("%02d", fromMinute)
                        + "-" + String.format("%02d", PushConfigActivity.this.endHour)
                        + ":" + String.format("%02d", PushConfigActivity.this.endMinute) ;
                LogHelper.d("blue","onPeriodConfirm time；"+timeString,null);
                updateTimeText(timeString);
                dialog.dismiss();
            }
        });
    }
    /**
     * Shows a fresh PeriodSelectDialog with the start values and title passed as arguments, and
     * keeps it in periodDialog.
     */
    private void showPeriodDialog(int fromHour, int fromMinute,
                                  int endHour, int endMinute,
                                  PeriodSelectDialog.PeriodSelectListener listener) {
        periodDialog = new PeriodSelectDialog();
        periodDialog.setPeriodSelectListener(listener);
        final Bundle args = new Bundle();
        args.putInt("BEGIN_HOUR", fromHour);
        args.putInt("BEGIN_MINUTE", fromMinute);
        args.putInt("END_HOUR", endHour);
        args.putInt("END_MINUTE", endMinute);
        args.putString("commonSelectDialogTitle", getResources().getString(MessageModuleResources.Strings.time_section));
        periodDialog.setArguments(args);
        periodDialog.show(getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    /**
     * Shows the period and sets scheduleCrossesMidnightFlag from it, adding the next-day label
     * before the end when it crosses. Example: "22:00-06:30" crosses and shows the label before
     * 06:30, while "08:00-18:00" does not. Without a dash the whole-day 00:00-23:59 is shown and
     * the flag keeps its value.
     */
    public void updateTimeText(String timeString) {
        String beginTime = "00:00";
        String endTime = "23:59";
        String timePrefix = "";
        if (timeString.contains("-")) {
            String[] timeArray = timeString.split("-");
            beginTime = timeArray[0];
            endTime = timeArray[1];
            if (isCrossingMidnight(beginTime, endTime)) {
                scheduleCrossesMidnightFlag = true;
                timePrefix = getResources().getString(MessageModuleResources.Strings.next_day);
            } else {
                scheduleCrossesMidnightFlag = false;
            }
        }
        String time = beginTime + "-" + timePrefix+endTime;
        timeSectionValue.setText(time);
    }

    /**
     * Compares two H:M strings. An earlier end hour, or the same hour with an end minute not after
     * the begin minute, counts as crossing. Example: 10:30-10:30 and 10:30-10:15 both return true,
     * 10:15-10:30 returns false. This matches the test in savePushSchedule.
     */
    public boolean isCrossingMidnight(String beginTime, String endTime) {
        String[] beginTimeArray = beginTime.split(":");
        String[] endTimeArray = endTime.split(":");
        int beginHour = Integer.parseInt(beginTimeArray[0]);
        int beginMinute = Integer.parseInt(beginTimeArray[1]);
        int endHour = Integer.parseInt(endTimeArray[0]);
        int endMinute = Integer.parseInt(endTimeArray[1]);
        if(beginHour > endHour){
            return true;
        }else if(beginHour == endHour){
            return beginMinute < endMinute ? false:true;
        }else {
            return false;
        }
    }

    /**
     * Writes the period as JSON with the same array under all seven weekday keys, in the
     * H:M:S-H:M:S form initTimeSection reads. A crossing period becomes two entries, begin to
     * 23:59:59 and 0:0:0 to end; otherwise there is one entry. Numbers are not zero-padded: begin
     * 8:05:00 and end 17:30 give "8:5:0-17:30:59". A JSON error only prints its stack trace.
     */
    private void savePushSchedule(int deviceId){
        try {
            JSONObject schedule = new JSONObject();
            JSONArray array = new JSONArray();
            // Recomputed from the fields rather than read from scheduleCrossesMidnightFlag; the
            // rule matches isCrossingMidnight.
            if(beginHour > endHour || (beginHour == endHour && beginMinute >= endMinute)){
                String firstTimeString = beginHour+":"+beginMinute+":"+beginSecond+"-23:59:59";
                String lastTimeString = "0:0:0-"+endHour+":"+endMinute+":59";
                array.put(firstTimeString);
                array.put(lastTimeString);
            }else {
                array.put(beginHour+":"+beginMinute+":"+beginSecond+"-"+endHour+":"+endMinute+":59");
            }
            schedule.put("sun",array);
            schedule.put("mon",array);
            schedule.put("tue",array);
            schedule.put("wed",array);
            schedule.put("thu",array);
            schedule.put("fri",array);
            schedule.put("sat",array);
            LogHelper.d("blue",schedule.toString(),null);
            DeviceManager.instance().updatePushReceivePeriod(deviceId,schedule.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills IPCChannels with the numbers of every checked leaf under pushNode, then adds
     * channelNum or removes its first occurrence. In per-channel mode this toggles this screen's
     * channel and keeps the other channels' checks; callers then pass the list to
     * applySelectedIndices.
     */
    public void setNodeChecked(PushNode pushNode, boolean isChecked, ArrayList<Integer>IPCChannels) {
        adapter.collectCheckedNums(pushNode, IPCChannels);
        if (!isChecked) {
            int removeChannel = -1;
            for (int i = 0; i < IPCChannels.size(); i++) {
                // The Integer from the list is unboxed, so this compares values, not references.
                if (IPCChannels.get(i) == channelNum) {
                    removeChannel = i;
                    break;
                }
            }
            if (removeChannel != -1) {
                IPCChannels.remove(removeChannel);
            }
        } else {
            IPCChannels.add(channelNum);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no rows yet, builds them first from the existing per-type lists, so the lookups by
        // index below find rows.
        if (pushNodes == null || pushNodes.size() == 0) {
            buildPushTree();
        }
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            ArrayList<Integer> checkedIndices =
                    data.getIntegerArrayListExtra("item_selected_ids");
            switch (selectionState.getType()) {
                case 0:
                    // The display spinner is single-select, so only the first returned value is
                    // read. It indexes displayItems and displayModes directly.
                    final int index = checkedIndices.get(0);
                    for(CommonSpinnerItem item : displayItems){
                        item.isChecked = false;
                    }
                    displayItems.get(index).isChecked = true;
                    pushTypeText.setText(displayModes[index]);
                    selectedDisplayIndex = index;
                    break;
                case 1:
                    // Applies the returned positions to the leaves of the row remembered in
                    // selectionState.
                    ArrayList<PushNode> tempNodes =
                            pushNodes.get(selectionState.getIndex()).getPushItems();
                    applySelectedIndices(tempNodes, checkedIndices);
                    break;
            }
            // The face spinner returns the edited group map under the same key it was given.
            if (data.getBooleanExtra("isFaceDB", false)) {
                faceDbMap= (HashMap<Integer, ArrayList<FaceDBInfo>>) data.getSerializableExtra("mapFaceDBList");
            }
        }
        else if(requestCode == 148 && resultCode == Activity.RESULT_OK){
            ArrayList<PushNode> tempNodes = (ArrayList<PushNode>)data.getSerializableExtra("data");
            // The returned list is a deserialized copy, so it replaces the row's children instead
            // of updating them in place.
            pushNodes.get(selectionState.getIndex()).setPushItems(tempNodes);
            adapter.notifyDataSetChanged();
        }else if(requestCode == 216 && resultCode==Activity.RESULT_OK){
            ArrayList<FaceDBInfo> ipcFaceDBInfo = (ArrayList<FaceDBInfo>)data.getSerializableExtra("faceDBInfoList");
            int ipcChannel = data.getIntExtra("channelNum", channelNum);
            // An empty group list unchecks this channel and a non-empty one checks it.
            boolean checked = ipcFaceDBInfo.size()<=0 ? false : true;
            faceDbMap.put(ipcChannel, ipcFaceDBInfo);
            ArrayList<Integer> IPCChannels = new ArrayList<Integer>();
            setNodeChecked(pushNodes.get(3), checked, IPCChannels);
            applySelectedIndices(pushNodes.get(3).getPushItems(), IPCChannels);
        }
    }

    @Override
    protected void showAlertDialog(int title, int message) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(PushConfigActivity.this);
        builder.setCancelable(false);
        builder.setMessage(getString(title));
        builder.setPositiveButton(getString(message), new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        if(pushThread!=null && pushThread.isAlive()){
            try {
                pushThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Base-class hooks left empty; all setup happens in onCreate.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    /**
     * List adapter over pushNodes. Each row shows its title, a count of checked leaves or nothing
     * in per-channel mode, and either a next arrow or, for some rows in per-channel mode, a check
     * box that toggles channelNum.
     */
    private class PushNodeAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PushNodeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // pushNodes is replaced by buildPushTree, so the field is read again on every call.
            return pushNodes == null ? 0 : pushNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return getNode(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // Reuses a recycled row and its holder when one is given, and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(MessageModuleResources.Layout.message_module_device_item, null);
                holder = new ViewHolder2();
                holder.icon = (ImageView) convertView.findViewById(MessageModuleResources.Id.device_icon);
                holder.descText = (TextView) convertView.findViewById(MessageModuleResources.Id.device_item_desc);
                holder.stateText = (TextView) convertView.findViewById(MessageModuleResources.Id.device_state);
                holder.arrow = (ImageView) convertView.findViewById(MessageModuleResources.Id.device_arrow);
                holder.divider = convertView.findViewById(MessageModuleResources.Id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            final PushNode node = pushNodes.get(position);

                holder.divider.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText("");
                holder.arrow.setVisibility(View.VISIBLE);
                // Normal mode: every row shows the next arrow and opens a sub-screen on tap.
                if(channelNum == -1){
                    holder.arrow.setImageResource(MessageModuleResources.Drawable2.common_body_next_n);
                }else {
                    // The same test as onItemClick, so the rows drawn as check boxes are exactly
                    // the ones whose row taps are ignored.
                    if("VideoBlind".equals(node.getType()) || "VideoUnFocus".equals(node.getType()) || "TrafficJunction".equals(node.getType()) || "FaceComparision::FaceDetection".equals(node.getType()) && !supportFaceDb){
                        holder.arrow.setImageResource(MessageModuleResources.Drawable2.common_body_check_selector);
                        // Selected when one of the row's direct leaves with number channelNum is
                        // checked.
                        if (hasChannelChecked(node)) {
                            holder.arrow.setSelected(true);
                        }else {
                            holder.arrow.setSelected(false);
                        }
                        holder.arrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Maps the row type to a fixed pushNodes position: motion 0, blind
                                // 1, defocus 2, face 3, traffic 4. That position picks whose
                                // leaves applySelectedIndices updates.
                                int position = 0;
                                if("VideoMotion".equals(node.getType())){
                                    position = 0;
                                } else if("VideoBlind".equals(node.getType())){
                                    position = 1;
                                } else if("VideoUnFocus".equals(node.getType())){
                                    position = 2;
                                } else if("FaceComparision::FaceDetection".equals(node.getType())){
                                    position = 3;
                                } else if("TrafficJunction".equals(node.getType())){
                                    position = 4;
                                }

                                // Flips the check box and passes the new state on.
                                boolean isChecked = true;
                                if(v.isSelected()){
                                    isChecked = false;
                                    v.setSelected(false);
                                }else {
                                    v.setSelected(true);
                                }

                                // Collects the row's checked numbers with channelNum added or
                                // removed, then applies them and redraws.
                                ArrayList<Integer> IPCChannels = new ArrayList<Integer>();
                                setNodeChecked(node, isChecked, IPCChannels);
                                applySelectedIndices(pushNodes.get(position).getPushItems(), IPCChannels);
                            }
                        });
                    } else {
                        holder.arrow.setImageResource(MessageModuleResources.Drawable2.common_body_next_n);
                    }
                }

            holder.descText.setText(node.getTitle());
            ArrayList<String> data = new ArrayList<String>();
            collectCheckedTitles(node, data);
            // In normal mode the label shows how many leaves are checked; in per-channel mode it
            // stays blank.
            if (data.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < data.size(); i++) {
                    sb.append(data.get(i));
                    if (i == data.size() - 1) {
                        break;
                    }
                    sb.append("  ");
                }
                if(channelNum != -1){
                    holder.stateText.setText("");
                }else {
                    holder.stateText.setText(data.size() + "");
                }
            }
            return convertView;
        }

        /**
         * Depth-first walk: a checked node adds its title and its subtree is skipped, while an
         * unchecked node is searched below. Nodes without children add nothing.
         */
        private void collectCheckedTitles(PushNode pushNode,
                                          ArrayList<String> data) {
            if (!pushNode.hasChildren()) {
                return;
            }
            for (PushNode node : pushNode.getPushItems()) {
                if (node.isChecked()) {
                    data.add(node.getTitle());
                } else {
                    collectCheckedTitles(node, data);
                }
            }
        }

        /**
         * Returns true when a direct child is checked and has number channelNum.
         */
        private boolean hasChannelChecked(PushNode pushNode) {
            if (!pushNode.hasChildren()) {
                return false;
            }
            for (PushNode node : pushNode.getPushItems()) {
                if (node.isChecked() && node.getNum() == channelNum) {
                    return true;
                } else {
                    hasChannelChecked(node);
                }
            }
            return false;
        }

        /**
         * Same walk as collectCheckedTitles but gathers leaf numbers. A checked node stops the
         * descent.
         */
        public void collectCheckedNums(PushNode pushNode, ArrayList<Integer> data) {
            if (!pushNode.hasChildren()) {
                return;
            }
            for (PushNode node : pushNode.getPushItems()) {
                if (node.isChecked()) {
                    data.add(node.getNum());
                } else {
                    collectCheckedNums(node, data);
                }
            }
        }

        public PushNode getNode(int position) {
            return pushNodes.get(position);
        }


        /**
         * Row views cached in the convertView tag so getView does not repeat findViewById.
         */
        class ViewHolder2 {
            ImageView icon;
            TextView descText;
            TextView stateText;
            ImageView arrow;
            View divider;
        }

    }

    @Override
    public void onExAlarmResult(int result, SparseArray<Integer> alarmInfos) {
        hideProgressDialog();
        PushNode pushNode = pushNodes.get(pushNodes.size() - 1);

        // A nonzero result stores no new box data.
        if(result != 0) {
            int index = -1;
            if(pushNode.getId() == 14){
                // The last matching index is kept, and removal changes the row's children in
                // place, so the sub-node stays gone for later taps.
                for (int i = 0; i < pushNode.getPushItems().size(); i++) {
                    if("AlarmBoxAlarm".equals(pushNode.getPushItems().get(i).getType())) {
                        index = i;
                    }
                }
                if (index != -1) {
                    pushNode.getPushItems().remove(index);
                }
            }
            startPushSelect(pushNode.getPushItems(), pushNode.getTitle(), 0);
        } else {
            alarmBoxChannels = new ArrayList<>();
            alarmBoxChannelCounts = new ArrayList<>();
            // The SparseArray is copied in key order into two parallel lists: box number i goes
            // with count i.
            for(int i = 0; i < alarmInfos.size(); i++){
                alarmBoxChannels.add(alarmInfos.keyAt(i));
                alarmBoxChannelCounts.add(alarmInfos.valueAt(i));
            }

            if (alarmBoxChannels.size() == 0){
                if(pushNode.getId() == 14){
                    int index = -1;
                    for (int i = 0; i < pushNode.getPushItems().size(); i++) {
                        if("AlarmBoxAlarm".equals(pushNode.getPushItems().get(i).getType())) {
                            index = i;
                        }
                    }
                    if (index != -1){
                        pushNode.getPushItems().remove(index);
                    }
                }
            }else {
                ProviderFactory.getAppProvider().saveAlarmBoxChannelCounts(device.getDeviceName(), this, alarmBoxChannelCounts);
            }
            startPushSelect(pushNode.getPushItems(), pushNode.getTitle(), 0);
        }

    }

    /**
     * Converts a UI display index to the value stored in PushItem: 0 becomes 2, 1 becomes 0, 2
     * becomes 1 and anything else becomes 0. Example: the default index 1 is stored as 0.
     */
    private int mapDisplayIndex(int selectedDisplayIndex) {
        switch (selectedDisplayIndex){
            case 0:
                selectedDisplayIndex = 2;
                break;
            case 1:
                selectedDisplayIndex = 0;
                break;
            case 2:
                selectedDisplayIndex = 1;
                break;
            default:
                selectedDisplayIndex = 0;
                break;
        }
        return selectedDisplayIndex;
    }

}
