/*
 * Shows a two-level list of devices and their channels and returns the channel the user picks to
 * the caller. Rows come from two sources: cloud devices from the account database, when a token
 * exists and local mode is off, and local devices from DeviceManager. The three lists are shared
 * state. allElements holds every device followed by its channels. displayElements holds the
 * visible rows in on-screen order. deviceElements holds device rows only. Tapping a device expands
 * or collapses its channels, tapping a channel finishes with its details, and typing in the search
 * bar, resuming or pulling to refresh rebuilds the lists and notifies the adapter.
 */
package com.mm.android.phone.devicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cloud.buss.task.DeviceListTask;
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
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.phone.util.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoorDeviceListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DeviceListTask.DeviceListCallBack {

    /**
     * Rows the adapter draws, indexed by list position. Expanding a device inserts its channels
     * here and collapsing removes them, so positions shift after each toggle.
     */
    private ArrayList<ListElement> displayElements = new ArrayList<ListElement>();
    /**
     * Only device rows, kept so the click handler can find which device is currently expanded
     * without scanning channel rows.
     */
    private ArrayList<ListElement> deviceElements = new ArrayList<ListElement>();
    /**
     * Every device row, each directly followed by its channel rows. Index 0 is always a device row
     * whenever the list is non-empty, because each device is added before its channels.
     */
    private ArrayList<ListElement> allElements = new ArrayList<ListElement>();
    /**
     * Channel ids passed in by the caller through the "openChannels" extra. This is null when the
     * extra is absent. These channels are drawn as selected and refused on tap.
     */
    private ArrayList<Integer> openChannelIds = new ArrayList<Integer>();

    private ListView listView;
    private DeviceAdapter adapter;
    private ListElement selectedElement;
    private View titleView;
    private View searchBarView;
    private View normalSearchView;
    private View cancelSearchView;
    private ClearPasswordEditText searchEdit;
    private String listType;
    private Context context;
    private SwipeRefreshLayout refreshLayout;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BaseEvent event) {
        if (event instanceof DMSSCommonEvent) {
            final String code = event.getCode();
            if (DMSSCommonEvent.OTHER_PLAY_PAGE_START.equalsIgnoreCase(code) || DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START.equalsIgnoreCase(code)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is loaded before initViews, so the adapter does not exist yet at that point.
        // The first draw happens when initViews attaches the adapter to the ListView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.door_device_channel_list);
        getWindow().setBackgroundDrawable(null);
        // Uses the application context from the provider rather than this activity. It is used
        // only to open the device and channel DAOs.
        context = ProviderFactory.getAppProvider().getContext();

        Intent intent = getIntent();
        listType = intent.getStringExtra("type");
        openChannelIds = intent.getIntegerArrayListExtra("openChannels");
        loadDevices();
        initViews();
    }

    @Override
    protected void onResume() {
        // resetSearch empties the search text, and the text watcher answers an empty key by
        // clearing all lists. Loading after the reset refills them. The adapter null check matters
        // only if resume runs before initViews.
        resetSearch();
        loadDevices();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1000 from a child screen is passed straight back to this screen's caller
        // with the same data, and this screen then closes.
        if (resultCode == 1000) {
            setResult(1000, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Entering search hides the title and shows the search bar with an empty field.
            // searchDevices("") then empties the list, so no rows appear until a key is typed.
            case com.mm.android.mobilecommon.R.id.device_search_normal:
                searchBarView.setVisibility(View.VISIBLE);
                normalSearchView.setVisibility(View.GONE);
                cancelSearchView.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                searchEdit.setText("");
                showSoftKeyBoard();
                searchDevices("");
                titleView.setVisibility(View.GONE);
                break;
            // Leaving search restores the title and reloads the full list. The reload comes after
            // setText(""), because the watcher's empty-key search would otherwise leave the list
            // empty.
            case com.mm.android.mobilecommon.R.id.device_search_cancel:
                searchBarView.setVisibility(View.GONE);
                normalSearchView.setVisibility(View.VISIBLE);
                cancelSearchView.setVisibility(View.GONE);
                searchEdit.setText("");
                hideSoftKeyBoard();
                loadDevices();
                adapter.notifyDataSetChanged();
                titleView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Rebuilds all three lists from scratch, cloud devices first and then local ones. Only device
     * rows go into displayElements, so every device starts collapsed. Channels go only into
     * allElements until their device is expanded.
     */
    private void loadDevices() {
        displayElements.clear();
        allElements.clear();
        deviceElements.clear();
        // Cloud rows are loaded only with a non-empty token and outside local mode. Otherwise the
        // list holds local devices alone.
        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())
                && !DeviceBaseHelper.getInstance().isLocalMode()) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
            List<DeviceEntity> alldevice = deviceDao.getAllDeviceListWithNeed(5);
            for (DeviceEntity deviceCoudEntity : alldevice) {
                // Cloud ids are shifted up by 1000000, and the same shifted value is used for
                // channel ids, channel parent ids and the openChannelIds check. For example, a
                // cloud device with id 7 becomes row id 1000007, and its channels get parent
                // 1000007. The parent value -5 marks a cloud device row, which getView uses to
                // show the sharing line.
                ListElement deviceElement = new ListElement(deviceCoudEntity.getId() + 1000000, -1, deviceCoudEntity.getDeviceName(), false,
                        true, -5, null, 0, false, 1, 0, -1);
                if (deviceCoudEntity.getIsShared() == 1) {
                    deviceElement.setShared(true);
                } else {
                    deviceElement.setShared(false);
                }
                displayElements.add(deviceElement);
                allElements.add(deviceElement);
                deviceElements.add(deviceElement);

                // Channels are looked up by the device's serial number, not by its id.
                List<ChannelEntity> channels = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceCoudEntity.getSN());
                List<ListElement> tmpelements = new ArrayList<ListElement>();
                for (ChannelEntity channelEntity : channels) {
                    ListElement channeElement = new ListElement(channelEntity.getId() + 1000000, channelEntity.getNum(),
                            channelEntity.getName(), true, false, deviceCoudEntity.getId() + 1000000,
                            deviceCoudEntity.getDeviceName(), 1, false, 1, 0, -1);
                    // Marks the channel checked when the caller listed its shifted id as already
                    // open.
                    if (isChannelOpened(channelEntity.getId() + 1000000)) {
                        channeElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        channeElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }

                    tmpelements.add(channeElement);
                }

                allElements.addAll(tmpelements);
            }
        }


        // Local devices use their own ids unchanged, and the parent value -2 marks them as local
        // device rows.
        List<Device> alldevices = DeviceManager.instance().getAllDevice(1);
        for (Device device : alldevices) {

            ListElement deviceElement = new ListElement(device.getId(), -1,
                    device.getDeviceName(), false, true, -2, null,
                    0, false, 1, 0, -1);
            displayElements.add(deviceElement);
            allElements.add(deviceElement);
            deviceElements.add(deviceElement);

            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
            // A local device with no stored channels gets one default-named channel written
            // through ChannelManager and then read back. This way every local device can be
            // expanded to at least one channel.
            if (channels.size() <= 0) {
                ChannelManager.instance().updateChannelNames(device.getId(),
                        new String[]{"Channel 01"});
                channels = ChannelManager.instance().getChannelsByDid(device.getId());
            }
            List<ListElement> tmpelements = new ArrayList<ListElement>();
            for (Channel channel : channels) {
                ListElement channeElement = new ListElement(channel.getId(), channel.getNum(),
                        channel.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);

                if (isChannelOpened(channel.getId())) {
                    channeElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    channeElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }

                // Channels whose preview number is anything other than -1 are left out of the
                // list, even though their select state was already set.
                if (channel.getPreviewNo() != -1) {
                    continue;
                }
                tmpelements.add(channeElement);
            }

            allElements.addAll(tmpelements);
        }
    }

    /**
     * Builds the same structures as loadDevices, but only for devices whose names match the key.
     * An empty key clears everything and returns, so the list stays blank while the search field
     * is empty.
     */
    private void searchDevices(String key) {
        if ("".equals(key)) {
            clearLists();
            return;
        }
        displayElements.clear();
        allElements.clear();
        deviceElements.clear();
        // This branch checks only for a non-empty token, and it queries the cloud DAO's
        // door-device name match.
        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
            List<DeviceEntity> alldevice = deviceDao.getDoorDeviceListLikeName(key);
            for (DeviceEntity deviceCoudEntity : alldevice) {
                ListElement deviceElement = new ListElement(deviceCoudEntity.getId() + 1000000,
                        -1, deviceCoudEntity.getDeviceName(), false, true,
                        -5, null, 0, false, 1, 0, -1);
                if (deviceCoudEntity.getIsShared() == 1) {
                    deviceElement.setShared(true);
                } else {
                    deviceElement.setShared(false);
                }
                displayElements.add(deviceElement);
                allElements.add(deviceElement);
                deviceElements.add(deviceElement);

                List<ChannelEntity> channels = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceCoudEntity.getSN());

                List<ListElement> tmpelements = new ArrayList<ListElement>();
                for (ChannelEntity channelEntity : channels) {
                    ListElement channeElement = new ListElement(channelEntity.getId() + 1000000, channelEntity.getNum(),
                            channelEntity.getName(), true, false, deviceCoudEntity.getId() + 1000000,
                            deviceCoudEntity.getDeviceName(), 1, false, 1, 0, -1);
                    if (isChannelOpened(channelEntity.getId() + 1000000)) {
                        channeElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        channeElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    tmpelements.add(channeElement);
                }
                allElements.addAll(tmpelements);
            }
        }
        List<Device> alldevices = DeviceManager.instance().getDeviceByLike(key, 1);

        for (Device device : alldevices) {
            ListElement deviceElement = new ListElement(device.getId(), -1, device.getDeviceName(), false,
                    true, -2, null, 0, false, 1, 0, -1);
            displayElements.add(deviceElement);
            allElements.add(deviceElement);
            deviceElements.add(deviceElement);

            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
            if (channels.size() <= 0) {
                // As in loadDevices, a local device with no channels gets one default channel
                // created before its channels are read again.
                ChannelManager.instance().updateChannelNames(device.getId(), new String[]{"channel1"});
                channels = ChannelManager.instance().getChannelsByDid(device.getId());
            }
            List<ListElement> tmpelements = new ArrayList<ListElement>();
            for (Channel channel : channels) {
                ListElement channeElement = new ListElement(channel.getId(),
                        channel.getNum(), channel.getName(), true, false,
                        device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
                if (isChannelOpened(channel.getId())) {
                    channeElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    channeElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }

                if (channel.getPreviewNo() != -1) {
                    continue;
                }
                tmpelements.add(channeElement);
            }
            allElements.addAll(tmpelements);
        }
    }

    /**
     * Empties all three lists and redraws. This needs the adapter to exist, so it must only run
     * after initViews.
     */
    private void clearLists() {
        displayElements.clear();
        allElements.clear();
        deviceElements.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Finds the title, list, search and refresh views and wires their listeners. The listeners
     * call back into loadDevices, searchDevices and the click handler, all of which depend on the
     * fields set here.
     */
    private void initViews() {

        titleView = findViewById(R.id.dev_tree_title);
        // top
        ImageView topLeft = (ImageView) findViewById(R.id.title_left_image);
        topLeft.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        topLeft.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                hideSoftKeyBoard();
                finish();
            }
        });

        TextView topText = (TextView) findViewById(R.id.title_center);
        topText.setText(com.mm.android.mobilecommon.R.string.common_dev_list);
        ImageView topRight = (ImageView) findViewById(R.id.title_right_image);
        topRight.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_add_btn);
        topRight.setVisibility(View.VISIBLE);
        topRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the device-add screen with request code 100. Any result code 1000 it
                // returns is forwarded by onActivityResult.
                ProviderFactory.getDeviceAddProvider().openTarget(DoorDeviceListActivity.this, 100);
            }
        });

        listView = (ListView) findViewById(R.id.list_tree);
        adapter = new DeviceAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());

        normalSearchView = findViewById(com.mm.android.mobilecommon.R.id.device_search_normal);
        normalSearchView.setOnClickListener(this);
        searchBarView = findViewById(com.mm.android.mobilecommon.R.id.device_search_search);
        cancelSearchView = findViewById(com.mm.android.mobilecommon.R.id.device_search_cancel);
        cancelSearchView.setOnClickListener(this);
        searchEdit = (ClearPasswordEditText) findViewById(com.mm.android.mobilecommon.R.id.device_search_search_edit);
        // Each text change runs a full search with the whole current text and redraws. Clearing
        // the text therefore always empties the list through the empty-key branch of
        // searchDevices.
        searchEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchDevices(s.toString());
                adapter.notifyDataSetChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.door_device_channel_list_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        final boolean enabled;
        // Pull-to-refresh is enabled only when the OEM setting needs a cloud account and a token
        // is present. The refresh fetches the cloud list, so without both it cannot run.
        if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
            enabled = true;
        } else {
            enabled = false;
        }
        refreshLayout.setEnabled(enabled);
    }

    /**
     * Puts the search UI back to its idle state. The setText("") also triggers the watcher, which
     * clears the lists, so callers reload afterwards.
     */
    private void resetSearch() {
        searchBarView.setVisibility(View.GONE);
        normalSearchView.setVisibility(View.VISIBLE);
        cancelSearchView.setVisibility(View.GONE);
        searchEdit.setText("");
        hideSoftKeyBoard();
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Does a linear scan of the caller's open ids, and returns false when the list is null or
     * empty. Each Integer is unboxed for the comparison, so the match is by value, not by
     * identity.
     */
    private boolean isChannelOpened(int channelId) {
        if (openChannelIds != null && openChannelIds.size() > 0) {
            for (Integer id : openChannelIds) {
                if (id == channelId) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Handles taps on displayElements by position. A channel row ends the screen with a result,
     * while a device row toggles its channels and collapses any other expanded device.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            if (CommonUtils2.isFastClick()) {
                // 防抖动
                return;
            }
            // Kept in a field so the collapse and scroll steps below can refer to the tapped row.
            // releaseData clears it.
            selectedElement = displayElements.get(position);

            // 添加项，不处理
            if (selectedElement.getId() == -4) {
                return;
            }

            // 找到当前已展开的设备
            ListElement openedElement = null;
            // The expanded device is recorded before the tap changes any state, so a different
            // device can be collapsed after the tapped one opens.
            for (ListElement element : deviceElements) {
                if (element.isExpanded()) {
                    openedElement = element;
                    break;
                }
            }

            // A row without children is a channel. If its id is already in openChannelIds, an
            // alert is shown and the screen stays open. Otherwise its id, number, name and parent
            // device name are returned with RESULT_OK.
            if (!selectedElement.isMhasChild()) {
                //点击的是通道item
                if (openChannelIds != null && openChannelIds.size() > 0) {
                    for (Integer openId : openChannelIds) {
                        if (openId == selectedElement.getId()) {
                            new CommonAlertDialog.Builder(DoorDeviceListActivity.this).setMessage(com.mm.android.mobilecommon.R.string.preview_chn_already_open).setCancelable(false)
                                    .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, null).show();
                            return;
                        }
                    }
                }
                hideSoftKeyBoard();
                Intent intent = new Intent();
                intent.putExtra("channelId", selectedElement.getId());
                intent.putExtra("channelNum", selectedElement.getNum());
                intent.putExtra("channelName", selectedElement.getName());
                intent.putExtra("deviceName", selectedElement.getParentName());
                setResult(Activity.RESULT_OK, intent);
                // Clears the lists before finishing, and the adapter's null check on
                // displayElements reports zero rows afterwards.
                releaseData();
                finish();
                return;
            } else {
                //点击的是设备item
                if (selectedElement.isExpanded()) {
                    selectedElement.setExpanded(false);

                    // Collapsing removes the rows that follow the device while their level is
                    // deeper than the device's level, stopping at the first row at the same or a
                    // shallower level. For example, a device at level 1 followed by two channels
                    // at level 2 and then a device at level 1 loses exactly those two channels.
                    List<ListElement> willBeRemoved = new ArrayList<ListElement>();
                    for (int i = position + 1; i < displayElements.size(); i++) {
                        ListElement check = displayElements.get(i);
                        if (selectedElement.getLevel() >= check.getLevel()) {
                            break;
                        }
                        willBeRemoved.add(displayElements.get(i));
                    }

                    displayElements.removeAll(willBeRemoved);
                    adapter.notifyDataSetChanged();
                } else {
                    selectedElement.setExpanded(true);
                    // Expanding copies each matching child from allElements into the visible list
                    // directly below the device. Each child is set one level deeper and collapsed.
                    int newLevel = selectedElement.getLevel() + 1;
                    int isFavorite = selectedElement.getIsFavorite();
                    // 从后往前遍历，add进去之后保证顺序正确。
                    for (int i = allElements.size() - 1; i > 0; i--) {
                        // A child must name this device as its parent and carry the same favorite
                        // value as the device.
                        if (selectedElement.getId() == allElements.get(i).getParent() &&
                                allElements.get(i).getIsFavorite() == isFavorite) {
                            allElements.get(i).setLevel(newLevel);
                            allElements.get(i).setExpanded(false);
                            displayElements.add(position + 1, allElements.get(i));// 保证顺序
                        }
                    }
                }
            }

            // 直接点击一个设备的时候需要同时收起另一个
            if (openedElement != null) {
                if (openedElement.isExpanded()) {
                    // Applies only when both rows are top-level devices and differ. Tapping the
                    // expanded device itself was already handled above as a collapse.
                    if (!openedElement.isMhasParent()
                            && !selectedElement.isMhasParent()) {
                        if (openedElement != selectedElement) {
                            openedElement.setExpanded(false);
                            // The index is looked up again because the earlier insert or removal
                            // may have shifted the other device's position.
                            int expandedPosition = displayElements.indexOf(openedElement);
                            int expandedLevel = openedElement.getLevel();

                            List<ListElement> willBeRemoved = new ArrayList<ListElement>();
                            for (int i = expandedPosition + 1; i < displayElements.size(); i++) {
                                ListElement check = displayElements.get(i);
                                if (expandedLevel >= check.getLevel()) {
                                    break;
                                }
                                willBeRemoved.add(displayElements.get(i));
                            }

                            displayElements.removeAll(willBeRemoved);
                        }
                    }
                }
            }

            // Scrolls so the tapped row stays in view at its new index. For example, if device A
            // at 0 had three channels open and device B at 4 is tapped, removing A's channels
            // moves B to index 1.
            for (ListElement element : displayElements) {
                if (selectedElement == element) {
                    listView.setSelection(displayElements.indexOf(element));
                    break;
                }

            }
            adapter.notifyDataSetInvalidated();
        }

    }


    /**
     * Caches the child views of one recycled row so getView can skip the findViewById lookups when
     * a row is reused.
     */
    class ViewHolder2 {

        ImageView marginImage;  //最左边的三角形图标

        ImageView iconImage;

        TextView descText;

        TextView descExText;

        ImageView arrowImage;

        View rootView;

        View lineView;

    }

    /**
     * Draws displayElements directly. getItem and getItemId are not used by the click handler,
     * which reads displayElements by position instead.
     */
    private class DeviceAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private int rightIconRes;

        private int downIconRes;

        private int channelIconRes;

        private int checkAllIconRes;

        private int checkHalfIconRes;

        private int checkNoIconRes;

        private Context context;

        /**
         * Resolves the drawable ids once: the right and down triangles for device rows, the
         * channel icon for channel rows, and three check images for the select states.
         */
        public DeviceAdapter(Context context) {

            this.context = context;

            rightIconRes = R.drawable.selector_rightopen_icon;
            downIconRes = R.drawable.selector_downopen_icon;
            channelIconRes = com.mm.android.mobilecommon.R.drawable.common_list_channel_n;


            checkAllIconRes = com.mm.android.mobilecommon.R.drawable.common_body_check_h;
            checkHalfIconRes = com.mm.android.mobilecommon.R.drawable.common_body_checkhalf_n;
            checkNoIconRes = com.mm.android.mobilecommon.R.drawable.common_body_check_n;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // After releaseData sets displayElements to null this reports zero rows, so a redraw
            // after release does not touch the list.
            return displayElements == null ? 0 : displayElements.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // A new row view is inflated only when no recycled view is offered. Otherwise its
            // holder is read back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_item, null);
                holder = new ViewHolder2();

                holder.marginImage = (ImageView) convertView.findViewById(R.id.device_magin);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.descExText = (TextView) convertView.findViewById(R.id.device_item_desc_ex);
                holder.rootView = convertView.findViewById(R.id.root);
                holder.lineView = convertView.findViewById(com.mm.android.mobilecommon.R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            ListElement element = displayElements.get(position);
            // Every visual property is reset on each call because views are recycled. For example,
            // a view reused from an id -4 row would otherwise keep its size-14 text and its left
            // padding.
            holder.lineView.setVisibility(View.GONE);
            holder.descText.setText(element.getName());
            holder.marginImage.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.iconImage.setPadding(0, holder.iconImage.getPaddingTop(), 0, holder.iconImage.getPaddingBottom());
            holder.arrowImage.setVisibility(View.VISIBLE);
            holder.descText.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
            holder.descExText.setVisibility(View.GONE);
            int topPadding = getResources().getDimensionPixelOffset(com.mm.android.mobilecommon.R.dimen.device_item_top_padding);
            int leftPadding = getResources().getDimensionPixelOffset(com.mm.android.mobilecommon.R.dimen.device_item_left_padding);
            // Rows with id -4 show only their name in smaller, indented text with no icons, and
            // return early without a select-state image.
            if (element.getId() == -4) {
                holder.iconImage.setVisibility(View.GONE);
                holder.marginImage.setVisibility(View.GONE);
                holder.descText.setText(element.getName());
                holder.descText.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
                holder.descText.setTextSize(14);
                holder.descText.setPadding(leftPadding / 2, 0, 0, 0);
                holder.arrowImage.setVisibility(View.GONE);
                holder.rootView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cameralist_list_transparent_selector);
                convertView.setPadding(0, 0, 0, 0);
                return convertView;
            } else {
                holder.descText.setPadding(0, 0, 0, 0);
                holder.descText.setTextSize(18);
                holder.rootView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cameralist_list_bg_selector);
                // Channel rows show the channel icon with no triangle. Favorite channels, those
                // whose favorite value is 1, also show the name of the device that owns the
                // channel, found by channel id.
                if (element.isMhasParent()) {
                    holder.arrowImage.setVisibility(View.GONE);
                    holder.marginImage.setVisibility(View.GONE);
                    holder.iconImage.setBackgroundResource(channelIconRes);
                    if (element
                            .getIsFavorite() == 1) {//收藏夹通道的父设备名
                        Device parentDevice = DeviceManager.instance().getDeviceByChannelID(element.getId());
                        if (parentDevice != null) {
                            holder.descExText.setVisibility(View.VISIBLE);
                            holder.descExText.setText(parentDevice.getDeviceName());
                        }
                    }
                } else {
                    // Device rows show a down triangle when expanded and a right triangle when
                    // collapsed. Cloud device rows, those with parent -5, add a second line that
                    // reads either the shared-by-others text or the account's masked email
                    // inserted into the owner string.
                    holder.arrowImage.setVisibility(View.GONE);
                    holder.marginImage.setVisibility(View.VISIBLE);
                    if (element.isExpanded()) {
                        holder.marginImage.setBackgroundResource(downIconRes);
                    } else {
                        holder.marginImage.setBackgroundResource(rightIconRes);
                    }
                    if (element.getParent() == -5) {
                        holder.descExText.setVisibility(View.VISIBLE);
                        String desc = "";
                        if (element.isShared()) {
                            desc = this.context.getResources().getString(com.mm.android.mobilecommon.R.string.device_moudle_clouddev_othershare);
                        } else {
                            String accountName = StringHelper.getSecretEmail(ProviderFactory.getAccountProvider().getCurrentEmail());
                            desc = String.format(this.context.getResources().getString(com.mm.android.mobilecommon.R.string.device_moudle_clouddev_prefiex), accountName);
                        }
                        holder.descExText.setText(desc);
                    } else {
                        holder.descExText.setVisibility(View.GONE);

                    }
                    holder.iconImage.setVisibility(View.GONE);
                }
            }

            // The check image follows the row's select state. Any state other than full or half
            // uses the empty check.
            switch (element.getSelectState()) {
                case ALL_SELECTED:
                    holder.arrowImage.setBackgroundResource(checkAllIconRes);
                    break;
                case HALF_SELECTED:
                    holder.arrowImage.setBackgroundResource(checkHalfIconRes);
                    break;
                case NO_SELECTED:
                    holder.arrowImage.setBackgroundResource(checkNoIconRes);
                    break;
                default:
                    holder.arrowImage.setBackgroundResource(checkNoIconRes);
                    break;
            }
            return convertView;
        }

    }

    /**
     * Clears and then nulls each list. The adapter is notified after displayElements is nulled, so
     * getCount sees null and returns 0. It is called just before finish once a channel is chosen.
     */
    private void releaseData() {
        if (displayElements != null) {
            displayElements.clear();
            displayElements = null;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (allElements != null) {
            allElements.clear();
            allElements = null;
        }
        if (deviceElements != null) {
            deviceElements.clear();
            deviceElements = null;
        }
        selectedElement = null;
        System.gc();
    }

    @Override
    public void onRefresh() {
        // Starts a cloud device list fetch with the current user name and token, and passes this
        // activity as the callback. The result arrives in deviceListResult.
        String userName = ProviderFactory.getAccountCustomProvider().getUsername(3);
        String token = ProviderFactory.getAccountProvider().getToken();
        LogHelper.i("info", userName, null);
        new DeviceListTask(this, userName, token, this).execute("");
    }

    @Override
    public void deviceListResult(int responseCode) {
        // A result that arrives after the screen began finishing is dropped, because the views and
        // lists may already be released.
        if (isFinishing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // Code 20000 clears any search text and reloads the full list from the database. Codes
        // 40004 and 40005 end the refresh with no message, and any other code shows the failure
        // toast.
        if (responseCode == 20000) {
            searchEdit.setText("");
            loadDevices();
            adapter.notifyDataSetChanged();
        } else if ((responseCode != 40004)
                && (responseCode != 40005)) {
            showToast(com.mm.android.mobilecommon.R.string.cloud_device_list_refresh_fail_toast, Toast.LENGTH_SHORT);
        }
    }

}
