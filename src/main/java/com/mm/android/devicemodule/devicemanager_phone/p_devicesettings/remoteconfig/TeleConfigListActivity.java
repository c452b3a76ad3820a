/*
 * Shows an expandable two-level list of remote device settings and opens the right editor screen
 * for the entry the user taps. The entries come from a raw XML resource and are then pruned to
 * what the device and the launching intent support. A tapped entry either opens a chooser, whose
 * result returns through onActivityResult with the entry id as request code, or starts a query at
 * once when the intent fixed a channel. Each query goes to a singleton manager or config helper
 * while a progress dialog shows. Its reply arrives in one of the listener callbacks below, which
 * hides the dialog, reports errors by toast and otherwise launches the editor with the fetched
 * config. Between request and reply the selected channel waits in chosenChannel, lightChannelId or
 * alarmBoxChannel, and most flows reset it to 0 after navigating.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.HardDiskContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceChannelPresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.OpenDetectTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin.AlarmboxInActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion.AlarmMotionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmnet.AlarmNetActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline.AlarmIpcOutlineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside.AlarmIpcOutsideActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectConfig;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.ChannelConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.EncodeConfigManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfig;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir.LightConfigActivity;
import com.mm.buss.cctv.record.RecordManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanConfigActivity;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.buss.cctv.alarm.AlarmManager2;
import com.mm.buss.cctv.alarminput.AlarmInputManager;
import com.mm.buss.cctv.coaxial.CoaxialManager;
import com.mm.buss.cctv.exalarminput.ExAlarmInputManager;
import com.mm.buss.cctv.localextalarm.LocalExtAlarmManager;
import com.mm.buss.cctv.n.MotionQueryTask;
import com.mm.buss.cctv.netmonitorabort.NetMonitorAbortManager;
import com.mm.buss.cctv.record.RecordQueryTask;
import com.mm.buss.cctv.shelter.QueryShelterTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The screen implements every manager listener interface so that one instance receives all query
 * replies. The presenter is built as a DeviceChannelPresenter and cast to T, and it supplies the
 * device used for the title, disk queries and the detect-time screen.
 */
