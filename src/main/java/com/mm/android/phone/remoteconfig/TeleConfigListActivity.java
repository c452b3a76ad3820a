/*
 * Shows a two-level settings menu for one device, built from a raw XML resource, and opens a
 * config screen once the device answers the query tied to the chosen entry. On create it looks up
 * the device, parses the tree into allElements (every entry) and visibleElements (the rows the
 * list shows), then runs AlarmCapsTask. Its answer in onCapsQueried removes entries the device
 * lacks and builds the alarm-input labels. A leaf tap either starts a query directly or opens
 * ChannelChooseActivity with the entry id as request code. onActivityResult stores the picked
 * channel in a field and starts the matching query, and the listener callback that answers it
 * hides the progress dialog, shows a toast on error or launches the config activity with that
 * stored channel.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.base.device.AlarmCapsTask;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.remoteconfig.ChannelConfigActivity;
import com.mm.android.base.remoteconfig.EncodeConfig;
import com.mm.android.base.remoteconfig.FlashlightConfigActivity;
import com.mm.android.base.remoteconfig.MotionConfig;
import com.mm.buss.cctv.record.RecordManager;
import com.mm.android.base.remoteconfig.ShelterConfig;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.buss.cctv.alarm.AlarmManager2;
import com.mm.buss.cctv.alarminput.AlarmInputManager;
import com.mm.buss.cctv.coaxial.CoaxialManager;
import com.mm.buss.cctv.exalarminput.ExAlarmInputManager;
import com.mm.buss.cctv.localextalarm.LocalExtAlarmManager;
import com.mm.buss.cctv.netmonitorabort.NetMonitorAbortManager;
import com.mm.buss.cctv.n.MotionQueryTask;
import com.mm.buss.cctv.record.RecordQueryTask;
import com.mm.buss.cctv.shelter.QueryShelterTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity implements every listener interface itself so the singleton managers and tasks call
 * back into this instance; the callbacks for set operations have empty bodies here.
 */
public class TeleConfigListActivity extends BaseListActivity implements AlarmCapsTask.CapsCallback, EncodeConfig.EncodeCallback, ConfigManager.ConfigCallback, LocalExtAlarmManager.LocalExtAlarmListener, NetMonitorAbortManager.NetMonitorAbortListener, ExAlarmInputManager.ExAlarmInputListener, AlarmInputManager.AlarmInputListener, AlarmManager2.AlarmListener, CoaxialManager.CoaxialListener, QueryShelterTask.QueryListener, MotionQueryTask.MotionQueryCallback, RecordQueryTask.RecordQueryListener {
    /**
     * Alarm-box input picked for request 61; onGetResult for the local extended alarm reads it and
     * resets it to 0 after starting the next screen.
     */
    private int alarmBoxChannel;
    /**
     * Labels for the alarm-box chooser, built in onCapsQueried only when the device reports
     * alarm-box inputs; before that the field is null.
     */
    private String[] alarmBoxInNames;
    /**
     * Alarm-box input and output channels from the caps query, refilled on each successful caps
     * answer; they feed the chooser's showlist and AlarmboxInActivity.
     */
    private ArrayList<Integer> alarmBoxInChannels = new ArrayList<Integer>();
    private ArrayList<Integer> alarmBoxOutChannels = new ArrayList<Integer>();
    private ListElement alarmBoxElement = null;
    /**
     * Channel picked for requests 23, 24 and 27; the coaxial flow for 27 reads it across three
     * successive callbacks, so it has to stay set until the last one runs.
     */
    private int alarmInChannel;
    /**
     * Alarm counts from the caps query, stored only when alarm-box inputs exist, and later
     * forwarded to AlarmboxInActivity.
     */
    private int alarmInCount = 0;
    private String[] alarmInNames;
    private int alarmOutCount = 0;
    /**
     * Every parsed menu entry in XML order; expanding a parent searches this list for its
     * children, so removing an entry here keeps it out of later expansions.
     */
    private List<ListElement> allElements = new ArrayList<ListElement>();
    private TreeAdapter adapter = null;
    /**
     * Normal channel names for the device, reloaded each time openChannelChooser runs;
     * onDevCapsResult indexes it with alarmInChannel.
     */
    private String[] channelNames;
    /**
     * Channel picked for requests 11, 12, 25, 26, 31 and 41; each success callback reads it and
     * then resets it to 0.
     */
    private int chosenChannel;
    private int deviceId;
    private Device device;
    /**
     * References to the entries that capability results may remove, found by id after parsing.
     */
    private ListElement flashLightElement = null;
    /**
     * Capability flags set in onCapsQueried; hasFlashLight is also forwarded as the flashLightInfo
     * extra to several config screens.
     */
    private boolean hasAlarmBoxInputs = false;
    private boolean hasAlarmIn = true;
    private boolean hasFlashLight = true;
    /**
     * When this is false at the time the caps answer arrives, onCapsQueried removes the PIR entry
     * from allElements.
     */
    private boolean hasPirConfig = false;
    private ListElement pirElement = null;
    private ListElement alarmInElement = null;
    private ListElement clickedElement;
    /**
     * Rows the adapter shows, in display order; the entries here are the same objects as in
     * allElements, so an expanded flag set through one list is seen through the other.
     */
    private List<ListElement> visibleElements = new ArrayList<ListElement>();

