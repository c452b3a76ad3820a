/*
 * Shows a wired alarm box's areas and their zones as a list, and lets the user arm or disarm every
 * listed area at once. loadData runs on an RxThread: it gets a login handle for the device and
 * runs the WiredDeviceManager queries in a fixed order. It then posts MSG_LOAD_DATA to the
 * handler, whose buildAreaData turns the static WiredDeviceManager results into DataBean rows.
 * Area and zone names are kept in per-IP SharedPreferences files, and defaults such as "Area1" or
 * "Zone5" are written when a name is missing. Reloads come from swipe-to-refresh, a successful arm
 * or disarm, activity results and EventBus events.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.event.IndexHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter.SecurityAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityFragment extends BaseFragment {

    private View disarmAllButton;
    private View armAllButton;
    private View allAreaStatusLayout;
    private View offlineLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View offlineTextView;
    private ImageView offlineIcon;
    private LinearLayout disarmAllLayout;
    private LinearLayout armAllLayout;

    /**
     * Read from the "device" argument in loadDevice. Its IP selects the name preference files and
     * its id selects the password used for arming, so it must be set before loadData runs.
     */
    private AlarmBoxDevice device;
    private ArrayList<DataBean> dataBeans;
    /**
     * Created only when null, so if the view is inflated again the existing adapter and its rows
     * are reused.
     */
    private SecurityAdapter adapter;
    /**
     * The row the user last opened from the list. The EventBus handlers update this row in place
     * after an edit in the detail screen.
     */
    private DataBean selectedBean;
    /**
     * Read from the "isFromAlarmBox" argument, default false. It only changes how showOffline
     * looks.
     */
    private boolean isFromAlarmBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews has to run before setListeners, because setListeners attaches listeners to the
        // buttons and RecyclerView that bindViews looks up.
        View view = inflater.inflate(ResourceIds.Layout.device_module_fragment_security_layout, null);
        bindViews(view);
        setListeners();
        return view;
    }

    /**
     * These are only distinct keys for Message.what. Each one picks a branch in the handler below.
     */
    private final int MSG_LOAD_DATA = 222;
    private final int MSG_SAVE_FAILED = 100;
    private final int MSG_OFFLINE = 123232;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // Each load starts from an empty list, so rows left over from an earlier load
                    // never mix with the new results.
                    dataBeans = new ArrayList<>();
                    // Default names are stored before buildAreaData runs. buildAreaData then reads
                    // them back through getAreaName and getZoneName.
                    ensureAreaNames(device.getIp());
                    ensureZoneNames(device.getIp());
                    buildAreaData();
                    if (dataBeans != null && dataBeans.size() > 0) {
                        showList();
                        setZoneAdapterListeners();
                    } else {
                        showNoContent();
                    }
                    break;
                case MSG_SAVE_FAILED:
                    toast(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_failed);
                    break;
                case MSG_OFFLINE:
                    showOffline();
                    break;
            }
            // This runs after every message type, including save failure and offline. It stops the
            // swipe spinner and hides the progress dialog from loadDevice or armOrDisarm.
            dismissRefresh();
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts once the view exists, because the handler's results are drawn into views
        // bound in onCreateView.
        loadDevice();

    }


    private void loadDevice() {
        // Without arguments, device stays null and isFromAlarmBox stays false.
        if (getArguments() != null) {
            device = (AlarmBoxDevice) getArguments().getSerializable("device");
            isFromAlarmBox = getArguments().getBoolean("isFromAlarmBox", false);
        }
        showProgressDialog(ResourceIds.Layout.common_progressdialog_layout);

        loadData();
    }

    private void loadData(){
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                // A handle of 0 sends the offline message and returns, so none of the queries run.
                // The progress dialog is still hidden, because the handler calls dismissRefresh.
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_OFFLINE;
                    handler.sendMessage(message);
                    return;
                }

                // The handle must be set before the queries. buildAreaData reads
                // WiredDeviceManager.alarmMode, areasStatus, areaZones and bypassMode, and
                // MSG_LOAD_DATA is posted only after all four queries have run.
                WiredDeviceManager.getInstance().setLoginHandle(loginHandle);

                WiredDeviceManager.getInstance().getArmMode();

                WiredDeviceManager.getInstance().getAreasStatus();

                // This asks for the zones of areas 1 to 8, the same eight areas that
                // ensureAreaNames and ensureZoneNames walk through.
                int[] arrAreas = {1, 2, 3, 4, 5, 6, 7, 8};
                WiredDeviceManager.getInstance().getAreaZones(arrAreas, 8);

                WiredDeviceManager.getInstance().getBypassMode();

                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_LOAD_DATA;
                    handler.sendMessage(message);
                }
                hideProgressDialog();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Finds every view this fragment uses and sets up the refresh layout and the list. The list
     * gets a vertical LinearLayoutManager.
     */
    private void bindViews(View view) {
        disarmAllButton = view.findViewById(ResourceIds.Id.rtv_disarm_all);
        armAllButton = view.findViewById(ResourceIds.Id.rtv_arm_all);
        allAreaStatusLayout = view.findViewById(ResourceIds.Id.ll_all_area_status);
        offlineTextView = view.findViewById(ResourceIds.Id.error_offline_tv);
        disarmAllLayout = (LinearLayout) view.findViewById(ResourceIds.Id.ll_disarm_all);
        armAllLayout = (LinearLayout) view.findViewById(ResourceIds.Id.ll_arm_all);
        // On a tablet, the arm-all and disarm-all button groups are centred.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            adjustLayoutGravity();
        }

        offlineLayout = view.findViewById(ResourceIds.Id.ll_error_offline);
        offlineIcon = (ImageView) view.findViewById(ResourceIds.Id.iv_offline_icon);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(ResourceIds.Id.refresh_layout);
        refreshLayout.setColorSchemeResources(ResourceIds.Color2.color_common_default_main_bg);
        // A pull to refresh reloads everything through loadData. dismissRefresh stops the spinner
        // when the result message arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(ResourceIds.Id.wired_device_list);
        if (adapter == null) {
            adapter = new SecurityAdapter(ResourceIds.Layout.adapter_security);
        }
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void adjustLayoutGravity() {
        disarmAllLayout.setGravity(Gravity.CENTER);
        armAllLayout.setGravity(Gravity.CENTER);
    }

    private void setListeners() {
        disarmAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disarm-all passes arm type 4 and arm-all passes 1. armOrDisarm puts the value
                // into emArmType without changing it.
                armOrDisarm(4);
            }
        });
        armAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                armOrDisarm(1);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.d("dy2///////////: " + dy);
                // Pull to refresh is enabled only while the first attached child's top is at or
                // below the list's top edge, which is when the list is scrolled to its start. An
                // empty list gives top 0, so refresh stays enabled.
                int top = 0;
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    top = 0;
                } else {
                    top = recyclerView.getChildAt(0).getTop();
                }
                refreshLayout.setEnabled(top >= 0);
            }
        });
    }

    /**
     * Sends a single arm mode request for every row in the adapter. On success it reloads, and on
     * failure it shows a toast through MSG_SAVE_FAILED.
     */
    private void armOrDisarm(final int armType){
        showProgressDialog(ResourceIds.Layout.common_progressdialog_layout);
        // The area numbers are copied on the calling thread before the background task starts.
        // Each row's 0-based position becomes a 1-based area number, so rows at positions 0 and 2
        // send areas 1 and 3.
        final int areaCount = adapter.getDataSize();
        final int[] areaNos = new int[adapter.getData().size()];
        for (int i = 0; i < areaNos.length; i++) {
            areaNos[i] = ((DataBean) adapter.getItem(i)).getPosition() + 1;
        }
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                NET_IN_SET_ALARMMODE net_in_set_alarmmode = new NET_IN_SET_ALARMMODE();
                net_in_set_alarmmode.nAreaNum = areaCount;
                net_in_set_alarmmode.emArmType = armType;
                // The stored password for the device id is converted to bytes with the platform
                // default charset and copied into the start of szPwd.
                String psd = DeviceManager.instance().getCurrentDevicePSD(device.getId());
                byte[] psdByte = psd.getBytes();
                System.arraycopy(psdByte, 0, net_in_set_alarmmode.szPwd, 0, psdByte.length);
                for (int i = 0; i < areaNos.length; i++) {
                    net_in_set_alarmmode.arrAreas[i] = areaNos[i];
                }

                // On success, loadData runs again so the list shows the new arm states.
                boolean result = WiredDeviceManager.getInstance().setArmMode(net_in_set_alarmmode);
                if (result) {
                    loadData();
                } else {
                    handler.sendEmptyMessage(MSG_SAVE_FAILED);
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    //刷新数据监听
    private void setZoneAdapterListeners() {
        // Gives the adapter the rows built in this load. Tapping a row stores it as selectedBean
        // and opens ZonesAboutActivity with the device and that row.
        adapter.setData(dataBeans);
        adapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                intent.setClass(mContext, ZonesAboutActivity.class);
                intent.putExtra("device", device);
                selectedBean = (DataBean) adapter.getItem(position);
                intent.putExtra("zonesAbout", selectedBean);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the main thread through EventBus. It applies the value from IndexHolder as the arm
     * state of the row last opened, then redraws the list. Nothing happens if no row has been
     * opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexHolder indexHolder) {
        if (indexHolder == null) {
            return;
        }
        if (selectedBean != null) {
            selectedBean.setParentArmingState(indexHolder.getValue());
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceManagerCommonEvent deviceManagerCommonEvent) {
        // A zone rename changes names inside many child rows, so a full reload is done. An area
        // rename only patches selectedBean with the "parentAreaName" value from the event bundle.
        if ("modify_wired_alarm_device_zone_name".equals(deviceManagerCommonEvent.getCode())) {
            loadData();
        } else  if ("modify_wired_alarm_device_area_name".equals(deviceManagerCommonEvent.getCode())) {
            Bundle bundle = deviceManagerCommonEvent.getBundle();
            String parentAreaName = bundle.getString("parentAreaName");
            if (selectedBean != null) {
                selectedBean.setParentAreaName(parentAreaName);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 with RESULT_OK reloads the list. Request code 1223 with RESULT_OK
        // passes the returned "device" and "gid" (default -1) to the parent fragment, but only
        // when that parent is an AlarmBoxFragment and data is present.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            loadData();
        }
        if(requestCode==1223&&resultCode==Activity.RESULT_OK){
            Fragment fragment=getParentFragment();
            if(fragment instanceof AlarmBoxFragment && data != null){
                ((AlarmBoxFragment)fragment).playDevice((Device)data.getSerializableExtra("device"),data.getIntExtra("gid",-1));
            }
        }
    }

    /**
     * Shows the list and the all-area arm and disarm controls, and hides the offline/empty layout.
     */
    private void showList() {
        offlineLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        allAreaStatusLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the offline layout to show an empty state: the no-content image without the offline
     * text, and the list and all-area controls hidden.
     */
    private void showNoContent() {
        offlineLayout.setVisibility(View.VISIBLE);
        offlineIcon.setVisibility(View.VISIBLE);
        offlineIcon.setImageResource(ResourceIds.Drawable2.common_no_content_image_bg);
        offlineTextView.setVisibility(View.GONE);
        allAreaStatusLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Makes one DataBean per entry of areasStatus.stuAreaStatus, using the same index into
     * alarmMode.stuArmMode and areaZones.stuAreaInfo. Each zone of an area becomes a ChildBean
     * with its name, state text, bypass text and linked IPC name.
     */
    private void buildAreaData() {
        ArrayList<DataBean.ChildBean> childBeans = null;
        for (int areaI = 0; areaI < WiredDeviceManager.areasStatus.stuAreaStatus.length; areaI++) {
            DataBean dataBean = new DataBean();

            childBeans = new ArrayList<>();
            dataBean.setPosition(areaI);
            dataBean.setParentAreaName(getAreaName(device.getIp(), areaI));
            dataBean.setParentArmingState(WiredDeviceManager.alarmMode.stuArmMode[areaI].emArmState);
            dataBean.setParentTotalZoneNum(WiredDeviceManager.areaZones.stuAreaInfo[areaI].nZoneRet);

            // Areas that report zero zones are skipped and never added, so row positions can have
            // gaps. The rows for areas 0 and 2 keep positions 0 and 2.
            if (dataBean.getParentTotalZoneNum() == 0) {
                continue;
            }

            int openZoneCount = getZoneOpenCount(areaI);
            dataBean.setParentZoneOpenNum(openZoneCount);

            if (WiredDeviceManager.areaZones.stuAreaInfo[areaI].nZoneRet > 0) {
                for (int zoneI = 0; zoneI < WiredDeviceManager.areaZones.stuAreaInfo[areaI].nZoneRet; zoneI++) {
                    DataBean.ChildBean childBean = new DataBean.ChildBean();
                    // Zone numbers from arrZones are 1-based. The bypass mode list is 0-based, so
                    // zone 5 reads arrModes[4].
                    int zoneIndex = WiredDeviceManager.areaZones.stuAreaInfo[areaI].arrZones[zoneI];
                    childBean.setChildZoneName(getZoneName(device.getIp(), zoneIndex));
                    childBean.setChildZoneState(getZoneStateText(getZoneStatus(areaI, zoneIndex)));
                    childBean.setChildZoneBypassState(getBypassStateText(WiredDeviceManager.bypassMode.arrModes[zoneIndex - 1]));
                    childBean.setChildZoneRelativeIPC(getZoneIpcName(device.getIp(), zoneIndex));

                    // The child row stores the 1-based area number, while its parent DataBean
                    // keeps the 0-based position.
                    childBean.setAreaNo(areaI + 1);
                    childBean.setChildZoneNum(zoneIndex);

                    childBeans.add(childBean);
                }
                dataBean.setChildBeanArrayList(childBeans);
            }

            dataBeans.add(dataBean);
        }
    }

    /**
     * Stops the swipe spinner only if it is running, then always hides the progress dialog.
     */
    private void dismissRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        hideProgressDialog();
    }

    /**
     * The offline text is always shown. The alarm box image and hidden area controls are used only
     * when the screen was opened from the alarm box. Otherwise the icon is hidden and the all-area
     * layout keeps its current visibility.
     */
    private void showOffline() {
        recyclerView.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.VISIBLE);
        offlineTextView.setVisibility(View.VISIBLE);
        if (isFromAlarmBox) {
            allAreaStatusLayout.setVisibility(View.GONE);
            offlineIcon.setVisibility(View.VISIBLE);
            offlineIcon.setImageResource(ResourceIds.Drawable2.alarmbox_body_outline_n);
        } else {
            offlineIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the zones with status 1 in the status entries whose 1-based nArea matches this
     * 0-based index. For index 2, only entries with nArea 3 are counted. Entries with no zones are
     * skipped.
     */
    public int getZoneOpenCount(int areaIndex) {
        int count = 0;
        for (int areaI = 0; areaI < WiredDeviceManager.areasStatus.stuAreaStatus.length; areaI++) {
            if (WiredDeviceManager.areasStatus.stuAreaStatus[areaI].nZoneRet > 0) {
                if (WiredDeviceManager.areasStatus.stuAreaStatus[areaI].nArea == areaIndex  + 1) {
                    for (int zoneI = 0; zoneI < WiredDeviceManager.areasStatus.stuAreaStatus[areaI].nZoneRet; zoneI++) {
                        int status = WiredDeviceManager.areasStatus.stuAreaStatus[areaI].stuZoneStatus[zoneI].emStatus;
                        // 1: zone open
                        if (status == 1) {
                            count += 1;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns the emStatus of the first zone whose nIndex equals the zone number, within the
     * matching area's status entry.
     */
    public int getZoneStatus(int areaIndex, int zoneIndex) {
        int status = 0;
        for (int areaI = 0; areaI < WiredDeviceManager.areasStatus.stuAreaStatus.length; areaI++) {
            if (WiredDeviceManager.areasStatus.stuAreaStatus[areaI].nZoneRet > 0) {
                if (WiredDeviceManager.areasStatus.stuAreaStatus[areaI].nArea == areaIndex + 1) {
                    for (int zoneI = 0; zoneI < WiredDeviceManager.areasStatus.stuAreaStatus[areaI].nZoneRet; zoneI++) {
                        if (WiredDeviceManager.areasStatus.stuAreaStatus[areaI].stuZoneStatus[zoneI].nIndex == zoneIndex ) {
                            status = WiredDeviceManager.areasStatus.stuAreaStatus[areaI].stuZoneStatus[zoneI].emStatus;
                            return status;
                        }
                    }
                }
            }
        }
        // When no matching zone is found, the result is 0, which getZoneStateText turns into the
        // unknown-state text.
        return status;
    }

    /**
     * Area names are stored in the file "WIRED_ALARM_DEVICE_AREA_" + ip under 1-based keys. Index
     * 0 reads key "WIRED_ALARM_DEVICE_AREA_1", and if that key is empty it is set to "Area1"
     * before being returned.
     */
    public String getAreaName(String ip, int areaIndex) {
        if (getActivity() == null) {
            return "";
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + ip, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return "";
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getString("WIRED_ALARM_DEVICE_AREA_" + (areaIndex + 1), "").equals("")) {
            editor.putString("WIRED_ALARM_DEVICE_AREA_" + (areaIndex + 1), "Area" + (areaIndex + 1));
        }
        // The commit runs on every call, even when nothing was changed. The value returned below
        // is read after the default has been written.
        editor.commit();
        return sharedPreferences.getString("WIRED_ALARM_DEVICE_AREA_" + (areaIndex + 1), "");
    }

    /**
     * Writes default names "Area1" to "Area8" into the per-IP area file for any area that has no
     * name yet. Names the user has already set are kept.
     */
    public void ensureAreaNames(String ip) {
        if (getActivity() == null) {
            return;
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + ip, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int areaI = 0; areaI < 8; areaI++) {
            if (sharedPreferences.getString("WIRED_ALARM_DEVICE_AREA_" + (areaI + 1), "").equals("")) {
                editor.putString("WIRED_ALARM_DEVICE_AREA_" + (areaI + 1), "Area" + (areaI + 1));
            }
        }
        editor.commit();
    }

    /**
     * Zone names are stored in the file "WIRED_ALARM_DEVICE_ZONE_" + ip under the zone number.
     * Zone 5 uses key "WIRED_ALARM_DEVICE_ZONE_NAME_5" and defaults to "Zone5".
     */
    public String getZoneName(String ip, int zoneIndex) {
        if (getActivity() == null) {
            return "";
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return "";
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneIndex, "").equals("")) {
            editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneIndex, "Zone" + zoneIndex);
        }
        editor.commit();
        return sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneIndex, "");
    }

    /**
     * Reads the IPC name linked to a zone from the same per-IP zone file. No default is written,
     * so an unlinked zone gives an empty string.
     */
    public String getZoneIpcName(String ip, int zoneIndex) {
        if (getActivity() == null) {
            return "";
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return "";
        }
        return sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneIndex, "");
    }

    /**
     * For each zone listed in areaZones.stuAreaInfo entries 0 to 7, writes a default "Zone" +
     * number name if none is stored. All the writes go in one commit.
     */
    public void ensureZoneNames(String ip) {
        if (getActivity() == null) {
            return;
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int areaI = 0; areaI < 8; areaI++) {
            if (WiredDeviceManager.areaZones.stuAreaInfo[areaI].nZoneRet > 0) {
                for (int zoneI = 0; zoneI < WiredDeviceManager.areaZones.stuAreaInfo[areaI].nZoneRet; zoneI++) {
                    int zoneIndex = WiredDeviceManager.areaZones.stuAreaInfo[areaI].arrZones[zoneI];
                    if (sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneIndex, "").equals("")) {
                        editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneIndex, "Zone" + zoneIndex);
                    }
                }
            }
        }
        editor.commit();
    }

    /**
     * Turns a zone status from 0 to 4 into its localised text. Any other value, or a detached
     * fragment, gives an empty string.
     */
    public String getZoneStateText(int status) {
        if (getActivity() == null) {
            return "";
        }
        String statusString = "";
        switch (status) {
            case 0:
                statusString = getResources().getString(ResourceIds.DeviceModuleStrings.zone_state_unknown);
                break;
            case 1:
                statusString = getResources().getString(ResourceIds.DeviceModuleStrings.zone_state_open);
                break;
            case 2:
                statusString = getResources().getString(ResourceIds.DeviceModuleStrings.zone_state_tamper);
                break;
            case 3:
                statusString = getResources().getString(ResourceIds.DeviceModuleStrings.zone_state_antimask);
                break;
            case 4:
                statusString = getResources().getString(ResourceIds.DeviceModuleStrings.zone_state_shortcircuit);
                break;
        }
        return statusString;
    }

    /**
     * Turns a bypass mode from 1 to 5 into its localised text. Mode 0, any other value, or a
     * detached fragment gives an empty string.
     */
    public String getBypassStateText(int mode) {
        if (getActivity() == null) {
            return "";
        }
        String text = "";
        switch (mode) {
            case 1:
                text = getResources().getString(ResourceIds.DeviceModuleStrings.bypass_state_off);
                break;
            case 2:
                text = getResources().getString(ResourceIds.DeviceModuleStrings.bypass_state_active);
                break;
            case 3:
                text = getResources().getString(ResourceIds.DeviceModuleStrings.bypass_state_bypassed);
                break;
            case 4:
                text = getResources().getString(ResourceIds.DeviceModuleStrings.bypass_state_isolated);
                break;
            case 5:
                text = getResources().getString(ResourceIds.DeviceModuleStrings.bypass_state_test);
                break;
        }
        return text;
    }

}