public class TeleConfigListActivity<T extends HardDiskContract.Presenter> extends BaseMvpActivity<T> implements AdapterView.OnItemClickListener, HardDiskContract.View2, EncodeConfigManager.EncodeConfigListener, ConfigManager.ConfigCallback, LocalExtAlarmManager.LocalExtAlarmListener, NetMonitorAbortManager.NetMonitorAbortListener, ExAlarmInputManager.ExAlarmInputListener, AlarmInputManager.AlarmInputListener, AlarmManager2.AlarmListener, CoaxialManager.CoaxialListener, QueryShelterTask.QueryListener, MotionQueryTask.MotionQueryCallback, RecordQueryTask.RecordQueryListener {
    /**
     * Rows the adapter draws, in display order: the top-level entries plus the children of each
     * expanded entry. The position passed to onItemClick and getView indexes this list.
     */
    private List<ListElement> visibleItems = new ArrayList();
    /**
     * Every parsed entry left after pruning. Expansion copies child rows from here, so an entry
     * removed from this list can never be expanded into view.
     */
    private List<ListElement> allItems = new ArrayList();
    private TeleConfigListActivity<T>.ChannelListAdapter adapter = null;
    private boolean hasAlarmIn = true;
    private boolean hasFlashLight = true;
    /**
     * Assigned only here, so refreshItemList always drops the entry with id 21 from allItems.
     */
    private boolean hasOptionalItem = false;
    private boolean hasAlarmBoxIn = false;
    private ListView listView;
    private ListElement selectedItem;
    /**
     * References to specific entries, found by id during the scan in refreshItemList, so they can
     * later be removed from both lists by identity.
     */
    private ListElement optionalItem = null;
    private ListElement flashLightItem = null;
    private ListElement alarmInItem = null;
    private ListElement alarmBoxItem = null;
    private ListElement detectTimeItem = null;
    /**
     * Alarm box counts and channel lists are copied from the intent in refreshItemList and
     * forwarded unchanged to AlarmboxInActivity in the local-ext-alarm reply.
     */
    private int alarmBoxInCount = 0;
    private int alarmBoxOutCount = 0;
    private ArrayList<Integer> alarmBoxInChannels = new ArrayList();
    private ArrayList<Integer> alarmBoxOutChannels = new ArrayList();
    /**
     * Labels shown by the alarm-input and alarm-box choosers. They are filled by buildAlarmInNames
     * and buildAlarmBoxNames only when the matching entry is kept.
     */
    private String[] alarmInNames;
    private String[] alarmBoxInNames;
    private Device device;
    /**
     * -1 when the intent carries no "id" extra. It also selects the channel names and ids from
     * ChannelManager.
     */
    private int deviceId;
    /**
     * Channel used by the alarm-input (23), alarm-state (24) and coaxial light (27) flows. Their
     * callbacks read it back, and the two alarm callbacks reset it to 0.
     */
    private int lightChannelId;
    private int alarmBoxChannel;
    /**
     * -1 means no fixed channel was passed in, so channel-bound entries first open a chooser. Any
     * other value is used directly as the channel and is forwarded to the editors.
     */
    private int channelNum;
    private boolean fromDeviceFunction;
    /**
     * Channel for the motion, blind, external input, net abort, encode, record and preview flows.
     * It is set just before each request and cleared by most success callbacks.
     */
    private int chosenChannel;
    /**
     * Indexed by channel number, both for the preview title and as the prefix of the
     * light-not-supported toast.
     */
    private String[] channelNames;
    /**
     * saveTimeSections writes the edited time grid into this object and sends it only when it is
     * non-null.
     */
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION disableLinkageSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Re-registered on every resume so that replies from these shared singletons reach this
        // screen again once it is back in front. Motion, blind and record queries instead pass the
        // listener with each call.
        EncodeConfigManager.getInstance().setListener(this);
        AlarmInputManager.getInstance().setListener(this);
        ConfigManager.instance().setCallback(this);
        AlarmManager2.getInstance().setListener(this);
        CoaxialManager.getInstance().setListener(this);
        ExAlarmInputManager.getInstance().setListener(this);
        NetMonitorAbortManager.getInstance().setListener(this);
        LocalExtAlarmManager.getInstance().setListener(this);
        super.onResume();
    }

    /**
     * Rebuilds allItems from the XML resource and prunes it by device type and the intent's
     * capability extras. It calls adapter.notifyDataSetChanged, so initListView must already have
     * created the adapter.
     */
    private void refreshItemList() {
        if (this.device == null) {
            return;
        }
        // parseItemsFromXml also appends each top-level entry to visibleItems as a side effect, so
        // the list starts fully collapsed.
        this.allItems.clear();
        this.allItems.addAll(this.parseItemsFromXml());

        // Only the first entry with id 8 is handled; the loop breaks after it whether that entry
        // is kept, dimmed or removed.
        for (int i = 0; i < this.allItems.size(); ++i) {
            if ((this.allItems.get(i)).getId() == 8) {
                // A cloud device of type 5, 8 or 9 loses the id-8 entry. Any other type, or no
                // cloud device at all, keeps the entry.
                if (this.device.getCloudDevice() == null || this.device.getCloudDevice().getDeviceType() != 5 && this.device.getCloudDevice().getDeviceType() != 8 && this.device.getCloudDevice().getDeviceType() != 9) {
                    // The online test compares the text "false" ignoring case, and a shared flag
                    // of 1 also counts. Either one marks the entry -1, which the adapter renders
                    // dimmed and not clickable.
                    if (this.device.getCloudDevice() != null && ("false".equalsIgnoreCase(this.device.getCloudDevice().getIsOnline()) || this.device.getCloudDevice().getIsShared() == 1)) {
                        this.allItems.get(i).setIsOnline(-1);
                    }
                } else {
                    // The entry is removed from visibleItems first, because that list holds the
                    // same object and would otherwise keep drawing the row.
                    this.visibleItems.remove(this.allItems.get(i));
                    this.allItems.remove(this.allItems.get(i));
                }
                break;
            }
        }

        // Cleared before the scan so that a rebuild cannot keep pointing at entries from an
        // earlier parse.
        this.optionalItem = null;
        this.flashLightItem = null;
        this.alarmInItem = null;
        this.alarmBoxItem = null;
        // When several entries share an id, the last one seen is cached.
        Iterator<ListElement> iterator = this.allItems.iterator();

        while(iterator.hasNext()) {
            ListElement e = iterator.next();
            if (e.getId() == 21) {
                this.optionalItem = e;
            }

            if (e.getId() == 22) {
                this.flashLightItem = e;
            }

            if (e.getId() == 21) {
                this.optionalItem = e;
            }

            if (e.getId() == 2) {
                this.alarmInItem = e;
            }

            if (e.getId() == 6) {
                this.alarmBoxItem = e;
            }

            if (e.getId() == 8) {
                this.detectTimeItem = e;
            }
        }

        // The capability extras default to 0 or false when absent, which removes the alarm-in and
        // flash light entries.
        int ioCount = this.getIntent().getIntExtra("ioCount", 0);
        boolean hasFlash = this.getIntent().getBooleanExtra("hasFlash", false);
        int alarmBoxInCount = this.getIntent().getIntExtra("alarmBoxInCount", 0);
        int alarmBoxOutCount = this.getIntent().getIntExtra("alarmBoxOutCount", 0);
        // The size of the "alarmBoxInArr" list decides whether the alarm box entry stays. The
        // separate count extra only sizes the name array.
        ArrayList<Integer> alarmBoxList = this.getIntent().getIntegerArrayListExtra("alarmBoxInArr");
        ArrayList<Integer> alarmBoxOutList = this.getIntent().getIntegerArrayListExtra("alarmBoxOutArr");
        this.hasAlarmIn = ioCount > 0;
        this.hasAlarmBoxIn = alarmBoxList.size() > 0;
        this.hasFlashLight = hasFlash;
        // Without alarm box inputs the entry leaves both lists, so neither a top-level row nor an
        // expansion can show it.
        if (!this.hasAlarmBoxIn) {
            this.allItems.remove(this.alarmBoxItem);
            this.visibleItems.remove(this.alarmBoxItem);
        } else {
            this.buildAlarmBoxNames(alarmBoxInCount);
            this.alarmBoxInCount = alarmBoxInCount;
            this.alarmBoxOutCount = alarmBoxOutCount;
            // The old channel lists are cleared before the new ones are copied in, so repeated
            // refreshes do not pile up duplicates.
            this.alarmBoxInChannels.clear();
            this.alarmBoxOutChannels.clear();
            this.alarmBoxInChannels.addAll(alarmBoxList);
            this.alarmBoxOutChannels.addAll(alarmBoxOutList);
        }

        // Removing from allItems alone hides a child entry, since expansion copies children only
        // from allItems.
        if (!this.hasOptionalItem) {
            this.allItems.remove(this.optionalItem);
        }

        if (!this.hasFlashLight) {
            this.allItems.remove(this.flashLightItem);
        }

        if (!this.hasAlarmIn) {
            this.allItems.remove(this.alarmInItem);
            this.visibleItems.remove(this.alarmInItem);
        } else {
            // Example: ioCount 4 builds four labels, numbered 01 to 04, for the alarm-input
            // chooser.
            this.buildAlarmInNames(ioCount);
        }

        this.adapter.notifyDataSetChanged();
        // When the launcher sets "notSupportEventManager", the id-8 entry is removed again after
        // the general pruning. The adapter is then refreshed a second time.
        if (this.getIntent().getBooleanExtra("notSupportEventManager", false)) {
            this.allItems.remove(this.detectTimeItem);
            this.visibleItems.remove(this.detectTimeItem);
            this.adapter.notifyDataSetChanged();
        }

    }

    private void dismissProgress() {
        this.hideProgressDialog();
    }

    /**
     * The dialog is dismissed before finish so that no progress window stays attached to a closing
     * activity.
     */
    private void closeActivity() {
        this.dismissProgress();
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that it takes the same path as the title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Also covers the case where the screen closes while a query is still pending.
        this.dismissProgress();
        super.onDestroy();
    }

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.activity_teleconfig);
    }

    @Override
    protected void initView() {
        this.initListView();
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new DeviceChannelPresenter<>(this);
    }

    /**
     * Intent data goes to the presenter before its device is read for the title. refreshItemList
     * runs last because it needs both the device field and the adapter.
     */
    @Override
    protected void initData() {
        this.fromDeviceFunction = this.getIntent().getBooleanExtra("fromDeviceFunction", false);
        this.deviceId = this.getIntent().getIntExtra("id", -1);
        this.device = (Device)this.getIntent().getSerializableExtra("device");
        this.channelNum = this.getIntent().getIntExtra("channelNum", -1);
        // Channel names are loaded up front so the light-not-supported toast can index them even
        // when no chooser was opened.
        this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId).toArray(new String[0]);
        ((HardDiskContract.Presenter)this.mPresenter).dispatchIntentData(this.getIntent());
        ((TextView)this.findViewById(R.id.title_center)).setText(((HardDiskContract.Presenter)this.mPresenter).getDevice().getDeviceName());
        this.refreshItemList();
    }

    private void initListView() {
        ImageView backBtn = (ImageView)this.findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeleConfigListActivity.this.closeActivity();
            }
        });
        this.listView = (ListView)this.findViewById(R.id.list);
        // refreshItemList later calls notifyDataSetChanged on this adapter, so the adapter must be
        // created before initData runs.
        this.adapter = new ChannelListAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
    }

    /**
     * Parses the raw "tele_config" resource with android.sax. Each <item> becomes a ListElement
     * carrying id, num, a parent id and a localized title. Top-level items are also added to
     * visibleItems during the parse.
     */
    private List<ListElement> parseItemsFromXml() {
        final List<ListElement> items = new ArrayList();
        RootElement root = new RootElement("items");
        Element item = root.getChild("item");
        // One mutable scratch element is filled by the child-text listeners of every <item>. All
        // of its fields are copied out when the item ends.
        final ListElement cur = new ListElement(0, 0, "", true, true, 0, "", 0, false, 0, 0, 0);
        item.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // A fresh copy is needed because cur is reused for the next item; adding cur
                // itself would make every list slot the same object.
                ListElement f = new ListElement(cur.getId(), cur.getNum(), cur.getName(), cur.isMhasParent(), cur.isMhasChild(), cur.getParent(), cur.getParentName(), cur.getLevel(), cur.isExpanded(), cur.getIsOnline(), cur.getIsFavorite(), cur.getGroupId());
                // After the parent rule below, only top-level items have the child flag set, so
                // only they are made visible up front.
                if (f.isMhasChild()) {
                    TeleConfigListActivity.this.visibleItems.add(f);
                }

                items.add(f);
            }
        });
        item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                cur.setId(Integer.parseInt(body));
            }
        });
        item.getChild("num").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                cur.setNum(Integer.parseInt(body));
            }
        });
        item.getChild("parent").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // A parent of -1 marks a top-level entry at level 0. Any other value marks a child
                // at level 1 whose parent field holds the id of its top-level entry.
                if (Integer.parseInt(body) == -1) {
                    cur.setMhasParent(false);
                    cur.setMhasChild(true);
                    cur.setLevel(0);
                } else {
                    cur.setMhasParent(true);
                    cur.setMhasChild(false);
                    cur.setLevel(1);
                }

                // onItemClick expands an entry by matching this value against the tapped entry's
                // id. Example: a child with parent 4 appears under the entry with id 4.
                cur.setParent(Integer.parseInt(body));
            }
        });
        item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The title text is looked up by name among this package's resources. An unknown
                // name yields 0, getString then throws, and the parse fails through the catch
                // below.
                int resID = TeleConfigListActivity.this.getResources().getIdentifier(body, null, TeleConfigListActivity.this.getPackageName());
                cur.setName(TeleConfigListActivity.this.getString(resID));
            }
        });

        // The stream is closed by try-with-resources. Any parse, number-format or resource failure
        // is rethrown unchecked, so an invalid resource stops the screen from starting.
        try (InputStream in = this.getResources().openRawResource(R.raw.tele_config)) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            return items;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Dispatches by entry id. Leaf entries open their flow, while top-level entries may open a
     * screen and then also toggle their children. Request codes passed to the choosers are these
     * same ids, so onActivityResult can resume the right flow.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps within 500 ms of the previous one are ignored, so one request cannot be started
        // twice.
        if (!UIUtils.isFastDoubleClick(500L)) {
            this.selectedItem = this.visibleItems.get(position);
            int len;
            if (!this.selectedItem.isMhasChild()) {
                len = this.selectedItem.getId();
                switch(len) {
                // Channel-bound entries skip the chooser when the intent fixed a channel.
                // Otherwise the chooser's result comes back to onActivityResult with this id as
                // request code.
                case 11:
                case 12:
                case 25:
                case 26:
                case 27:
                    if (this.channelNum != -1) {
                        this.openConfigForChannel(len);
                    } else {
                        this.openChannelChooser(len);
                    }
                    break;
                case 22:
                    this.showProgressDialog(R.string.common_msg_wait, false);
                    // The flash light config is always requested for channel 0. The reply comes
                    // back through onGetNewDevConfigResult.
                    ConfigManager.instance().getNewDevConfigAsync(this.device, 0, "FlashLight", new CFG_FLASH_LIGHT());
                    break;
                case 23:
                case 24:
                    // Ids 23 and 24 choose among the alarm inputs named by buildAlarmInNames
                    // rather than among video channels.
                    this.openAlarmInChooser(len);
                    break;
                case 31:
                    if (this.channelNum != -1) {
                        this.openConfigForChannel(31);
                        break;
                    } else {
                        this.openChannelChooser(31);
                        break;
                    }
                case 51:
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", this.deviceId);
                    intent.setClass(this, ModifyPasswordActivity.class);
                    this.goToActivity(intent);
                    break;
                case 61:
                    // The alarm box chooser is limited to the channels in alarmBoxInChannels, and
                    // its result is handled under request code 61.
                    this.openAlarmBoxChooser(len);
                    break;
                default:
                    break;
                }
            } else {
                len = this.selectedItem.getId();
                // Ids 7 and 41 behave like channel-bound leaves, id 4 queries disk state and id 8
                // opens the detect-time screen. Every top-level entry then falls through to the
                // expand or collapse toggle below.
                if (len == 7 || len == 41) {
                    if (this.channelNum != -1) {
                        this.openConfigForChannel(len);
                    } else {
                        this.openChannelChooser(len);
                    }
                }

                if (len == 4) {
                    this.queryDeviceState();
                }

                if (len == 8) {
                    Intent intent = new Intent(this, OpenDetectTimeActivity.class);
                    intent.putExtra("device", ((HardDiskContract.Presenter)this.mPresenter).getDevice());
                    this.goToActivity(intent);
                }

                // Collapse removes the run of rows after the tapped one whose level is deeper.
                // Example: top-level rows at 0 and 3 with children at 1 and 2; tapping position 0
                // removes positions 1 and 2 and stops at 3.
                if (this.selectedItem.isExpanded()) {
                    this.selectedItem.setExpanded(false);
                    ArrayList<ListElement> tmpItems = new ArrayList();

                    for(int i = position + 1; i < this.visibleItems.size() && this.selectedItem.getLevel() < this.visibleItems.get(i).getLevel(); ++i) {
                        tmpItems.add(this.visibleItems.get(i));
                    }

                    this.visibleItems.removeAll(tmpItems);
                    this.adapter.notifyDataSetChanged();
                } else {
                    // Each child is marked collapsed before it is inserted, so a row shown again
                    // does not keep an old expanded flag.
                    this.selectedItem.setExpanded(true);
                    if (!this.selectedItem.isMhasParent()) {
                        // Walking allItems backwards while inserting each match at position + 1
                        // keeps the XML order. Example: children A, B, C insert as C, then B
                        // before C, then A before B, giving A, B, C.
                        for(int i = this.allItems.size() - 1; i > 0; --i) {
                            if (this.selectedItem.getId() == this.allItems.get(i).getParent()) {
                                this.allItems.get(i).setExpanded(false);
                                this.visibleItems.add(position + 1, this.allItems.get(i));
                            }
                        }
                    }

                    this.adapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public void showDiskSizes(List<Long> diskSizes) {
        if (this.isFinishing()) {
            this.showToastInfo(R.string.text_no_storage, 0);
        } else if (diskSizes != null && diskSizes.size() >= 2 && ((HardDiskContract.Presenter)this.mPresenter).getDevice() != null) {
            SingleChannelDisk t = new SingleChannelDisk();
            t.setTotalSpace(diskSizes.get(0));
            t.setUsedSpace(diskSizes.get(1));
            t.setFreeSpace(t.getTotalSpace() - t.getUsedSpace());
            Intent intent = new Intent();
            intent.putExtra("deviceId", ((HardDiskContract.Presenter)this.mPresenter).getDevice().getId());
            intent.putExtra("pass_single_channel_disk", t);
            intent.setClass(this, DiskStateActivity.class);
            this.startActivityForResult(intent, 104);
        } else {
            LogHelper.d("blue", "presenter get device is null", null);
            this.showToastInfo(R.string.text_no_storage, 0);
        }

    }

    @Override
    public void showIndex(int errorCode) {
        // A single specific code is reported as no storage; every other code uses the generic
        // read-failure message.
        if (errorCode == 14700) {
            this.showToast(this.getString(R.string.text_no_storage));
        } else {
            this.showToast(this.getString(R.string.dev_sdcard_get_faile));
        }

    }

    @Override
    public void showDiskState(int error, SDK_HARDDISK_STATE diskState) {
        // The dialog is hidden before the finishing check so it never outlives the screen.
        this.hideProgressDialog();
        if (this.isFinishing()) {
            return;
        }
        if (error == 0) {
            // A reported disk count of zero or less means no storage. Otherwise DiskStateActivity
            // receives the whole state under request code 104.
            if (diskState.dwDiskNum <= 0) {
                this.showToastInfo(R.string.text_no_storage, 0);
            } else if (((HardDiskContract.Presenter)this.mPresenter).getDevice() != null) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", ((HardDiskContract.Presenter)this.mPresenter).getDevice().getId());
                intent.putExtra("disk_info", diskState);
                intent.setClass(this, DiskStateActivity.class);
                this.startActivityForResult(intent, 104);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        } else if (error == -2147483623) {
            this.showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, ""), 0);
        } else {
            this.showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
        }

    }

    @Override
    public void onConfigLoaded(int error, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCaps, VideoStandar videoStandar) {
        // If the screen is finishing, only the dialog is dismissed and nothing else runs.
        if (this.isFinishing()) {
            this.hideProgressDialog();
        } else {
            if (error != 0) {
                if (error == -2147483623) {
                    this.showToast(this.getString(R.string.common_msg_no_permission), 0);
                } else {
                    this.hideProgressDialog();
                    this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
                }
            }

            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.setClass(this, ChannelConfigActivity.class);
            this.goToActivity(intent);
            this.hideProgressDialog();
        }
    }

    @Override
    public void onConfigLoadedWithNames(int error, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCaps, VideoStandar videoStandar, ArrayList<String> channelNames) {
        this.hideProgressDialog();
        if (this.isFinishing()) {
            return;
        }

        if (error == -2147483623) {
            this.showToast(this.getString(R.string.common_msg_no_permission), 0);
        } else if (error == -2147483625) {
            this.showToast(this.getString(R.string.livepreview_function_paas_not_support), 0);
        } else {
            if (error != 0) {
                this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
            } else {
                Intent intent = new Intent();
                intent.putExtra("deviceId", this.deviceId);
                intent.putStringArrayListExtra("channelNames", channelNames);
                intent.putExtra("chooseChannel", this.chosenChannel);
                // channelNum is forwarded only when the screen was opened for a fixed channel, so
                // the editor can tell the two cases apart.
                if (this.channelNum != -1) {
                    intent.putExtra("channelNum", this.channelNum);
                }

                intent.setClass(this, ChannelConfigActivity.class);
                this.goToActivity(intent);
                this.chosenChannel = 0;
            }

        }
    }

    @Override
    public void onAlarmState(int error, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount, CFG_NETALARMIN_INFO alarmInInfo) {
        if (this.isFinishing()) {
            this.hideProgressDialog();
        } else {
            this.hideProgressDialog();
            if (error != 0) {
                if (error == -2147483623) {
                    this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, ""), 0);
                } else {
                    this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
                }
            } else {
                alarmInInfo.nChannelID = this.lightChannelId;
                this.lightChannelId = 0;
                Intent intent = new Intent();
                intent.putExtra("deviceId", this.deviceId);
                intent.putExtra("dvrType", handle.dvrType);
                intent.putExtra("alarmInCount", alarmInCount.intValue());
                intent.putExtra("alarmOutCount", alarmOutCount.intValue());
                intent.putExtra("alamrNetInfo", alarmInInfo);
                intent.putExtra("flashLightInfo", this.hasFlashLight);
                intent.setClass(this, AlarmNetActivity.class);
                this.goToActivity(intent);
            }

        }
    }

    @Override
    public void onGetResult(int error, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO alarmInfo) {
        if (this.isFinishing()) {
            this.hideProgressDialog();
        } else {
            this.hideProgressDialog();
            if (error != 0) {
                if (error == -2147483623) {
                    this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, ""));
                } else {
                    this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""));
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("deviceId", this.deviceId);
                intent.putExtra("dvrType", handle.dvrType);
                intent.putExtra("alarmInCount", this.alarmBoxInCount);
                intent.putExtra("alarmOutCount", this.alarmBoxOutCount);
                intent.putExtra("alarmboxin", this.alarmBoxInChannels);
                intent.putExtra("alarmboxout", this.alarmBoxOutChannels);
                intent.putExtra("alamrNetInfo", alarmInfo);
                intent.putExtra("chooseChannel", this.alarmBoxChannel);
                intent.putExtra("flashLightInfo", this.hasFlashLight);
                intent.setClass(this, AlarmboxInActivity.class);
                this.goToActivity(intent);
                this.alarmBoxChannel = 0;
            }

        }
    }

    @Override
    public void onGetResult(int error, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount, CFG_NET_MONITOR_ABORT_INFO netAbortInfo) {
        if (this.isFinishing()) {
            this.hideProgressDialog();
        } else {
            this.hideProgressDialog();
            if (error != 0) {
                if (error == -2147483623) {
                    this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, ""), 0);
                } else {
                    this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("deviceId", this.deviceId);
                intent.putExtra("dvrType", handle.dvrType);
                intent.putExtra("alarmInCount", alarmInCount.intValue());
                intent.putExtra("alarmOutCount", alarmOutCount.intValue());
                intent.putExtra("alamrNetInfo", netAbortInfo);
                intent.putExtra("chooseChannel", this.chosenChannel);
                intent.putExtra("flashLightInfo", this.hasFlashLight);
                if (this.channelNum != -1) {
                    intent.putExtra("channelNum", this.channelNum);
                }

                intent.setClass(this, AlarmIpcOutlineActivity.class);
                this.goToActivity(intent);
                this.chosenChannel = 0;
            }

        }
    }

    @Override
    public void onQueryResult(int error, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount, CFG_EXALARMINPUT_INFO info) {
        if (this.isFinishing()) {
            this.hideProgressDialog();
        } else {
            this.hideProgressDialog();
            if (error != 0) {
                if (error == -2147483623) {
                    this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, ""), 0);
                } else {
                    this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
                }
            } else {
                info.stuAlarmIn.nChannelID = this.chosenChannel;
                this.chosenChannel = 0;
                Intent intent = new Intent();
                intent.putExtra("deviceId", this.deviceId);
                intent.putExtra("dvrType", handle.dvrType);
                intent.putExtra("alarmInCount", alarmInCount.intValue());
                intent.putExtra("alarmOutCount", alarmOutCount.intValue());
                intent.putExtra("alamrNetInfo", info);
                intent.putExtra("flashLightInfo", this.hasFlashLight);
                if (this.channelNum != -1) {
                    intent.putExtra("channelNum", this.channelNum);
                }

                intent.setClass(this, AlarmIpcOutsideActivity.class);
                this.goToActivity(intent);
            }

        }
    }

    @Override
    public void onQueryResult(int error, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount, CFG_ALARMIN_INFO alarmInfo) {
        if (this.isFinishing()) {
            this.hideProgressDialog();
        } else {
            this.hideProgressDialog();
            if (error != 0) {
                if (error == -2147483623) {
                    this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, ""), 0);
                } else {
                    this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
                }
            } else {
                alarmInfo.nChannelID = this.lightChannelId;
                this.lightChannelId = 0;
                Intent intent = new Intent();
                intent.putExtra("deviceId", this.deviceId);
                intent.putExtra("dvrType", handle.dvrType);
                intent.putExtra("alarmInCount", alarmInCount.intValue());
                intent.putExtra("alarmOutCount", alarmOutCount.intValue());
                intent.putExtra("alarmMotionInfo", alarmInfo);
                intent.putExtra("flashLightInfo", this.hasFlashLight);
                intent.setClass(this, AlarmMotionActivity.class);
                this.goToActivity(intent);
            }

        }
    }

    @Override
    public void onResult(int error, LoginHandle handle, int alarmoutChannel, CFG_MOTION_INFO info) {
        this.hideProgressDialog();
        if (this.isFinishing()) {
            return;
        }

        if (error == -2147483623) {
            this.showToast(this.getString(R.string.common_msg_no_permission), 0);
        } else {
            if (error != 0) {
                this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
                return;
            }

            info.nChannelID = this.chosenChannel;
            this.chosenChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("flashLightInfo", this.hasFlashLight);
            intent.putExtra("motionDetect", info);
            intent.putExtra("alarmout_channel", alarmoutChannel);
            if (this.channelNum != -1) {
                intent.putExtra("channelNum", this.channelNum);
            }

            intent.setClass(this, MotionDetectConfigActivity.class);
            this.goToActivity(intent);
        }
    }

    @Override
    public void onQueried(int resultCode, LoginHandle loginHandle, int alarmoutChannel, CFG_SHELTER_INFO shelterInfo) {
        this.hideProgressDialog();
        if (this.isFinishing()) {
            return;
        }

        if (resultCode == -2147483623) {
            this.showToast(this.getString(R.string.common_msg_no_permission), 0);
        } else {
            if (resultCode != 0) {
                this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
                return;
            }

            shelterInfo.nChannelID = this.chosenChannel;
            this.chosenChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("motionDetect", shelterInfo);
            intent.putExtra("alarmout_channel", alarmoutChannel);
            if (this.channelNum != -1) {
                intent.putExtra("channelNum", this.channelNum);
            }

            intent.setClass(this, BlindDetectConfigActivity.class);
            this.goToActivity(intent);
        }
    }

    @Override
    public void onRecordQueried(int error, CFG_RECORD_INFO recordInfo) {
        this.hideProgressDialog();
        if (this.isFinishing()) {
            return;
        }

        if (error == -2147483623) {
            this.showToast(this.getString(R.string.common_msg_no_permission), 0);
        } else {
            if (error != 0) {
                recordInfo = null;
                this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
            }

            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("recordPlan", recordInfo);
            intent.putExtra("chooseChannel", this.chosenChannel);
            if (this.channelNum != -1) {
                intent.putExtra("channelNum", this.channelNum);
            }

            intent.setClass(this, RecordPlanConfigActivity.class);
            this.goToActivity(intent);
            this.chosenChannel = 0;
        }
    }

    @Override
    public void onGetNewDevConfigResult(int error, int seq, Object obj) {
        this.hideProgressDialog();
        if (this.isFinishing()) {
            return;
        }

        if (error != 0) {
            this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
        } else if (obj instanceof CFG_FLASH_LIGHT) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("flashLightInfo", (CFG_FLASH_LIGHT)obj);
            intent.setClass(this, FlashlightConfigActivity.class);
            this.goToActivity(intent);
        }

    }

    @Override
    public void OnSetNewDevConfigResult(int error) {
    }

    @Override
    public void OnQueryNewSystemInfoResult(int ret, int command, Object data) {
    }

    /**
     * Opens the video channel chooser with the entry id as request code. Id 7 asks for chooser
     * type 101 and passes the channel ids; every other id uses type 100. Names are re-read from
     * ChannelManager each time so they reflect the current channel list.
     */
    private void openChannelChooser(int index) {
        Intent intent = new Intent();
        int[] flags = new int[]{0};
        if (index == 7) {
            intent.putIntegerArrayListExtra("openChannels", (ArrayList)ChannelManager.instance().getNormalChannelIdsByDid(this.deviceId));
            intent.putExtra("type", 101);
        } else {
            intent.putExtra("type", 100);
        }

        this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId).toArray(new String[0]);
        intent.putExtra("usefulChannel", flags);
        intent.putExtra("channelNames", this.channelNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        this.goToActivityForResult(intent, index);
    }

    /**
     * Lists the labels from buildAlarmInNames. The chosen index returns to onActivityResult and is
     * stored in lightChannelId.
     */
    private void openAlarmInChooser(int index) {
        Intent intent = new Intent();
        int[] flags = new int[]{0};
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", flags);
        intent.putExtra("channelNames", this.alarmInNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        this.goToActivityForResult(intent, index);
    }

    private void openAlarmBoxChooser(int index) {
        Intent intent = new Intent();
        int[] flags = new int[]{0};
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", flags);
        intent.putExtra("channelNames", this.alarmBoxInNames);
        intent.putIntegerArrayListExtra("showlist", this.alarmBoxInChannels);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        this.goToActivityForResult(intent, index);
    }

    /**
     * The loop increments i before the update expression writes slot i - 1, so labels are numbered
     * from 1 while slots start at 0. Example: count 3 gives label " 01", " 02", " 03" in slots 0
     * to 2. A count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int count) {
        String alarmInName = this.getString(R.string.remote_alarm_in);
        this.alarmInNames = new String[count];

        for(int i = 0; i < count; this.alarmInNames[i - 1] = alarmInName + String.format(Locale.US, " %02d", i)) {
            ++i;
        }

    }

    /**
     * Uses the same numbering as buildAlarmInNames, but with the alarm box label.
     */
    private void buildAlarmBoxNames(int count) {
        String alarmInName = this.getString(R.string.remote_type_alarmbox_alarm_in);
        this.alarmBoxInNames = new String[count];

        for(int i = 0; i < count; this.alarmBoxInNames[i - 1] = alarmInName + String.format(Locale.US, " %02d", i)) {
            ++i;
        }

    }

    /**
     * Starts the flow for a fixed channel without a chooser. Each case does the same as the
     * matching onActivityResult branch, using channelNum as the channel.
     */
    private void openConfigForChannel(int index) {
        switch(index) {
        // Id 7 opens a single-window preview of the channel instead of querying a config. The
        // global channel id is added only when the index is in range of the id list.
        case 7:
            this.chosenChannel = this.channelNum;
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("play_with_single_window", true);
            List<Integer> gIds = ChannelManager.instance().getNormalChannelIdsByDid(this.deviceId);
            if (null != gIds && this.chosenChannel < gIds.size()) {
                ArrayList<Integer> openIds = new ArrayList();
                openIds.add(gIds.get(this.chosenChannel));
                mBundle.putIntegerArrayList("gIds", openIds);
            }

            this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId).toArray(new String[0]);
            mBundle.putString("channelNames", this.channelNames[this.chosenChannel]);
            mBundle.putBoolean("play_show_settings", false);
            mBundle.putBoolean("play_show_none", true);
            // The preview is reached by ARouter path, with the settings bundle and the ordinal of
            // the config_preview play type.
            ARouter.getInstance().build("/DMSSPlayModule/activity/ ConfigPreviewActivity").withBundle("play_param", mBundle).withInt("play_type", AppDefine.PlayType.config_preview.ordinal()).navigation();
            break;
        case 11:
            this.chosenChannel = this.channelNum;
            this.showProgressDialog(R.string.common_msg_wait, false);
            MotionDetectConfig.getInstance().requestConfig(this.device, this.chosenChannel, this);
            break;
        case 12:
            this.chosenChannel = this.channelNum;
            this.showProgressDialog(R.string.common_msg_wait, false);
            BlindDetectConfig.getInstance().queryShelterInfo(this.device, this.chosenChannel, this);
            break;
        case 25:
            this.chosenChannel = this.channelNum;
            this.showProgressDialog(R.string.common_msg_wait, false);
            ExAlarmInputManager.getInstance().queryExAlarmInput(this.device, this.chosenChannel);
            break;
        case 26:
            this.chosenChannel = this.channelNum;
            this.showProgressDialog(R.string.common_msg_wait, false);
            NetMonitorAbortManager.getInstance().queryNetMonitorAbort(this.device, this.chosenChannel);
            break;
        case 27:
            // The coaxial light flow begins with a capability query. onDevCapsResult,
            // onChannelCountResult and the light callbacks then continue the chain with
            // lightChannelId.
            this.lightChannelId = this.channelNum;
            this.showProgressDialog(R.string.common_msg_wait, false);
            if (this.device != null) {
                CoaxialManager.getInstance().queryDevCaps(this.device, this.lightChannelId);
            }
            break;
        case 31:
            this.chosenChannel = this.channelNum;
            this.showProgressDialog(R.string.common_msg_wait, false);
            // The encode request's reply is handled by the EncodeConfigListener callbacks above.
            EncodeConfigManager.getInstance().saveConfig(this.device, this.chosenChannel);
            break;
        case 41:
            this.chosenChannel = this.channelNum;
            this.showProgressDialog(R.string.common_msg_wait, false);
            RecordManager.getInstance().queryRecordInfo(this.device, this.chosenChannel, this);
        }

    }

    /**
     * A logged-in account with a cloud device on platform 2 that has exactly one channel goes
     * through the presenter's formatDisk with the cloud serial number. Every other device uses the
     * presenter's refresh.
     */
    private void queryDeviceState() {
        if (ProviderFactory.getAccountProvider().isLogin() && this.device.getCloudDevice() != null && this.device.getCloudDevice().getDevPlatform() == 2 && this.device.getChannelCount() == 1) {
            ((HardDiskContract.Presenter)this.mPresenter).formatDisk(this.device.getCloudDevice().getSN());
        } else {
            ((HardDiskContract.Presenter)this.mPresenter).refresh();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            int channel = data.getIntExtra("channelNum", 0);
            switch(requestCode) {
            case 11:
                this.chosenChannel = channel;
                this.showProgressDialog(R.string.common_msg_wait, false);
                MotionDetectConfig.getInstance().requestConfig(this.device, this.chosenChannel, this);
                break;
            case 12:
                this.chosenChannel = channel;
                this.showProgressDialog(R.string.common_msg_wait, false);
                BlindDetectConfig.getInstance().queryShelterInfo(this.device, this.chosenChannel, this);
                break;
            // Alarm-input choices go into lightChannelId rather than chosenChannel, because
            // onQueryResult and onAlarmState read that field.
            case 23:
                this.lightChannelId = channel;
                this.showProgressDialog(R.string.common_msg_wait, false);
                AlarmInputManager.getInstance().queryAlarmInput(this.device, this.lightChannelId);
                break;
            case 24:
                this.lightChannelId = channel;
                this.showProgressDialog(R.string.common_msg_wait, false);
                AlarmManager2.getInstance().queryAlarmState(this.device, this.lightChannelId);
                break;
            case 25:
                this.chosenChannel = channel;
                this.showProgressDialog(R.string.common_msg_wait, false);
                ExAlarmInputManager.getInstance().queryExAlarmInput(this.device, this.chosenChannel);
                break;
            case 26:
                this.chosenChannel = channel;
                this.showProgressDialog(R.string.common_msg_wait, false);
                NetMonitorAbortManager.getInstance().queryNetMonitorAbort(this.device, this.chosenChannel);
                break;
            case 27:
                this.lightChannelId = channel;
                this.showProgressDialog(R.string.common_msg_wait, false);
                if (this.device != null) {
                    CoaxialManager.getInstance().queryDevCaps(this.device, this.lightChannelId);
                }
                break;
            case 31:
                this.chosenChannel = channel;
                this.showProgressDialog(R.string.common_msg_wait, false);
                EncodeConfigManager.getInstance().saveConfig(this.device, this.chosenChannel);
                break;
            case 41:
                this.chosenChannel = channel;
                this.showProgressDialog(R.string.common_msg_wait, false);
                RecordManager.getInstance().queryRecordInfo(this.device, this.chosenChannel, this);
                break;
            case 61:
                this.alarmBoxChannel = channel;
                this.showProgressDialog(R.string.common_msg_wait, false);
                if (this.device != null) {
                    LocalExtAlarmManager.getInstance().queryLocalExtAlarm(this.device, this.alarmBoxChannel);
                }
                break;
            // The returned "time" list is saved to the device in the background; the progress
            // dialog is hidden by the save handler.
            case 103:
                this.showProgressDialog(R.string.common_msg_wait, false);
                ArrayList<String> timeList = data.getStringArrayListExtra("time");
                if (timeList != null) {
                    this.saveTimeSections(timeList);
                }
                break;
            // After a rename, a common event is broadcast with the device id as text and the
            // current device name.
            case 204:
                Bundle mNewDevExtras = new Bundle();
                mNewDevExtras.putString("deviceId", String.valueOf(this.device.getId()));
                mNewDevExtras.putString("devName", this.device.getDeviceName());
                CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_NAME_MODITY, mNewDevExtras);
                break;
            default:
                break;
            }

        }
    }


    /**
     * Converts the edited week schedule into a SDK_TSECT grid and sends it with INetSDK.SetConfig
     * off the main thread. The outcome is posted back to a Handler on the calling thread, which
     * hides the dialog and shows a success or failure toast.
     */
    private void saveTimeSections(final ArrayList<String> timeList) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                TeleConfigListActivity.this.hideProgressDialog();
                if (msg.what == 1) {
                    TeleConfigListActivity.this.showToast(TeleConfigListActivity.this.getString(R.string.motion_area_save_succeed));
                } else if (msg.what == 2) {
                    TeleConfigListActivity.this.showToast(TeleConfigListActivity.this.getString(R.string.motion_area_save_failed));
                }

            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(TeleConfigListActivity.this.device);
                // The grid has 8 rows of 6 sections. Rows 0 to 6 take entry i * 6 + j from the
                // list, so it needs 42 entries; for example row 2, section 3 reads entry 15. Row 7
                // is filled with empty sections.
                SDK_TSECT[][] sectArray = new SDK_TSECT[8][6];
                if (timeList != null) {
                    for(int i = 0; i < 8; ++i) {
                        for(int j = 0; j < 6; ++j) {
                            if (i < 7) {
                                String time = timeList.get(i * 6 + j);
                                sectArray[i][j] = TeleConfigListActivity.this.parseTimeSection(time);
                            } else {
                                SDK_TSECT section = new SDK_TSECT();
                                sectArray[i][j] = section;
                            }
                        }
                    }
                }

                if (TeleConfigListActivity.this.disableLinkageSection != null) {
                    TeleConfigListActivity.this.disableLinkageSection.stuTimeSection = sectArray;
                    // The call blocks until it returns or the 15000 timeout passes. Message 1
                    // reports success; message 2 carries the SDK's last error as its object.
                    if (INetSDK.SetConfig(loginHandle.handle, 9301, -1, TeleConfigListActivity.this.disableLinkageSection, 15000, null, null)) {
                        LogHelper.d("gdmss", "Set DisableLinkageTimeSection Succeed!", null);
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        LogHelper.d("gdmss", "Set DisableLinkageTimeSection Failed!, error is" + INetSDK.GetLastError(), null);
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                }

            }
        };
        RxThread thread = new RxThread();
        thread.createThread(task);
    }


    // Parses an entry of the form "<enable> HH:mm:ss-HH:mm:ss".
    private SDK_TSECT parseTimeSection(String time) {
        // Example: "1 08:00:00-17:30:00" gives bEnable 1, a start of 8:00:00 and an end of
        // 17:30:00. An entry with missing parts or non-numeric fields throws.
        SDK_TSECT section = new SDK_TSECT();
        String[] tempStr = time.split(" ");
        section.bEnable = Integer.valueOf(tempStr[0]);
        String[] range = tempStr[1].split("-");
        String[] startStr = range[0].split(":");
        String[] endStr = range[1].split(":");
        section.iBeginHour = Integer.parseInt(startStr[0]);
        section.iBeginMin = Integer.parseInt(startStr[1]);
        section.iBeginSec = Integer.parseInt(startStr[2]);
        section.iEndHour = Integer.parseInt(endStr[0]);
        section.iEndMin = Integer.parseInt(endStr[1]);
        section.iEndSec = Integer.parseInt(endStr[2]);
        return section;
    }

    @Override
    public void onDevCapsResult(int error, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS ioCtrlCaps) {
        if (error == 0) {
            if (ioCtrlCaps.bSupportControlLight) {
                CoaxialManager.getInstance().queryChannelCount(this.device, this.lightChannelId);
            } else {
                this.hideProgressDialog();
                // The toast names the channel by indexing channelNames with lightChannelId.
                this.showToast(this.channelNames[this.lightChannelId] + " " + this.getString(R.string.pir_light_not_support), 0);
            }
        } else {
            this.hideProgressDialog();
            this.showToast(this.channelNames[this.lightChannelId] + " " + this.getString(R.string.pir_light_not_support), 0);
        }

    }

    @Override
    public void onChannelCountResult(int error, int mode) {
        if (error == 0) {
            if (mode == 1) {
                CoaxialManager.getInstance().queryCoaxialLight(this.device, this.lightChannelId);
            } else if (mode == 2) {
                CoaxialManager.getInstance().queryPirAlarm(this.device, this.lightChannelId);
            }

            this.hideProgressDialog();
        } else {
            LogUtil.d(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, ""));
            this.hideProgressDialog();
            this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, ""), 0);
        }

    }

    @Override
    public void onCoaxialLightInfo(int error, NET_CFG_COAXIAL_LIGHT_INFO coaxialLightInfo) {
        this.hideProgressDialog();
        if (this.isFinishing()) {
            return;
        }
        if (error == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.device.getId());
            intent.putExtra("channelID", this.lightChannelId);
            intent.putExtra("isCVI", true);
            intent.putExtra("LightPara", coaxialLightInfo);
            intent.setClass(this, LightConfigActivity.class);
            this.goToActivity(intent);
        } else {
            this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, ""), 0);
        }

    }

    @Override
    public void onPirAlarmResult(int error, NET_OUT_GET_PIR_ALARM_PARAM pirAlarmInfo) {
        this.hideProgressDialog();
        if (this.isFinishing()) {
            return;
        }
        if (error == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", this.device.getId());
            intent.putExtra("channelID", this.lightChannelId);
            intent.putExtra("isCVI", false);
            intent.putExtra("LightPara", pirAlarmInfo);
            intent.setClass(this, LightConfigActivity.class);
            this.goToActivity(intent);
        } else {
            this.showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, ""), 0);
        }

    }

    /**
     * Replies to save or set requests need no action on this list screen.
     */
    @Override
    public void onConfigSaved(int error) {
    }

    @Override
    public void onConfigFailed(int error) {
    }

    @Override
    public void onCoaxialLightSet(int error) {
    }

    @Override
    public void onPirAlarmSetResult(int error) {
    }

    @Override
    public void onSetResult(int error) {
    }

    @Override
    public void onSetResult2(int error) {
    }

    @Override
    public void onSetResult3(int error) {
    }

    @Override
    public void onSetResult4(int error) {
    }

    @Override
    public void onResult(int error) {
    }

    /**
     * Draws visibleItems with one row layout for both levels. Indentation follows each element's
     * level, and the arrow icon follows its expanded flag.
     */
    private class ChannelListAdapter extends BaseAdapter {
        private int collapsedIconRes;
        private int expandedIconRes;
        private LayoutInflater inflater;

        public ChannelListAdapter(Context context) {
            this.collapsedIconRes = R.drawable.selector_rightopen_icon;
            this.expandedIconRes = R.drawable.selector_downopen_icon;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reports 0 rather than failing when the list field is null.
            return TeleConfigListActivity.this.visibleItems == null ? 0 : TeleConfigListActivity.this.visibleItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the element; callers read visibleItems directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return (long)position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ChannelListAdapter.ItemViewHolder holder;
            // Rows are recycled through a ViewHolder stored as the view tag, so the finds run only
            // when a row is first inflated.
            if (convertView == null) {
                rowView = this.inflater.inflate(R.layout.device_module_changel_item, (ViewGroup)null);
                holder = new ChannelListAdapter.ItemViewHolder();
                holder.idIcon = (ImageView)rowView.findViewById(R.id.changel_id);
                holder.expandIcon = (ImageView)rowView.findViewById(R.id.changel_icon);
                holder.deviceNameView = (TextView)rowView.findViewById(R.id.changel_item_dname);
                holder.channelNameView = (TextView)rowView.findViewById(R.id.changel_item_cname);
                holder.statusIcon = (ImageView)rowView.findViewById(R.id.change_item_icon);
                holder.rootView = rowView.findViewById(R.id.root);
                rowView.setTag(holder);
            } else {
                holder = (ChannelListAdapter.ItemViewHolder)rowView.getTag();
            }

            // Visibility and background are reset on every bind, because a recycled row may still
            // carry the other level's state.
            rowView.setVisibility(View.VISIBLE);
            int level = TeleConfigListActivity.this.visibleItems.get(position).getLevel();
            // Indents 35 pixels per level. For children the value is replaced below with (level -
            // 1) * 35, which is 0 for level-1 rows.
            holder.idIcon.setPadding(level * 35, holder.idIcon.getPaddingTop(), 0, holder.idIcon.getPaddingBottom());
            ListElement element = TeleConfigListActivity.this.visibleItems.get(position);
            holder.statusIcon.setVisibility(View.GONE);
            holder.expandIcon.setVisibility(View.GONE);
            rowView.setBackgroundResource(0);
            // Parsed children always have hasParent set and hasChild cleared, so this branch draws
            // every child row as a plain clickable label.
            if (element.isMhasParent()) {
                if (!element.isMhasChild()) {
                    rowView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                    holder.idIcon.setPadding((level - 1) * 35, holder.idIcon.getPaddingTop(), 0, holder.idIcon.getPaddingBottom());
                    holder.idIcon.setVisibility(View.INVISIBLE);
                    holder.expandIcon.setVisibility(View.GONE);
                    holder.deviceNameView.setVisibility(View.VISIBLE);
                    holder.deviceNameView.setText(element.getName());
                    holder.channelNameView.setVisibility(View.GONE);
                }
            } else {
                rowView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                holder.channelNameView.setVisibility(View.VISIBLE);
                holder.channelNameView.setText(element.getName());
                holder.deviceNameView.setVisibility(View.GONE);
                holder.idIcon.setVisibility(View.VISIBLE);
                holder.idIcon.setImageResource(element.isExpanded() ? this.expandedIconRes : this.collapsedIconRes);
                // Entries 7, 8, 41 and 4 open a screen or query when tapped, so their arrow is
                // hidden while the row keeps its layout space.
                if (element.getId() == 7 || element.getId() == 8 || element.getId() == 41 || element.getId() == 4) {
                    holder.idIcon.setVisibility(View.INVISIBLE);
                }

                // An id-8 row marked -1 is shown dimmed and disabled. The row is enabled again
                // explicitly because recycled views keep their old state.
                if (element.getId() == 8 && element.getIsOnline() == -1) {
                    holder.rootView.setEnabled(false);
                    holder.rootView.setAlpha(0.5F);
                } else if (element.getId() == 8) {
                    holder.rootView.setEnabled(true);
                    holder.rootView.setAlpha(1.0F);
                }
            }

            return rowView;
        }

        /**
         * Holds the looked-up views of one row so that a recycled row can be rebound without
         * searching the layout again.
         */
        class ItemViewHolder {
            ImageView idIcon;
            ImageView expandIcon;
            ImageView statusIcon;
            TextView deviceNameView;
            TextView channelNameView;
            View rootView;
        }
    }
}