    /**
     * The order matters: the layout has to exist before initViews looks up the title views, and
     * the tree loads last so the adapter is already attached. The deviceId read here is then
     * replaced by readIntentExtras with the "id" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.listtree);
        readIntentExtras();
        initViews();
        loadDeviceTree();
    }

    @Override
    protected void onResume() {
        // Registration repeats on every resume rather than once in onCreate, so this screen
        // becomes the listener again whenever it returns to the front. MotionConfig, ShelterConfig
        // and RecordManager get this instance passed with each query instead.
        EncodeConfig.getInstance().setCallback(this);
        AlarmInputManager.getInstance().setListener(this);
        ConfigManager.instance().setCallback(this);
        AlarmManager2.getInstance().setListener(this);
        CoaxialManager.getInstance().setListener(this);
        ExAlarmInputManager.getInstance().setListener(this);
        NetMonitorAbortManager.getInstance().setListener(this);
        LocalExtAlarmManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The connecting dialog opened here stays up until onCapsQueried hides it. If no device
     * matches deviceId, the method returns with the dialog still showing, and the caps task does
     * not start.
     */
    private void loadDeviceTree() {
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_connecting, false);
        this.device = DeviceManager.instance().getDeviceByID(this.deviceId);
        if (this.device == null) {
            return;
        }
        // Clearing first lets the full tree be rebuilt from the resource.
        this.allElements.clear();
        this.allElements.addAll(parseDeviceTreeXml());

        // The references are reset and then taken from the new tree by id, so onCapsQueried
        // removes exactly these objects. An id absent from the XML leaves its reference null, and
        // removing null from a list that holds no null changes nothing.
        pirElement = null;
        flashLightElement = null;
        alarmInElement = null;
        alarmBoxElement = null;
        for (ListElement element : allElements) {
            if (element.getId() == 21) {
                pirElement = element;
            }
            if (element.getId() == 22) {
                flashLightElement = element;
            }
            if (element.getId() == 21) {
                pirElement = element;
            }
            if (element.getId() == 2) {
                alarmInElement = element;
            }
            if (element.getId() == 6) {
                alarmBoxElement = element;
            }
        }

