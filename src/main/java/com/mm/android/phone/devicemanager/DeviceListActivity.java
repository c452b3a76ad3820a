/*
 * Shows the account's cloud devices and local devices as an expandable tree of device rows and
 * channel rows, and lets the user pick channels: one channel is returned to the caller or passed
 * on to a date picker, while "multiopen" mode returns up to 256 ticked channel ids. Three shared
 * lists hold the tree: allElements has every device row followed by its channels, topLevelElements
 * has only device rows, and displayedElements has the visible rows that ElementAdapter renders.
 * loadElements builds these lists from the databases and caches the device lists, and
 * filterElements rebuilds them for search text. Item taps and checkbox taps go through
 * toggleSelection, which keeps device, channel and same-id rows in step and then refreshes the
 * start button. Pull-to-refresh runs DeviceListTask, whose callback reloads the tree.
 */
package com.mm.android.phone.devicemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceBaseHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own pull-to-refresh listener and as the completion callback of DeviceListTask, so
 * onRefresh and deviceListResult form one round trip.
 */
public class DeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DeviceListTask.DeviceListCallBack {

    private ListView deviceListView;
    private LinearLayout startParentLayout;
    private LinearLayout addParentLayout;
    private View.OnClickListener arrowClickListener;
    private ElementAdapter listAdapter;
    private View searchNormalView;
    private View searchBarView;
    private View searchCancelView;
    private Context appContext;
    /**
     * Row from the last tap in ItemClickHandler; onActivityResult reads it to fill in the channel
     * details after DateActivity returns.
     */
    private ListElement clickedElement;
    private ArrayList<ListElement> displayedElements = new ArrayList<>(); //抽象成的树形数据结构
    private ArrayList<ListElement> topLevelElements = new ArrayList<>(); //分组信息数据
    private ArrayList<ListElement> allElements = new ArrayList<>(); //没有分组信息的全部数据
    private View titleView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Ids of channels the caller already has open, from the "openChannels" extra;
     * isChannelPreselected scans it, so the caller must supply it.
     */
    private ArrayList<Integer> openChannelIds;
    /**
     * "multiopen" turns on checkboxes and the start button; "emap" only changes the already-open
     * message.
     */
    private String openType;
    private TextView startPreviewText;
    private ClearPasswordEditText searchEditText;
    /**
     * Cache of the cloud devices from the last database load; filterElements and
     * loadElements(true) read it instead of querying again.
     */
    private ArrayList<DeviceEntity> cloudDevices = new ArrayList<>();
    /**
     * Cache of the local devices, filled the same way as cloudDevices.
     */
    private ArrayList<Device> localDevices = new ArrayList<>();
    /**
     * Chooses what a tap on a channel does: "live" and "emap" return at once, "playback" and
     * "playpitcure" open DateActivity, and only "live" keeps channels with a preview number.
     */
    private String sourceType;
    /**
     * Set by the first tap on the start button so that a second tap cannot send the result again.
     */
    private boolean playRequested = false;

    /**
     * Called on the main thread; the activity closes itself when another screen reports that
     * playback or the device manager is starting.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            // The codes are compared without regard to case.
            if (DMSSCommonEvent.OTHER_PLAY_PAGE_START.equalsIgnoreCase(code) || DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START.equalsIgnoreCase(code)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.device_channel_list);
        // Drops the window background, since the content layout draws its own.
        getWindow().setBackgroundDrawable(null);
        appContext = ProviderFactory.getAppProvider().getContext();
        // The intent extras are read before initViews because initViews uses openType and
        // sourceType to lay out the title and the start button.
        openChannelIds = this.getIntent().getIntegerArrayListExtra("openChannels");
        openType = this.getIntent().getStringExtra("type");
        sourceType = this.getIntent().getStringExtra("source");
        initViews();
    }

    @Override
    protected void onResume() {

        // Clearing the search field fires the TextWatcher, which empties the lists through
        // filterElements(""), so the reload must come after it.
        resetSearchUi();
        // Reloads from the databases on every resume, which also picks up devices added in other
        // screens.
        loadElements(false);
        listAdapter.notifyDataSetChanged();
        // Recomputes the start button from the rebuilt selection; at onCreate time the lists were
        // still empty, so initViews always saw zero.
        refreshPlayButton();

        super.onResume();
    }

    /**
     * Empties and drops every list so the rows can be reclaimed. Callers finish the activity right
     * away, because loadElements and filterElements need these lists; getCount and
     * deviceListResult check displayedElements for null for the same reason.
     */
    private void releaseData() {
        if (displayedElements != null) {
            displayedElements.clear();
            displayedElements = null;
            if (listAdapter != null) {
                // Tells the ListView the rows are gone before the list reference is dropped;
                // getCount then reports zero.
                listAdapter.notifyDataSetChanged();
            }
        }

        if (allElements != null) {
            allElements.clear();
            allElements = null;
        }

        if (topLevelElements != null) {
            topLevelElements.clear();
            topLevelElements = null;
        }

        if (cloudDevices != null) {
            cloudDevices.clear();
            cloudDevices = null;
        }

        if (localDevices != null) {
            localDevices.clear();
            localDevices = null;
        }

        clickedElement = null;
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the add-device screen opened from the title's right button.
        if (requestCode == 100) {
            if (data == null) {
                return;
            }
            // 101 with "back_device_list" equal to "true" just reloads; any other value forwards
            // the data to the caller with result 1 and closes.
            if (resultCode == 101) {
                String result = data.getStringExtra("back_device_list");
                if (result != null && result.equals("true")) {
                    loadElements(false);
                    listAdapter.notifyDataSetChanged();
                } else {
                    this.setResult(1, data);
                    releaseData();
                    finish();
                }
            } else if (resultCode == RESULT_OK) {
                loadElements(false);
                listAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Any other request comes from DateActivity (request 0); its data gets the clicked
        // channel's details and is returned to the caller.
        if (resultCode == RESULT_OK && data != null) {
            Device tempdevice = DeviceManager.instance().getDeviceByChannelID(clickedElement.getId());
            // Playback subtype defaults to 1 when the channel id has no local device, for example
            // a cloud channel.
            int playBackType = 1;
            if (tempdevice != null) {
                playBackType = tempdevice.getPlaybackType();
            }
            data.putExtra("subType", playBackType);

            data.putExtra("channelId", clickedElement.getId());
            data.putExtra("channelNum", clickedElement.getNum());
            data.putExtra("channelName", clickedElement.getName());
            data.putExtra("deviceName", clickedElement.getParentName());

            this.setResult(RESULT_OK, data);
            releaseData();
            finish();
        }
    }

    //全局加载信息(通过缓存标志区别使用)
    private void loadElements(boolean byCache) {
        String token = ProviderFactory.getAccountProvider().getToken();
        displayedElements.clear();
        allElements.clear();
        topLevelElements.clear();
        // A database load refills both caches below, so they are emptied first.
        if(byCache == false) {
            this.localDevices.clear();
            this.cloudDevices.clear();
        }

        // Cloud devices are listed only with a non-empty token and when the app is not in local
        // mode.
        if(!TextUtils.isEmpty(token) && !DeviceBaseHelper.getInstance().isLocalMode()) {
            // Local list that shadows the cache field; this.cloudDevices is the cache.
            List<DeviceEntity> cloudDevices = new ArrayList<>();

            if(byCache) {
                cloudDevices.addAll(this.cloudDevices);
            } else {
                cloudDevices = DeviceDao.getInstance(appContext, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceList();
            }

            for (DeviceEntity dev : cloudDevices) {
                // Cloud ids are raised by 1000000, and parent -5 marks a cloud device row so that
                // getView shows the cloud subtitle for it.
                ListElement cloudDeviceElement = new ListElement(dev.getId() + 1000000,
                        -1, dev.getDeviceName(), false, true, -5, null, 0,
                        false, 1, 0, -1);
                if (dev.getIsShared() == 1) {
                    cloudDeviceElement.setShared(true);
                } else {
                    cloudDeviceElement.setShared(false);
                }
                displayedElements.add(cloudDeviceElement);
                allElements.add(cloudDeviceElement);
                topLevelElements.add(cloudDeviceElement);

                if(byCache == false) {
                    // Only a database load fills the cache, so a cached rebuild does not add every
                    // device a second time.
                    this.cloudDevices.add(dev);
                }

                List<ChannelEntity> channelEntities = ChannelDao.getInstance(appContext, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelListBySN(dev.getSN());
                List<ListElement> tempLList = new ArrayList<ListElement>();
                for (ChannelEntity channelEntity : channelEntities) {
                    // The channel's id and parent are raised by the same 1000000 as its device
                    // row, so parent lookups match and getView's ">= 1000000" test spots cloud
                    // channels.
                    ListElement tempElement = new ListElement(channelEntity.getId() + 1000000, channelEntity.getNum(),
                            channelEntity.getName(), true, false, dev.getId() + 1000000, dev.getDeviceName(),
                            1, false, 1, 0, -1);
                    // The raised id is what gets checked, so the caller's openChannels must hold
                    // cloud channels in that raised form for them to start ticked.
                    if (isChannelPreselected(channelEntity.getId() + 1000000)) {
                        tempElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        tempElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    tempLList.add(tempElement);
                }
                allElements.addAll(tempLList);
                // The device state is computed only after its channels are in allElements, since
                // computeParentState scans that list.
                cloudDeviceElement.setSelectState(computeParentState(dev.getId() + 1000000, 0));
            }
        }

        // Local devices are always listed, with or without a cloud account.
        List<Device> s = new ArrayList<Device>();

        if(byCache) {
            s.addAll(this.localDevices);
        } else {
            s = DeviceManager.instance().getAllDevice(0);
        }

        for (Device device : s) {
            // Local rows keep their database ids, and parent -2 marks a local device row.
            ListElement tempElement = new ListElement(device.getId(), -1,
                    device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1);
            displayedElements.add(tempElement);
            allElements.add(tempElement);
            topLevelElements.add(tempElement);

            if(byCache == false) {
                this.localDevices.add(device);
            }

            List<Channel> lst = ChannelManager.instance().getChannelsByDid(device.getId());
            List<ListElement> tempLList = new ArrayList<ListElement>();
            for (Channel cl : lst) {
                ListElement alarmElement = new ListElement(cl.getId(), cl.getNum(),
                        cl.getName(), true, false, device.getId(), device.getDeviceName(),
                        1, false, 1, 0, -1);
                if (isChannelPreselected(cl.getId())) {
                    alarmElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    alarmElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }
                // Channels with a preview number are dropped unless the source is "live"; when
                // kept, they go into allElements ahead of the device's ordinary channels, which
                // are buffered in tempLList.
                int previewNo = cl.getPreviewNo();
                if (previewNo != -1) {
                    if (!"live".equals(sourceType)) {
                        continue;
                    }
                    alarmElement.setPreviewNum(previewNo);
                    allElements.add(alarmElement);
                } else {
                    tempLList.add(alarmElement);
                }
            }
            allElements.addAll(tempLList);
            // Preview channels are left out of the parent count, so a device whose ordinary
            // channels are all ticked shows as fully selected.
            tempElement.setSelectState(computeParentState(device.getId(), 0));
        }
    }

    /**
     * Rebuilds the tree for a search string. Empty text clears all rows, so the list stays blank
     * until something is typed. With a filled cache, names match as case-insensitive substrings,
     * so "Cam" matches "front camera"; with an empty cache, the databases are queried by name.
     * Filtered results never touch the caches.
     */
    private void filterElements(String keystr) {
        if ("".equals(keystr)) {
            clearListAndRefresh();
            return;
        }

        displayedElements.clear();
        allElements.clear();
        topLevelElements.clear();

        String token = ProviderFactory.getAccountProvider().getToken();

        // Only the token is checked here, with no local-mode check as in loadElements.
        if(!TextUtils.isEmpty(token)) {
            List<DeviceEntity> cloudDevices = new ArrayList<DeviceEntity>();

            if(this.cloudDevices != null && this.cloudDevices.size() > 0) {
                for(DeviceEntity entity : this.cloudDevices) {
                    String deviceName = entity.getDeviceName();
                    int type = entity.getDeviceType();

                    // From the cache, only cloud devices of type 2, 3, 7 or 10 are matched; other
                    // types never show up in cached search results.
                    if (type == 2 || type == 3 || type == 7 || type == 10) {
                        if (!TextUtils.isEmpty(deviceName) && deviceName.toLowerCase().contains(keystr.toLowerCase())) {
                            cloudDevices.add(entity);
                        }
                    }
                }
            } else {
                cloudDevices = DeviceDao.getInstance(appContext, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceListLikeName(keystr);
            }

            // Builds rows the same way as loadElements, including the raised ids and the parent
            // state computed after the channels.
            for (DeviceEntity dev : cloudDevices) {
                ListElement cloudDeviceElement = new ListElement(dev.getId() + 1000000,
                        -1, dev.getDeviceName(), false, true, -5, null, 0,
                        false, 1, 0, -1);
                if (dev.getIsShared() == 1) {
                    cloudDeviceElement.setShared(true);
                } else {
                    cloudDeviceElement.setShared(false);
                }
                displayedElements.add(cloudDeviceElement);
                allElements.add(cloudDeviceElement);
                topLevelElements.add(cloudDeviceElement);

                List<ChannelEntity> channelEntities = ChannelDao.getInstance(appContext, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelListBySN(dev.getSN());
                List<ListElement> tempLList = new ArrayList<ListElement>();
                for (ChannelEntity channelEntity : channelEntities) {
                    ListElement tempElement = new ListElement(channelEntity.getId() + 1000000, channelEntity.getNum(),
                            channelEntity.getName(), true, false, dev.getId() + 1000000, dev.getDeviceName(),
                            1, false, 1, 0, -1);
                    if (isChannelPreselected(channelEntity.getId() + 1000000)) {
                        tempElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        tempElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    tempLList.add(tempElement);
                }

                allElements.addAll(tempLList);
                cloudDeviceElement.setSelectState(computeParentState(dev.getId() + 1000000, 0));
            }
        }

        List<Device> s = new ArrayList<Device>();

        // From the cache, only local devices of type 0 are matched; an empty cache falls back to a
        // name query on the device database.
        if(localDevices!=null&&localDevices.size()>0){
			for(Device  device: localDevices){
				String deviceName=device.getDeviceName();
				int type=device.getType();
				if(type ==0){
					if (!TextUtils.isEmpty(deviceName) && deviceName.toLowerCase().contains(keystr.toLowerCase())) {
						s.add(device);
					}
				}
			}
		}
		else{
			s = DeviceManager.instance().getDeviceByLike(keystr, 0);
		}


        for (Device device : s) {
            ListElement tempElement = new ListElement(device.getId(), -1,
                    device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1);
            displayedElements.add(tempElement);
            allElements.add(tempElement);
            topLevelElements.add(tempElement);
            // Channels are read from the channel database even during a search, so their selection
            // starts from openChannels again.
            List<Channel> lst = ChannelManager.instance().getChannelsByDid(device.getId());
            List<ListElement> tempLList = new ArrayList<ListElement>();
            for (Channel cl : lst) {
                ListElement alarmElement = new ListElement(cl.getId(), cl.getNum(),
                        cl.getName(), true, false, device.getId(), device.getDeviceName(),
                        1, false, 1, 0, -1);
                if (isChannelPreselected(cl.getId())) {
                    alarmElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    alarmElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }
                // Preview-numbered channels follow the same "live"-only rule as in loadElements.
                int previewNo = cl.getPreviewNo();
                if (previewNo != -1) {
                    if (!"live".equals(sourceType)) {
                        continue;
                    }
                    alarmElement.setPreviewNum(previewNo);
                    allElements.add(alarmElement);
                } else {
                    tempLList.add(alarmElement);
                }
            }
            allElements.addAll(tempLList);
            tempElement.setSelectState(computeParentState(device.getId(), 0));
        }
    }

    /**
     * Empties the three row lists but leaves the device caches, so a later loadElements(true) can
     * rebuild without a device query.
     */
    private void clearListAndRefresh() {
        displayedElements.clear();
        allElements.clear();
        topLevelElements.clear();
        ProviderFactory.getAccountProvider().getToken();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the title, list, start button, search bar and refresh layout, and wires their
     * listeners. It runs once from onCreate, after the intent extras are read.
     */
    private void initViews() {
        ImageView titleLeftImageView;
        ImageView titleRightImageView;
        TextView titleCenterTextView;
        titleView = findViewById(R.id.dev_tree_title);
        titleLeftImageView = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        titleLeftImageView.setVisibility(View.INVISIBLE);
        findViewById(R.id.title_left_image).setVisibility(View.GONE);

        titleCenterTextView = (TextView) findViewById(R.id.title_center);
        titleCenterTextView.setText(com.mm.android.mobilecommon.R.string.common_dev_list);

        titleRightImageView = (ImageView) findViewById(R.id.title_right_image);
        titleRightImageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_add_btn);

        deviceListView = ((ListView) findViewById(R.id.list_tree));
        listAdapter = new ElementAdapter(this);
        deviceListView.setAdapter(listAdapter);
        // Row taps expand devices or pick channels; checkbox taps are wired per row in
        // ElementAdapter.getView.
        deviceListView.setOnItemClickListener(new ItemClickHandler());

        titleLeftImageView.setVisibility(View.VISIBLE);
        titleLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                finish();
            }
        });

        titleRightImageView.setVisibility(View.VISIBLE);
        titleRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-device screen with request 100, which onActivityResult handles.
                ProviderFactory.getDeviceAddProvider().openTarget(DeviceListActivity.this, 100);
            }
        });

        // The add button is kept visible only for the "live" source.
        if (!"live".equals(sourceType)) {
            titleRightImageView.setVisibility(View.INVISIBLE);
        }

        addParentLayout = (LinearLayout) findViewById(R.id.add_parent);
        startParentLayout = (LinearLayout) findViewById(R.id.start_parent);
        startPreviewText = (TextView) findViewById(R.id.start_preview);

        // Always 0 here, because allElements is still empty in onCreate; refreshPlayButton
        // corrects it on resume.
        int selNumber = getSelectedChannelIds().size();
        String startText = this.getString(com.mm.android.mobilecommon.R.string.dev_start_preview);
        startPreviewText.setText(startText);
        // In "multiopen" mode the start button sits next to the add area, so the inner paddings
        // are halved; otherwise the add area gets 10dp on both sides.
        if (this.openType != null && this.openType.equals("multiopen")) {
            startParentLayout.setVisibility(View.VISIBLE);
            addParentLayout.setPadding(
                    this.dpToPx(10),
                    this.dpToPx(12),
                    this.dpToPx(5),
                    this.dpToPx(12));
            startParentLayout.setPadding(
                    this.dpToPx(5),
                    this.dpToPx(12),
                    this.dpToPx(10),
                    this.dpToPx(12));
            if (selNumber == 0) {
                startParentLayout.setEnabled(false);
                startParentLayout.setAlpha(0.5f);
            }
        }
        else {
            addParentLayout.setPadding(
                    this.dpToPx(10),
                    this.dpToPx(12),
                    this.dpToPx(10),
                    this.dpToPx(12));
        }
        // Returns the ticked channel ids under "gIds" with result 1 and closes; playRequested lets
        // this happen once.
        startParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.d("dmssopt", "DeviceListActivity.onClick, begin play channels...", null);

                if(playRequested) {
                    return;
                }

                playRequested = true;

                ArrayList<Integer> gids = getSelectedChannelIds();
                if (gids.size() == 0) {
                    playRequested = true;
                    return;
                }
                Intent data = new Intent();
                data.putIntegerArrayListExtra("gIds", gids);
                DeviceListActivity.this.setResult(1, data);
                releaseData();
                DeviceListActivity.this.finish();
            }
        });