        // The capability query runs asynchronously; its answer arrives in onCapsQueried, which
        // finishes setting up the menu.
        new AlarmCapsTask(this.device, this).execute(new String[0]);
    }

    private void dismissProgress() {
        hindProgressDialog();
    }

    /**
     * Hides any progress dialog and then finishes; the back key, the title button and the quitting
     * alert dialog all go through here.
     */
    private void closeScreen() {
        dismissProgress();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen through the same path as the title button, which hides the
        // progress dialog first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Hides the dialog so it does not outlive the activity window.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * A tap on a leaf starts a query or a chooser keyed by the entry id; a tap on a parent toggles
     * its children in visibleElements.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // A second tap that comes too quickly is ignored, so a query or chooser is not started
        // twice.
        if (ActivityStyler.isFastDoubleClick()) {
            return;
        }


        // position indexes visibleElements, the same list the adapter draws, so the element
        // matches the tapped row.
        this.clickedElement = this.visibleElements.get(position);
        if (!this.clickedElement.isMhasChild()) {
            int clickId = this.clickedElement.getId();
            // For chooser entries the entry id doubles as the request code, which tells
            // onActivityResult which query to run with the picked channel. Example: tapping id 12
            // opens the channel chooser with request code 12, and an OK result for 12 starts the
            // shelter query.
            switch (clickId) {
                case 11:
                    openChannelChooser(clickId);
                    break;
                case 12:
                    openChannelChooser(clickId);
                    break;
                case 22:
                    // The flash light entry skips the chooser and asks ConfigManager for the
                    // FlashLight config directly; the answer comes back in
                    // onGetNewDevConfigResult.
                    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                    ConfigManager.instance().getNewDevConfigAsync(this.device, 0, "FlashLight", new CFG_FLASH_LIGHT());
                    break;
                case 23:
                    // Entries 23 and 24 pick from the alarm-input labels built from the caps
                    // answer, not from the channel names.
                    openAlarmInChooser(clickId);
                    break;
                case 24:
                    openAlarmInChooser(clickId);
                    break;
                case 25:
                    openChannelChooser(clickId);
                    break;
                case 26:
                    openChannelChooser(clickId);
                    break;
                case 27:
                    openChannelChooser(clickId);
                    break;
                case 31:
                    openChannelChooser(31);
                    break;
                case 51:
                    // The password entry needs no query and opens its screen at once with the
                    // device id.
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", this.deviceId);
                    intent.setClass(this, ModifyPasswordActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                    break;
                case 41:
                    openChannelChooser(clickId);
                    break;
                case 61:
                    // The alarm-box chooser shows only the alarm-box input channels from the caps
                    // answer.
                    openAlarmBoxChooser(clickId);
                    break;
            }

        } else if (this.clickedElement.isExpanded()) {
            // Collapsing removes the rows after this one while their level is greater than the
            // clicked row's level. Example: a level-0 parent at position 2 with level-1 children
            // at 3 and 4; the loop collects 3 and 4 and stops at position 5, the next level-0 row.
            this.clickedElement.setExpanded(false);
            // The rows are collected first and removed afterwards, because removing inside the
            // indexed loop would shift the later rows and skip some.
            List<ListElement> tempChildren = new ArrayList<ListElement>();
            for (int i = position + 1; i < this.visibleElements.size() &&
                    this.clickedElement.getLevel() < this.visibleElements.get(i).getLevel(); i++) {
                tempChildren.add(this.visibleElements.get(i));
            }
            this.visibleElements.removeAll(tempChildren);
            this.adapter.notifyDataSetChanged();

        } else {
            // Expanding inserts each child right after the parent. The scan runs from the end of
            // allElements, and each insert at position + 1 pushes the earlier inserts down, so the
            // children end up in XML order. Example: children A then B; B is inserted first at
            // p+1, then A at p+1, leaving A, B.
            this.clickedElement.setExpanded(true);
            if (!this.clickedElement.isMhasParent()) {
                for (int i = this.allElements.size() - 1; i > 0; i--) {
                    if (this.clickedElement.getId() == this.allElements.get(i).getParent()) {
                        // A newly shown child starts collapsed.
                        this.allElements.get(i).setExpanded(false);
                        this.visibleElements.add(position + 1, this.allElements.get(i));
                    }
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    private void readIntentExtras() {
        // Overwrites the deviceId taken in onCreate with the "id" extra, or -1 when it is absent.
        this.deviceId = getIntent().getIntExtra("id", -1);
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.title_left_image)).setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        ((ImageView) findViewById(R.id.title_left_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeleConfigListActivity.this.closeScreen();
            }
        });
        ((TextView) findViewById(R.id.title_center)).setText(DeviceManager.instance().getDeviceByID(this.deviceId).getDeviceName());
        // The adapter reads visibleElements straight from this activity, so notifyDataSetChanged
        // after changing that list is enough to redraw.
        this.adapter = new TreeAdapter(this);
        setListAdapter(this.adapter);
    }

    // Builds the menu tree from the raw XML; top-level entries are shown at once.
    private List<ListElement> parseDeviceTreeXml() {
        // Result list of every item; it is returned only after the whole document has been parsed.
        List<ListElement> elements = new ArrayList<ListElement>();
        RootElement root = new RootElement("items");
        Element item = root.getChild("item");
        // One mutable scratch element collects the fields of the item being read. Each field
        // listener writes into it, and the end-of-item listener copies it into a fresh
        // ListElement, so a field missing from an item keeps the previous item's value.
        final ListElement current = new ListElement(0, 0, "", true, true, 0, "", 0, false, 0, 0, 0);
        item.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                ListElement e = new ListElement(current.getId(), current.getNum(), current.getName(), current.isMhasParent(), current.isMhasChild(), current.getParent(), current.getParentName(), current.getLevel(), current.isExpanded(), current.getIsOnline(), current.getIsFavorite(), current.getGroupId());
                // Only top-level items, which the parent rule marks as having children, are shown
                // at once; children wait in allElements until their parent is expanded.
                if (e.isMhasChild()) {
                    TeleConfigListActivity.this.visibleElements.add(e);
                }
                elements.add(e);
            }
        });
        item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // A non-numeric body makes parseInt throw, which ends the parse through the catch
                // below.
                current.setId(Integer.parseInt(body));
            }
        });
        item.getChild("num").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                current.setNum(Integer.parseInt(body));
            }
        });
        item.getChild("parent").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // A parent of -1 marks a top-level entry at level 0. Any other value makes a
                // level-1 child of the entry with that id. Example: parent 2 puts the item under
                // the entry whose id is 2.
                if (Integer.parseInt(body) == -1) {
                    current.setMhasParent(false);
                    current.setMhasChild(true);
                    current.setLevel(0);
                } else {
                    current.setMhasParent(true);
                    current.setMhasChild(false);
                    current.setLevel(1);
                }
                current.setParent(Integer.parseInt(body));
            }
        });
        item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The title body is a resource name resolved at runtime in this package. A name
                // that does not resolve gives 0, which getString cannot load, so the parse fails.
                int id = TeleConfigListActivity.this.getResources().getIdentifier(body, null, TeleConfigListActivity.this.getPackageName());
                current.setName(TeleConfigListActivity.this.getString(id));
            }
        });
        // The stream is closed by try-with-resources. Any parse, lookup or number error is
        // rethrown unchecked, so a malformed resource stops the screen while it is being created.
        try (InputStream in = getResources().openRawResource(com.mm.android.mobilecommon.R.raw.tele_config)) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            return elements;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts to the UI thread so callers on any thread can use it, and does nothing once the
     * activity is finishing. The dialog cannot be cancelled, so confirming is the only way out;
     * with quitAfterDialog set, confirming also closes the screen. An exception while showing is
     * printed and dropped.
     */
    private void showAlertDialog(final String message, final boolean quitAfterDialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TeleConfigListActivity.this.isFinishing()) {
                    return;
                }
                try {
                    TeleConfigListActivity.this.hindProgressDialog();
                    new CommonAlertDialog.Builder(TeleConfigListActivity.this).setMessage(message).setCancelable(false).setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            if (quitAfterDialog) {
                                TeleConfigListActivity.this.closeScreen();
                            }
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads the device's normal channel names on each call, so the chooser and onDevCapsResult
     * see the current list. The chooser sends its pick back as the channelNum extra, and it
     * arrives in onActivityResult under the request code passed here as action.
     */
    private void openChannelChooser(int action) {
        Intent intent = new Intent();
        int[] channels = new int[]{0};
        this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId).toArray(new String[0]);
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", channels);
        intent.putExtra("channelNames", this.channelNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, action);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void openAlarmInChooser(int action) {
        Intent intent = new Intent();
        int[] channels = new int[]{0};
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", channels);
        // alarmInNames is null until a caps answer with alarm inputs has built it.
        intent.putExtra("channelNames", this.alarmInNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, action);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void openAlarmBoxChooser(int action) {
        Intent intent = new Intent();
        int[] channels = new int[]{0};
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", channels);
        intent.putExtra("channelNames", this.alarmBoxInNames);
        // showlist carries the alarm-box input channel numbers from the caps answer alongside
        // their labels.
        intent.putIntegerArrayListExtra("showlist", this.alarmBoxInChannels);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, action);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Numbers the inputs from 1 with two digits, using the US locale so the digits stay ASCII
     * whatever the device locale. Example: inCount 3 with label L gives "L 01", "L 02", "L 03";
     * inCount 0 gives an empty array.
     */
    private void buildAlarmInNames(int inCount) {
        String name = getString(com.mm.android.mobilecommon.R.string.remote_alarm_in);
        this.alarmInNames = new String[inCount];
        for (int i = 0; i < inCount; i++) {
            this.alarmInNames[i] = name + String.format(Locale.US, " %02d", new Object[]{Integer.valueOf(i + 1)});
        }
    }

    /**
     * Same numbering for alarm-box inputs. onCapsQueried passes the alarm-in count here, so the
     * array size follows that count rather than the length of the alarm-box channel list.
     */
    private void buildAlarmBoxNames(int inCount) {
        String name = getString(com.mm.android.mobilecommon.R.string.remote_type_alarmbox_alarm_in);
        this.alarmBoxInNames = new String[inCount];
        for (int i = 0; i < inCount; i++) {
            this.alarmBoxInNames[i] = name + String.format(Locale.US, " %02d", new Object[]{Integer.valueOf(i + 1)});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves every stored channel unchanged.
        if (resultCode == RESULT_OK) {
            // channelNum defaults to 0 when absent. Each case stores the pick in the field its
            // callback reads, shows the wait dialog and starts one query.
            int channel = data.getIntExtra("channelNum", 0);
            // Requests 23, 24 and 27 keep the channel in alarmInChannel, request 61 in
            // alarmBoxChannel, and the rest in chosenChannel.
            switch (requestCode) {
                case 11:
                    this.chosenChannel = channel;
                    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                    MotionConfig.getInstance().queryMotionConfig(this.device, this.chosenChannel, this);
                    return;
                case 12:
                    this.chosenChannel = channel;
                    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                    ShelterConfig.getInstance().queryShelterConfig(this.device, this.chosenChannel, this);
                    return;
                case 23:
                    this.alarmInChannel = channel;
                    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                    AlarmInputManager.getInstance().queryAlarmInput(this.device, this.alarmInChannel);
                    return;
                case 24:
                    this.alarmInChannel = channel;
                    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                    AlarmManager2.getInstance().queryAlarmState(this.device, this.alarmInChannel);
                    return;
                case 25:
                    this.chosenChannel = channel;
                    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                    ExAlarmInputManager.getInstance().queryExAlarmInput(this.device, this.chosenChannel);
                    return;
                case 26:
                    this.chosenChannel = channel;
                    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                    NetMonitorAbortManager.getInstance().queryNetMonitorAbort(this.device, this.chosenChannel);
                    return;
                case 27:
                    this.alarmInChannel = channel;
                    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                    // Requests 27 and 61 start no query without a device, and then the wait dialog
                    // shown just above stays open.
                    if (this.device != null) {
                        // First step of the coaxial flow; onDevCapsResult continues it.
                        CoaxialManager.getInstance().queryDevCaps(this.device, this.alarmInChannel);
                        return;
                    }
                    return;
                case 31:
                    this.chosenChannel = channel;
                    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                    EncodeConfig.getInstance().queryEncodeCapabilities(this.device, this.chosenChannel);
                    return;
                case 41:
                    this.chosenChannel = channel;
                    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                    RecordManager.getInstance().queryRecordInfo(this.device, this.chosenChannel, this);
                    return;
                case 61:
                    this.alarmBoxChannel = channel;
                    showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                    if (this.device != null) {
                        LocalExtAlarmManager.getInstance().queryLocalExtAlarm(this.device, this.alarmBoxChannel);
                        return;
                    }
                    return;
                // Any other request code is ignored.
                default:
                    return;
            }
        }
    }

    /**
     * Handles the encode answer that carries no channel names. While finishing it only hides the
     * dialog. A nonzero result shows a toast, and the method then goes on to open
     * ChannelConfigActivity with only the device id.
     */
    @Override
    public void onConfigLoaded(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCaps, VideoStandar videoStandard) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        if (result != 0) {
            if (result == -2147483623) {
                showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission), 0);
            } else {
                hindProgressDialog();
                showToast(ErrorMessages.getErrorMessage(20003, this), 0);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", this.deviceId);
        intent.setClass(this, ChannelConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        hindProgressDialog();
    }

    /**
     * Answer to request 31. ChannelConfigActivity opens only on success, with the names and the
     * channel picked earlier, and chosenChannel is then reset to 0 so a later flow starts clean.
     */
    @Override
    public void onConfigLoadedWithNames(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCaps, VideoStandar videoStandard, ArrayList<String> channelNames) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        // -2147483623 gets the no-permission message; every other nonzero result gets the generic
        // message for 20003.
        if (result == -2147483623) {
            showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission), 0);
        } else if (result != 0) {
            showToast(ErrorMessages.getErrorMessage(20003, this), 0);
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putStringArrayListExtra("channelNames", channelNames);
            intent.putExtra("chooseChannel", this.chosenChannel);
            intent.setClass(this, ChannelConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            this.chosenChannel = 0;
        }
    }

    /**
     * Answer to request 25, opening AlarmIpcOutsideActivity on success. For -2147483623 the
     * message comes from that result itself, and for other failures from 20003.
     */
    @Override
    public void onQueryResult(int result, LoginHandle loginHandle, Integer inAlarmCount, Integer outAlarmCount, CFG_EXALARMINPUT_INFO msg) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        if (result != 0) {
            if (result != -2147483623) {
                showToast(ErrorMessages.getErrorMessage(20003, this), 0);
                return;
            } else {
                showToast(ErrorMessages.getErrorMessage(result, this), 0);
                return;
            }
        }
        // The picked channel is written into the returned structure, so the next screen receives
        // it inside the config object rather than as a separate extra.
        msg.stuAlarmIn.nChannelID = this.chosenChannel;
        this.chosenChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", this.deviceId);
        intent.putExtra("dvrType", loginHandle.dvrType);
        intent.putExtra("alarmInCount", inAlarmCount.intValue());
        intent.putExtra("alarmOutCount", outAlarmCount.intValue());
        intent.putExtra("alamrNetInfo", msg);
        intent.putExtra("flashLightInfo", this.hasFlashLight);
        intent.setClass(this, AlarmIpcOutsideActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Answer to request 23: on success the alarm-input config, stamped with the picked channel,
     * opens AlarmMotionActivity along with the input and output counts.
     */
    @Override
    public void onQueryResult(int result, LoginHandle loginHandle, Integer inAlarmCount, Integer outAlarmCount, CFG_ALARMIN_INFO msg) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        if (result != 0) {
            if (result == -2147483623) {
                showToast(ErrorMessages.getErrorMessage(result, this), 0);
            } else {
                showToast(ErrorMessages.getErrorMessage(20003, this), 0);
            }
        } else {
            msg.nChannelID = this.alarmInChannel;
            this.alarmInChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", inAlarmCount.intValue());
            intent.putExtra("alarmOutCount", outAlarmCount.intValue());
            intent.putExtra("alarmMotionInfo", msg);
            intent.putExtra("flashLightInfo", this.hasFlashLight);
            intent.setClass(this, AlarmMotionActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Answer to request 11 from the motion query. The dialog is hidden before the finishing check,
     * so it closes even when no screen opens. On success MotionDetectConfigActivity gets the
     * config with the picked channel and the callback's channelNum as alarmout_channel.
     */
    @Override
    public void onResult(int result, LoginHandle loginHandle, int channelNum, CFG_MOTION_INFO msg) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (result == -2147483623) {
            showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission), 0);
        } else if (result != 0) {
            showToast(ErrorMessages.getErrorMessage(20003, this), 0);
        } else {
            msg.nChannelID = this.chosenChannel;
            this.chosenChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("flashLightInfo", this.hasFlashLight);
            intent.putExtra("motionDetect", msg);
            intent.putExtra("alarmout_channel", channelNum);
            intent.setClass(this, MotionDetectConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Answer to request 12: the same flow as the motion answer, but the shelter config opens
     * BlindDetectConfigActivity.
     */
    @Override
    public void onQueried(int result, LoginHandle loginHandle, int channelNum, CFG_SHELTER_INFO msg) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (result == -2147483623) {
            showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission), 0);
        } else if (result != 0) {
            showToast(ErrorMessages.getErrorMessage(20003, this), 0);
        } else {
            msg.nChannelID = this.chosenChannel;
            this.chosenChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("motionDetect", msg);
            intent.putExtra("alarmout_channel", channelNum);
            intent.setClass(this, BlindDetectConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Answer to request 41. Other than for -2147483623, the record plan screen opens either way;
     * after a nonzero result recordInfo is set to null before it is passed on, following the
     * toast.
     */
    @Override
    public void onRecordQueried(int result, CFG_RECORD_INFO recordInfo) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (result == -2147483623) {
            showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission), 0);
        } else {
            if (result != 0) {
                recordInfo = null;
                showToast(ErrorMessages.getErrorMessage(20003, this), 0);
            }
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("recordPlan", recordInfo);
            intent.putExtra("chooseChannel", this.chosenChannel);
            intent.setClass(this, RecordPlanConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            this.chosenChannel = 0;
        }
    }

    /**
     * Any nonzero result shows a blocking alert that closes the screen on confirm. On success,
     * each entry is kept or dropped from the counts. Example: digtalAlarmInCount 4 and an empty
     * alarmBoxIn give hasAlarmIn true with labels 01 to 04, and remove the alarm-box entry.
     */
    @Override
    public void onCapsQueried(int result, int digtalAlarmInCount, boolean hasFlashLight, int alarmInCount, int alarmOutCount, ArrayList<Integer> alarmBoxIn, ArrayList<Integer> alarmBoxOut) {
        hindProgressDialog();
        if (result != 0) {
            showAlertDialog(ErrorMessages.getErrorMessage(result, this), true);
            return;
        }
        this.hasAlarmIn = digtalAlarmInCount > 0;
        this.hasAlarmBoxInputs = alarmBoxIn.size() > 0;
        this.hasFlashLight = hasFlashLight;
        // Drop the menu entries the device does not support.
        if (!this.hasAlarmBoxInputs) {
            this.allElements.remove(this.alarmBoxElement);
            this.visibleElements.remove(this.alarmBoxElement);
        } else {
            buildAlarmBoxNames(alarmInCount);
            this.alarmInCount = alarmInCount;
            this.alarmOutCount = alarmOutCount;
            this.alarmBoxInChannels.clear();
            this.alarmBoxOutChannels.clear();
            this.alarmBoxInChannels.addAll(alarmBoxIn);
            this.alarmBoxOutChannels.addAll(alarmBoxOut);
        }
        // Removing from allElements keeps an entry out of later expansions. The alarm-in and
        // alarm-box entries are also removed from visibleElements, so a row that is already shown
        // goes away.
        if (!this.hasPirConfig) {
            this.allElements.remove(this.pirElement);
        }
        if (!this.hasFlashLight) {
            this.allElements.remove(this.flashLightElement);
        }
        if (!this.hasAlarmIn) {
            this.allElements.remove(this.alarmInElement);
            this.visibleElements.remove(this.alarmInElement);
        } else {
            buildAlarmInNames(digtalAlarmInCount);
        }

        // Redraws the list after the entries have been removed.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * ConfigManager's set and system-info callbacks need no handling on this screen.
     */
    @Override
    public void OnSetNewDevConfigResult(int result) {
    }

    @Override
    public void onGetConfigResult(int result) {
    }

    @Override
    public void onSetConfigResult(int result) {
    }

    /**
     * Answer to the flash light tap (id 22): FlashlightConfigActivity opens only when the returned
     * object is a CFG_FLASH_LIGHT; any other object is passed over without a message.
     */
    @Override
    public void onGetNewDevConfigResult(int result, int nCmdSerial, Object obj) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (result != 0) {
            showToast(ErrorMessages.getErrorMessage(20003, this), 0);
        } else if (obj instanceof CFG_FLASH_LIGHT) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("flashLightInfo", (CFG_FLASH_LIGHT) obj);
            intent.setClass(this, FlashlightConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int nCmdSerial, Object obj) {
    }

    /**
     * Draws visibleElements as an indented list. getItem returns only the position, because
     * onListItemClick looks the row up in visibleElements itself.
     */
    private class TreeAdapter extends BaseAdapter {
        /**
         * Arrow drawables for a collapsed and an expanded top-level row.
         */
        private int collapsedIconRes = R.drawable.selector_rightopen_icon;
        private int expandedIconRes = R.drawable.selector_downopen_icon;
        private LayoutInflater inflater;

        public TreeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return TeleConfigListActivity.this.visibleElements == null ? 0 : TeleConfigListActivity.this.visibleElements.size();
        }

        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in a recycled view's tag instead of looking its child views
            // up again.
            ItemHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.changel_item, null);
                holder = new ItemHolder();
                holder.idIcon = (ImageView) convertView.findViewById(R.id.changel_id);
                holder.channelIcon = (ImageView) convertView.findViewById(R.id.changel_icon);
                holder.deviceNameText = (TextView) convertView.findViewById(R.id.changel_item_dname);
                holder.channelNameText = (TextView) convertView.findViewById(R.id.changel_item_cname);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.change_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // Recycled views may carry another row type's settings, so visibility, text size,
            // typeface, icons and background are reset before the branch below sets them.
            convertView.setVisibility(View.VISIBLE);

            int level = TeleConfigListActivity.this.visibleElements.get(position).getLevel();
            // Indents 35 pixels per level, since setPadding takes pixels. Example: level 1 gives a
            // left padding of 35 and level 0 gives none.
            holder.idIcon.setPadding(level * 35, holder.idIcon.getPaddingTop(), 0, holder.idIcon.getPaddingBottom());
            ListElement element = TeleConfigListActivity.this.visibleElements.get(position);
            holder.itemIcon.setVisibility(View.GONE);
            holder.channelNameText.setTextSize(13.0f);
            holder.channelNameText.setTypeface(null, 0);
            holder.channelIcon.setVisibility(View.GONE);
            convertView.setBackgroundResource(0);
            // Top-level row: bold 18-point title and an arrow that reflects whether the entry is
            // expanded.
            if (!element.isMhasParent()) {
                convertView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cameralist_list_bg_selector);
                holder.channelNameText.setVisibility(View.VISIBLE);
                holder.channelNameText.setText(element.getName());
                holder.channelNameText.setTextSize(18.0f);
                holder.channelNameText.setTypeface(null, 1);
                holder.deviceNameText.setVisibility(View.GONE);
                holder.idIcon.setVisibility(View.VISIBLE);
                holder.idIcon.setImageResource((element.isExpanded() ? this.expandedIconRes : this.collapsedIconRes));
            } else if (!element.isMhasChild()) {
                convertView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cameralist_list_bg_selector);
                // Padding uses level - 1, so a level-1 child lines up with its parent's start.
                holder.idIcon.setPadding((level - 1) * 35, holder.idIcon.getPaddingTop(), 0, holder.idIcon.getPaddingBottom());
                // INVISIBLE rather than GONE keeps the icon's space, so leaf text stays aligned.
                holder.idIcon.setVisibility(View.INVISIBLE);
                holder.channelIcon.setVisibility(View.GONE);
                holder.channelIcon.setImageResource(com.mm.android.mobilecommon.R.drawable.common_list_channel_n);
                holder.deviceNameText.setVisibility(View.VISIBLE);
                holder.deviceNameText.setText(element.getName());
                holder.channelNameText.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ItemHolder {
            ImageView channelIcon;
            TextView channelNameText;
            TextView deviceNameText;
            ImageView idIcon;
            ImageView itemIcon;
            ItemHolder() {
            }
        }
    }

    /**
     * Answer to request 24: on success the network alarm-input config, stamped with the picked
     * channel, opens AlarmNetActivity.
     */
    @Override
    public void onAlarmState(int result, LoginHandle loginHandle, Integer inAlarmCount, Integer outAlarmCount, CFG_NETALARMIN_INFO msg) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        if (result != 0) {
            if (result == -2147483623) {
                showToast(ErrorMessages.getErrorMessage(result, this), 0);
            } else {
                showToast(ErrorMessages.getErrorMessage(20003, this), 0);
            }
        } else {
            msg.nChannelID = this.alarmInChannel;
            this.alarmInChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", inAlarmCount.intValue());
            intent.putExtra("alarmOutCount", outAlarmCount.intValue());
            intent.putExtra("alamrNetInfo", msg);
            intent.putExtra("flashLightInfo", this.hasFlashLight);
            intent.setClass(this, AlarmNetActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Answer to request 61. Unlike the other alarm answers, the counts sent on come from the caps
     * answer stored in fields, not from this callback, together with both alarm-box channel lists
     * and the picked channel.
     */
    @Override
    public void onGetResult(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO msg) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        if (result != 0) {
            if (result == -2147483623) {
                showToast(ErrorMessages.getErrorMessage(result, this));
            } else {
                showToast(ErrorMessages.getErrorMessage(20003, this));
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", this.alarmInCount);
            intent.putExtra("alarmOutCount", this.alarmOutCount);
            intent.putExtra("alarmboxin", this.alarmBoxInChannels);
            intent.putExtra("alarmboxout", this.alarmBoxOutChannels);
            intent.putExtra("alamrNetInfo", msg);
            intent.putExtra("chooseChannel", this.alarmBoxChannel);
            intent.putExtra("flashLightInfo", this.hasFlashLight);
            intent.setClass(this, AlarmboxInActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            this.alarmBoxChannel = 0;
        }
    }

    /**
     * Answer to request 26: on success AlarmIpcOutlineActivity opens with the picked channel as
     * chooseChannel, which is then reset to 0.
     */
    @Override
    public void onGetResult(int result, LoginHandle loginHandle, Integer inAlarmCount, Integer outAlarmCount, CFG_NET_MONITOR_ABORT_INFO msg) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        if (result != 0) {
            if (result == -2147483623) {
                showToast(ErrorMessages.getErrorMessage(result, this), 0);
            } else {
                showToast(ErrorMessages.getErrorMessage(20003, this), 0);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", inAlarmCount.intValue());
            intent.putExtra("alarmOutCount", outAlarmCount.intValue());
            intent.putExtra("alamrNetInfo", msg);
            intent.putExtra("chooseChannel", this.chosenChannel);
            intent.putExtra("flashLightInfo", this.hasFlashLight);
            intent.setClass(this, AlarmIpcOutlineActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            this.chosenChannel = 0;
        }
    }

    /**
     * Second step of the coaxial flow for request 27. When light control is supported, the dialog
     * stays up and the channel count query follows. Otherwise the toast names the channel through
     * channelNames, loaded when the chooser opened for this same flow.
     */
    @Override
    public void onDevCapsResult(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS netOutCaps) {
        if (result == 0) {
            if (netOutCaps.bSupportControlLight) {
                CoaxialManager.getInstance().queryChannelCount(this.device, this.alarmInChannel);
            } else {
                hindProgressDialog();
                showToast(this.channelNames[this.alarmInChannel] + " " + getString(com.mm.android.mobilecommon.R.string.pir_light_not_support), 0);
            }
        } else {
            hindProgressDialog();
            showToast(ErrorMessages.getErrorMessage(result, this), 0);
        }
    }

    /**
     * Third step: coxialType 1 leads to the coaxial light query and 2 to the PIR alarm query; any
     * other type starts nothing more. On success the dialog is hidden here, before the final
     * answer arrives.
     */
    @Override
    public void onChannelCountResult(int result, int coxialType) {
        if (result == 0) {
            if (coxialType == 1) {
                CoaxialManager.getInstance().queryCoaxialLight(this.device, this.alarmInChannel);
            } else if (coxialType == 2) {
                CoaxialManager.getInstance().queryPirAlarm(this.device, this.alarmInChannel);
            }
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        showToast(ErrorMessages.getErrorMessage(result, this), 0);
    }

    /**
     * Final step for coaxial type 1: LightConfigActivity opens with isCVI true and the light
     * parameters for the picked channel.
     */
    @Override
    public void onCoaxialLightInfo(int result, NET_CFG_COAXIAL_LIGHT_INFO coxialLight) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (result == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.device.getId());
            intent.putExtra("channelID", this.alarmInChannel);
            intent.putExtra("isCVI", true);
            intent.putExtra("LightPara", coxialLight);
            intent.setClass(this, LightConfigActivity.class);
            startActivity(intent);
            return;
        }
        showToast(ErrorMessages.getErrorMessage(result, this), 0);
    }

    /**
     * Final step for coaxial type 2: the same screen opens with isCVI false and the PIR
     * parameters.
     */
    @Override
    public void onPirAlarmResult(int result, NET_OUT_GET_PIR_ALARM_PARAM pirPara) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (result == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.device.getId());
            intent.putExtra("channelID", this.alarmInChannel);
            intent.putExtra("isCVI", false);
            intent.putExtra("LightPara", pirPara);
            intent.setClass(this, LightConfigActivity.class);
            startActivity(intent);
            return;
        }
        showToast(ErrorMessages.getErrorMessage(result, this), 0);
    }

    /**
     * The set callbacks from the alarm, coaxial and related managers need no handling on this
     * screen.
     */
    @Override
    public void onSetResult(int result) {
    }

    @Override
    public void onSetResult2(int result) {
    }

    @Override
    public void onCoaxialLightSet(int result) {
    }

    @Override
    public void onPirAlarmSetResult(int result) {
    }

    @Override
    public void onResult(int result) {
    }

    @Override
    public void onSetResult3(int result) {
    }

    @Override
    public void onSetResult4(int result) {
    }
}