        // Opening the search bar clears the tree through filterElements(""), so no rows show until
        // text is entered.
        this.searchNormalView = findViewById(com.mm.android.mobilecommon.R.id.device_search_normal);
        this.searchNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBarView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                searchNormalView.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                showSoftKeyBoard();
                filterElements("");
                listAdapter.notifyDataSetChanged();
                refreshPlayButton();
            }
        });
        this.searchBarView = findViewById(com.mm.android.mobilecommon.R.id.device_search_search);
        this.searchCancelView = findViewById(com.mm.android.mobilecommon.R.id.device_search_cancel);
        // Closing the search bar clears the text, which fires the watcher and empties the lists,
        // and then rebuilds from the caches; the order matters, or the rebuild would be wiped.
        this.searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBarView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                searchNormalView.setVisibility(View.VISIBLE);
                searchCancelView.setVisibility(View.GONE);
                searchEditText.setText("");
                hideSoftKeyBoard();
                loadElements(true);
                listAdapter.notifyDataSetChanged();
                refreshPlayButton();
            }
        });
        this.searchEditText = (ClearPasswordEditText) findViewById(com.mm.android.mobilecommon.R.id.device_search_search_edit);
        // Filters on every text change; afterTextChanged and beforeTextChanged do nothing.
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                DeviceListActivity.this.filterElements(charSequence.toString());
                DeviceListActivity.this.listAdapter.notifyDataSetChanged();
                refreshPlayButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The refresh gesture starts onRefresh.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.device_channel_list_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        //设置进度view背景色
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        //设置进度view尺寸
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        //设置进度view样式
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light
        );
        // Pull-to-refresh is enabled only when the build uses a cloud account and a token is
        // present, because the task fetches cloud devices.
        refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount()
                && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken()));
    }

    /**
     * Puts the search UI back to its idle state; setText("") fires the watcher and clears the
     * rows, so callers reload afterwards.
     */
    private void resetSearchUi() {
        searchBarView.setVisibility(View.GONE);
        searchNormalView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        searchEditText.setText("");
        hideSoftKeyBoard();
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 +
     * 0.5 = 28.0, which becomes 28.
     */
    private int dpToPx(float dipValue) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        return (int)(dipValue*dm.density+0.5f);
    }

    /**
     * Starts DeviceListTask for the current user; the log shows the username and only "***" when a
     * token exists.
     */
    @Override
    public void onRefresh() {
        String username = ProviderFactory.getAccountCustomProvider().getUsername(3);
        String token = ProviderFactory.getAccountProvider().getToken();
        LogHelper.i("info", username + "---" + (TextUtils.isEmpty(token) ? "" : "***"), null);

        DeviceListTask task = new DeviceListTask(this, username, token, this);
        task.execute("");
    }

    /**
     * Completion of DeviceListTask. It does nothing once the activity is finishing or releaseData
     * has run, because the lists and views are no longer usable.
     */
    @Override
    public void deviceListResult(int errorcode) {
        if(isFinishing() || displayedElements == null) {
            return;
        }
        refreshLayout.setRefreshing(false);

        switch (errorcode) {
            // On 20000 the search is cleared and the tree reloaded from the databases, which
            // refreshes the caches; then the share check and list refresh events are posted for
            // other screens.
            case 20000:
                searchEditText.setText("");
                loadElements(false);
                listAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new DeviceStringConfig("checkShare"));
                DMSSCommonEvent phoneRefreshEvent = new DMSSCommonEvent(DMSSCommonEvent.LIST_REFRESH_ACTION);
                EventBus.getDefault().post(phoneRefreshEvent);
                break;
            // These two codes end the spinner without a toast.
            case 40004:
            case 40005:
                break;
            default:
                showToast(com.mm.android.mobilecommon.R.string.cloud_device_list_refresh_fail_toast,
                        Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The database helper is closed before the lists are released.
        DBHelper.instance().close();
        releaseData();
        super.onDestroy();
        System.gc();
    }


    /**
     * Flips the selection of a device row or a channel row and keeps the rest of the tree in step.
     * A half-selected device counts as not selected, so tapping it selects everything. After any
     * change, the start button and the list are redrawn.
     */
    private void toggleSelection(ListElement element) {
        if (!element.isMhasParent()) {
            // 当前选中的是设备
            if (isSelected(element)) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                updateChildrenSelection(element);
            } else {
                // The cap check counts the device's eligible children that are not selected yet on
                // top of what is already selected.
                int childCount = countSelectedChildren(element);
                int selectedCount = getSelectedChannelIds().size();
                // Example: with 250 channels ticked and a device that has 8 unticked ordinary
                // channels, 258 is over 256, so only the toast is shown.
                int selNumber = childCount + selectedCount;
                if (selNumber > 256) {
                    showToast(com.mm.android.mobilecommon.R.string.preview_atmost_open_max_camera, Toast.LENGTH_SHORT);
                } else {
                    element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    updateChildrenSelection(element);
                }
            }
        } else {
            // 当前选中的是通道
            if (isSelected(element)) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            } else {
                // Selecting a preview-numbered channel first unticks the zero channels of its
                // local device.
                if (element.previewNum != -1) {
                    deselectZeroChannels(element.getId());
                }
                // The cap counts distinct ids outside favorite rows, as getSelectedChannelIds
                // does.
                int newSelectedCount = getSelectedChannelIds().size() + 1;
                if (newSelectedCount > 256) {
                    showToast(com.mm.android.mobilecommon.R.string.preview_atmost_open_max_camera, Toast.LENGTH_SHORT);
                } else {
                    element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                }
            }
            // Runs even when the cap blocked the change, so the parent and same-id rows always
            // match the channel's current state.
            updateParentSelection(element);
            syncSameIdElements(element);
        }
        refreshPlayButton();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the count in the label, for example "(3)", and dims and disables the button when
     * nothing is ticked.
     */
    private void refreshPlayButton() {
        String startText = this.getString(com.mm.android.mobilecommon.R.string.dev_start_preview);
        int selNumber = getSelectedChannelIds().size();
        if (selNumber == 0) {
            startParentLayout.setEnabled(false);
            startParentLayout.setAlpha(0.5f);
        } else {
            startParentLayout.setEnabled(true);
            startParentLayout.setAlpha(1);
            startText += "(" + selNumber + ")";
        }
        startPreviewText.setText(startText);
    }

    /**
     * Applies the device's new state to its children with the same favorite flag. Preview channels
     * are changed only when the device is not selected, so unticking clears them and ticking skips
     * them. Same-id syncing runs after all children are set, so the recomputed parents see the
     * final states.
     */
    private void updateChildrenSelection(ListElement element) {
        List<ListElement> sameChannels = new ArrayList<ListElement>();
        for (ListElement all : allElements) {
            int isFavorite = element.getIsFavorite();
            if (element.getId() == all.getParent() && all.getIsFavorite() == isFavorite
                    && (all.previewNum == -1 || !isSelected(element))) {
                all.setSelectState(nextSelectState(element));
                sameChannels.add(all);
            }
        }
        for (ListElement temp : sameChannels) {
            syncSameIdElements(temp);
        }
    }

    /**
     * Copies a leaf row's state to every other leaf row with the same id, then recomputes each of
     * their parents, so one channel listed in two places stays consistent.
     */
    private void syncSameIdElements(ListElement element) {
        for (ListElement all : allElements) {
            if (element != all)// 过滤当前元素
            {
                if (element.getId() == all.getId() && !all.isMhasChild()) {
                    all.setSelectState(element.getSelectState());
                    updateParentSelection(all);
                }
            }
        }
    }

    /**
     * A row without a matching device in topLevelElements, such as a device row itself, leaves
     * nothing to update.
     */
    private void updateParentSelection(ListElement element) {
        int parentId = element.getParent();
        ListElement parent = findParentElement(element);
        if (parent == null) {
            return;
        }
        parent.setSelectState(computeParentState(parentId, element.getIsFavorite()));
    }

    /**
     * Counts the device's ordinary children that are not yet selected; toggleSelection adds these
     * to the current total for the 256 cap.
     */
    private int countSelectedChildren(ListElement element) {
        int selNumber = 0;
        for (ListElement all : allElements) {
            if (element.getId() == all.getParent() && element.getIsFavorite() == all.getIsFavorite()) {
                if (all.previewNum != -1 || isSelected(all)) {
                    continue;
                }
                selNumber++;
            }
        }
        return selNumber;
    }

    /**
     * Returns the ordinary children of a device, that is, the channels without a preview number
     * and with the same favorite flag.
     */
    private ArrayList<ListElement> getChildrenOf(int parentId, int isFavorite) {
        ArrayList<ListElement> children = new ArrayList<ListElement>();
        for (ListElement all : allElements) {
            if (parentId == all.getParent() && isFavorite == all.getIsFavorite()) {
                if (all.previewNum != -1) {
                    continue;
                }
                children.add(all);
            }
        }
        return children;
    }

    /**
     * Linear scan of openChannels; ids must be in the same form as the row ids.
     */
    private boolean isChannelPreselected(int id) {
        for (Integer gId : openChannelIds) {
            if (gId.intValue() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: with 4 ordinary children, 0 ticked gives NO_SELECTED, 2 gives HALF_SELECTED and 4
     * gives ALL_SELECTED. A device with no ordinary children gets NO_SELECTED, since selCount
     * stays 0.
     */
    private ListElement.SELECT_STATE computeParentState(int parentId, int isFavorite) {
        ArrayList<ListElement> children = getChildrenOf(parentId, isFavorite);
        int selCount = 0;
        for (ListElement c : children) {
            if (c.getParent() == parentId && c.getIsFavorite() == isFavorite
                    && !c.isMhasChild() && c.previewNum == -1 && isSelected(c)) {
                selCount++;
            }
        }
        if (selCount == 0) {
            return ListElement.SELECT_STATE.NO_SELECTED;
        } else if (selCount > 0 && selCount < children.size()) {
            return ListElement.SELECT_STATE.HALF_SELECTED;
        } else { // equals
            return ListElement.SELECT_STATE.ALL_SELECTED;
        }
    }

    private ListElement findParentElement(ListElement element) {
        ListElement parent = null;
        for (ListElement all : topLevelElements) {
            if (all.getId() == element.getParent() && all.getIsFavorite() == element.getIsFavorite()) {
                parent = all;
                break;
            }
        }
        return parent;
    }

    /**
     * Maps HALF_SELECTED to NO_SELECTED, so a partly ticked device passes "nothing" to its
     * children when they are synced.
     */
    private ListElement.SELECT_STATE nextSelectState(ListElement element) {
        if (element.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED) {
            return ListElement.SELECT_STATE.ALL_SELECTED;
        }
        return ListElement.SELECT_STATE.NO_SELECTED;
    }

    private boolean isSelected(ListElement element) {
        if (element.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED) {
            return true;
        }
        return false;
    }

    /**
     * The device is looked up in the local device database by channel id; with no device found,
     * nothing is cleared.
     */
    private void deselectZeroChannels(int channelId) {
        Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
        if (device == null) {
            return;
        }
        List<Channel> zeroChs = ChannelManager.instance().getZeroChannelsByDid(device.getId());
        for (ListElement all : allElements) {
            for (Channel temp : zeroChs) {
                // Each matching leaf row is unticked and synced, so copies of the channel
                // elsewhere in the tree are unticked too.
                if (temp.getId() == all.getId() && !all.isMhasChild()) {
                    all.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    syncSameIdElements(all);
                }
            }
        }
    }

    /**
     * Collects the ids of ticked leaf rows whose favorite flag is not 1, without duplicates: a
     * channel listed twice counts once toward the cap and in the "gIds" result.
     */
    private ArrayList<Integer> getSelectedChannelIds() {
        ArrayList<Integer> selChIds = new ArrayList<Integer>();
        for (ListElement all : allElements) {
            if (all.isMhasChild()) {
                continue;
            }
            if (isSelected(all) && all.getIsFavorite() != 1) {
                int temp = all.getId();
                if (!selChIds.contains(temp)) {
                    selChIds.add(temp);
                }
            }
        }
        return selChIds;
    }


    /**
     * Handles row taps. A device row expands or collapses, and expanding one device collapses the
     * device that was open before, so at most one stays expanded. A channel row is toggled in
     * "multiopen" mode and otherwise returned or passed on, depending on sourceType.
     */
    class ItemClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // A second tap that comes too quickly is ignored, so a row is not expanded and
            // collapsed or returned twice.
            if (ActivityStyler.isFastDoubleClick()) {
                return;
            }

            DeviceListActivity.this.clickedElement = displayedElements.get(pos);
            // Rows with id -4 are shown as plain text and do nothing on tap.
            if (clickedElement.getId() == -4) {
                return;
            }

            // Found before any change, so the device open before this tap can be collapsed
            // afterwards.
            ListElement expandedElement = null;
            Iterator iterator = topLevelElements.iterator();
            while (iterator.hasNext()) {
                ListElement temp = (ListElement) iterator.next();
                if (temp.isExpanded()) {
                    expandedElement = temp;
                    break;
                }
            }

            if (clickedElement.isMhasChild()) { // has children
                if (clickedElement.isExpanded()) {
                    clickedElement.setExpanded(false);
                    List<ListElement> toBeRemova = new ArrayList<>();
                    // Collapsing removes the rows after the device that sit at a deeper level,
                    // stopping at the first row at the same or a shallower level, which is the
                    // next device.
                    for (int i = pos + 1; i < displayedElements.size(); i++) {
                        if (clickedElement.getLevel() < displayedElements.get(i).getLevel()) {
                            toBeRemova.add(displayedElements.get(i));
                        } else {
                            break;
                        }
                    }
                    displayedElements.removeAll(toBeRemova);
                    listAdapter.notifyDataSetChanged();
                } else { // open subtree
                    clickedElement.setExpanded(true);
                    int childLevel = clickedElement.getLevel() + 1;
                    // Walks allElements backwards and inserts each child at pos + 1, so the
                    // children end up in allElements order: children A then B are inserted as B
                    // and then A, giving device, A, B. Index 0 always holds a device row, so
                    // stopping above it skips no child.
                    for (int j = allElements.size() - 1; j > 0; j--) {
                        int favorite = clickedElement.getIsFavorite();
                        if (clickedElement.getId() == allElements.get(j).getParent()
                                && allElements.get(j).getIsFavorite() == favorite) {
                            allElements.get(j).setLevel(childLevel);
                            allElements.get(j).setExpanded(false);
                            displayedElements.add(pos + 1, allElements.get(j));
                        }
                    }
                }

                if (expandedElement != null) {
                    // Collapses the earlier device only when both rows are devices and differ;
                    // re-tapping the same device is already handled above.
                    if (expandedElement.isExpanded() && !expandedElement.isMhasParent()
                            && !clickedElement.isMhasParent() && expandedElement != clickedElement) {
                        expandedElement.setExpanded(false);
                        int expandedIndex = displayedElements.indexOf(expandedElement);
                        List<ListElement> toBeRemova = new ArrayList<>();

                        for (int i = expandedIndex + 1; i < displayedElements.size(); i++) {
                            if (expandedElement.getLevel() < displayedElements.get(i).getLevel()) {
                                toBeRemova.add(displayedElements.get(i));
                            } else {
                                break;
                            }
                        }
                        displayedElements.removeAll(toBeRemova);
                    }
                }

                // Scrolls so the tapped device stays in view after rows above it were removed.
                for (ListElement e : displayedElements) {
                    if (clickedElement == e) {
                        deviceListView.setSelection(displayedElements.indexOf(e));
                        break;
                    }
                }
                listAdapter.notifyDataSetInvalidated();
            } else { // 无子节点
                if (openType != null && openType.equals("multiopen")) {
                    toggleSelection(clickedElement);
                } else {
                    // Unboxes each Integer for the comparison, so ids are compared by value; a
                    // channel the caller already has open gets a dialog instead of a result.
                    for (Integer openChannelId : openChannelIds) {
                        if (openChannelId == clickedElement.getId()) {
                            int msgId = com.mm.android.mobilecommon.R.string.preview_chn_already_open;
                            if (openType != null && openType.equals("emap")) {
                                msgId = com.mm.android.mobilecommon.R.string.emap_chn_already_bind;
                            }
                            new CommonAlertDialog.Builder(DeviceListActivity.this).setMessage(msgId).setCancelable(false)
                                    .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, null).show();
                            return;
                        }
                    }
                    // For a preview-numbered channel, the tap is dropped without a message when
                    // any of its zero channels is already open.
                    if (clickedElement.previewNum != -1) {
                        int targetId = clickedElement.getId();
                        List<Channel> zeroCs = ChannelManager.instance().getZeroChannelsByCid(targetId);
                        for (Channel temp : zeroCs) {
                            if (DeviceListActivity.this.openChannelIds.contains(temp.getId())) {
                                return;
                            }
                        }
                    }
                    // For "live" and "emap" the channel is returned directly with RESULT_OK.
                    if ("live".equals(sourceType) || "emap".equals(sourceType)) {
                        DeviceListActivity.this.hideSoftKeyBoard();
                        Intent data = new Intent();
                        data.putExtra("channelId", clickedElement.getId());
                        data.putExtra("channelNum", clickedElement.getNum());
                        data.putExtra("channelName", clickedElement.getName());
                        data.putExtra("deviceName", clickedElement.getParentName());
                        DeviceListActivity.this.setResult(RESULT_OK, data);
                        releaseData();
                        DeviceListActivity.this.finish();
                    }
                    else if ("playback".equals(sourceType) || "playpitcure".equals(sourceType)) {
                        boolean picture = "playpitcure".equals(sourceType);
                        Intent intent = new Intent();
                        intent.putExtra("picture", picture);
                        intent.setClass(DeviceListActivity.this, DateActivity.class);
                        DeviceListActivity.this.startActivityForResult(intent, 0);
                    }
                }
            }
        }
    }

    /**
     * Checkbox listener bound to the row element it was made for, so a tap on the checkbox toggles
     * that row rather than the one the view was last recycled from.
     */
    class ArrowClickListener implements View.OnClickListener {
        private ListElement element;

        public ArrowClickListener(ListElement element) {
            super();
            this.element = element;
        }

        @Override
        public void onClick(View v) {
            DeviceListActivity.this.toggleSelection(this.element);
        }
    }

    /**
     * Renders displayedElements. getItem and getItemId are not used by this screen; taps find
     * their row through displayedElements directly.
     */
    private class ElementAdapter extends BaseAdapter {
        private int rightArrowRes;
        private int downArrowRes;
        private LayoutInflater inflater;
        private int uncheckedRes;
        private int checkedRes;
        private int halfCheckedRes;
        private int channelIconRes;
        private Context context;

        public ElementAdapter(Context paramContext) {
            context = paramContext;
            rightArrowRes = R.drawable.selector_rightopen_icon;
            downArrowRes = R.drawable.selector_downopen_icon;
            channelIconRes = com.mm.android.mobilecommon.R.drawable.common_list_channel_n;
            checkedRes = com.mm.android.mobilecommon.R.drawable.common_body_check_h;
            halfCheckedRes = com.mm.android.mobilecommon.R.drawable.common_body_checkhalf_n;
            uncheckedRes = com.mm.android.mobilecommon.R.drawable.common_body_check_n;
            this.inflater = LayoutInflater.from(paramContext);
        }

        @Override
        public int getCount() {
            return DeviceListActivity.this.displayedElements == null ? 0 : DeviceListActivity.this.displayedElements.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        @SuppressLint("StringFormatInvalid")
        public View getView(int index, View convertView, ViewGroup paramViewGroup) {
            ItemViewHolder holder = null;
            // Rows are recycled, so the child views are looked up once and kept in the tag.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.device_item, null);
                holder = new ItemViewHolder();
                holder.marginView = (ImageView) convertView.findViewById(R.id.device_magin);
                holder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.titleText = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.checkView = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.device_item_desc_ex);
                holder.dividerView = convertView.findViewById(com.mm.android.mobilecommon.R.id.line);
                holder.rootView = convertView.findViewById(R.id.root);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            ListElement element = DeviceListActivity.this.displayedElements.get(index);
            // Every visual property is reset on each bind, because a recycled view may still carry
            // the style of another row type.
            holder.dividerView.setVisibility(View.GONE);
            holder.titleText.setText(element.getName());
            // A new listener is made on every bind; the field keeps only the last one made.
            DeviceListActivity.this.arrowClickListener = new DeviceListActivity.ArrowClickListener(element);
            holder.checkView.setOnClickListener(DeviceListActivity.this.arrowClickListener);
            holder.marginView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setPadding(0, holder.iconView.getPaddingTop(), 0, holder.iconView.getPaddingBottom());
            holder.checkView.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
            holder.subtitleText.setVisibility(View.GONE);
            getResources().getDimensionPixelOffset(com.mm.android.mobilecommon.R.dimen.device_item_top_padding);
            int leftPadding = getResources().getDimensionPixelOffset(com.mm.android.mobilecommon.R.dimen.device_item_left_padding);

            // Rows with id -4 get a smaller, indented title and no icon, arrow or checkbox, and
            // return early.
            if (element.getId() == -4) {
                holder.iconView.setVisibility(View.GONE);
                holder.marginView.setVisibility(View.GONE);
                holder.titleText.setText(element.getName());
                holder.titleText.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
                holder.titleText.setTextSize(14.0F);
                holder.titleText.setPadding(leftPadding / 2, 0, 0, 0);
                holder.checkView.setVisibility(View.GONE);

                holder.rootView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cameralist_list_transparent_selector);

                convertView.setPadding(0, 0, 0, 0);

                return convertView;
            }
            else {
                holder.titleText.setPadding(0, 0, 0, 0);
                holder.titleText.setTextSize(18.0F);
                holder.rootView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cameralist_list_bg_selector);

                // Device rows show an arrow that points down when expanded and right when
                // collapsed; checkboxes appear only in "multiopen" mode.
                if (!element.isMhasParent()) { // 父元素
                    if (DeviceListActivity.this.openType != null
                            && DeviceListActivity.this.openType.equals("multiopen")) {
                        holder.checkView.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkView.setVisibility(View.GONE);
                    }
                    holder.marginView.setVisibility(View.VISIBLE);
                    if (element.isExpanded()) {
                        holder.marginView.setBackgroundResource(this.downArrowRes);
                    } else {
                        holder.marginView.setBackgroundResource(this.rightArrowRes);
                    }

                    // Parent -5 marks a cloud device: the subtitle shows the shared-by-others
                    // text, or the format string filled with the account email passed through
                    // StringHelper.getSecretEmail.
                    if (element.getParent() == -5) {
                        //云设备分组
                        holder.subtitleText.setVisibility(View.VISIBLE);
                        String displayText;
                        if (element.isShared()) {
                            displayText = context.getResources().getString(com.mm.android.mobilecommon.R.string.device_moudle_clouddev_othershare);
                        }
                        else {
                            String email = StringHelper.getSecretEmail(
                                    ProviderFactory.getAccountProvider().getCurrentEmail());

                            displayText = String.format(context.getResources()
                                    .getString(com.mm.android.mobilecommon.R.string.device_moudle_clouddev_prefiex), email);
                        }

                        holder.subtitleText.setText(displayText);
                    }
                    else {
                        holder.subtitleText.setVisibility(View.GONE);
                    }

                    holder.iconView.setVisibility(View.GONE);
                } else { // 子元素
                    if (DeviceListActivity.this.openType != null
                            && DeviceListActivity.this.openType.equals("multiopen")) {
                        holder.checkView.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkView.setVisibility(View.GONE);
                    }
                    holder.marginView.setVisibility(View.GONE);
                    holder.iconView.setBackgroundResource(this.channelIconRes);

                    // Only favorite channel rows get a device-name subtitle; ids of 1000000 and
                    // above are cloud channels, whose database id is found by taking that offset
                    // back off.
                    if (element.getIsFavorite() == 1) {
                        if(element.getId() >= 1000000) {
                            ChannelEntity entity = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelEntityById(element.getId()
                             - 1000000);

                            if (entity != null) {
                                DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(entity.getDeviceSN());
                                if (deviceEntity != null) {
                                    holder.subtitleText.setVisibility(View.VISIBLE);
                                    holder.subtitleText.setText(deviceEntity.getDeviceName());
                                }
                            }

                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.iconView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_body_list_account_n);
                        }
                        else {
                            // Lower ids are looked up in the local device database and shown
                            // without an icon.
                            Device device = DeviceManager.instance().getDeviceByChannelID(element.getId());
                            if (device != null) {
                                holder.subtitleText.setVisibility(View.VISIBLE);
                                holder.subtitleText.setText(device.getDeviceName());
                            }

                            holder.iconView.setVisibility(View.GONE);
                        }
                    }
                }

                // The checkbox image follows the row's state; any state outside the three shown is
                // drawn as unticked.
                switch (element.getSelectState()) {
                    case ALL_SELECTED:
                        holder.checkView.setBackgroundResource(checkedRes);
                        break;
                    case HALF_SELECTED:
                        holder.checkView.setBackgroundResource(halfCheckedRes);
                        break;
                    case NO_SELECTED:
                        holder.checkView.setBackgroundResource(uncheckedRes);
                        break;
                    default:
                        holder.checkView.setBackgroundResource(uncheckedRes);
                        break;
                }
                return convertView;
            }
        }
    }

    /**
     * Holds one row's child views in the row's tag so that getView can reuse them without looking
     * them up again.
     */
    class ItemViewHolder {
        View dividerView;
        ImageView iconView;
        ImageView marginView;
        TextView titleText;
        TextView subtitleText;
        ImageView checkView;

        View rootView;
    }
}
