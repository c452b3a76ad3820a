/*
 * Shows one alarm area of a wired alarm box: its title, its zone list and four arming buttons.
 * From here the user changes the area's arming mode or opens the area and zone editors. The device
 * and the area's DataBean arrive as Intent extras in initData, and the zone list is the area's own
 * child list, so edits made on return from the zone editor change that bean in place. An arming
 * press runs the SDK call on a new thread, and the outcome comes back through the Handler, which
 * redraws the buttons and closes the progress dialog on the main thread.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.mm.android.devicemodule.ResourceIds.Drawable2;
import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.ResourceIds.Id;
import com.mm.android.devicemodule.ResourceIds.Layout;
import com.mm.android.devicemodule.devicemanager_phone.event.IndexHolder;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyAreaConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter.ChildZoneAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ZonesAboutActivity extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleText;
    private ListView zonesList;
    private ChildZoneAdapter zoneAdapter;
    private Button totalButton, p1Button, p2Button, disarmButton;
    /**
     * Set once in initData from the launching Intent; zoneBeans is the same list object areaData
     * holds, so it is null when the area has no child list.
     */
    Device device;
    DataBean areaData;
    ArrayList<DataBean.ChildBean> zoneBeans;
    /**
     * Local arming state (1 to 6, as listed in DataBean) chosen in onClick before a command is
     * sent; the worker thread reads it after the SDK call returns to post the event and redraw the
     * buttons.
     */
    private int armMode;
    /**
     * Message codes: updateWhat carries the new arming state in arg1, failWhat carries nothing.
     */
    private final int updateWhat = 100;
    private final int failWhat = 101;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case updateWhat:
                    updateArmingState(msg.arg1);
                    break;
                case failWhat:
                    Toast.makeText(ZonesAboutActivity.this,
                            DeviceModuleStrings.setareaconfig_failed, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs for both message codes, so the dialog opened in sendArmCommand closes whether
            // the call succeeded or failed.
            hideProgressDialog();
        }
    };

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(Layout.device_module_fragment_zones_about_layout);
    }

    @Override
    protected void initView() {
        //相关初始化数据
        ImageView titleLeftView = (ImageView) findViewById(Id.title_left_image);
        titleLeftView.setBackgroundResource(Drawable2.title_btn_back);
        titleLeftView.setOnClickListener(this);
        ImageView titleRightView = (ImageView) findViewById(Id.title_right_image);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setBackgroundResource(Drawable2.common_nav_setting_n);
        titleRightView.setOnClickListener(this);
        titleText = (TextView) findViewById(Id.title_center);
        zonesList = (ListView) findViewById(Id.zones_list);
        zonesList.setOnItemClickListener(this);

        totalButton = (Button) findViewById(Id.total_btn);
        p1Button = (Button) findViewById(Id.p1_btn);
        p2Button = (Button) findViewById(Id.p2_btn);
        disarmButton = (Button) findViewById(Id.disarm_btn);

        totalButton.setOnClickListener(this);
        p1Button.setOnClickListener(this);
        p2Button.setOnClickListener(this);
        disarmButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        zoneAdapter = new ChildZoneAdapter(ZonesAboutActivity.this, Layout.device_module_zone_item);
        device = (Device) getIntent().getSerializableExtra("device");
        areaData = (DataBean) getIntent().getSerializableExtra("zonesAbout");
        // When this is null the adapter gets no data but is still attached below.
        zoneBeans = areaData.getChildBeanArrayList();
        // Selects the buttons from the state the caller passed in, and also writes that same value
        // back into areaData.
        updateArmingState(areaData.getParentArmingState());
        if (null != zoneBeans) {
            zoneAdapter.setData(zoneBeans);
        }
        zonesList.setAdapter(zoneAdapter);
        // The title comes from stored names, not from parentAreaName; with no stored name it is an
        // empty string.
        titleText.setText(loadAreaName(device.getIp(), areaData.getPosition()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) { //从ModifyArea界面返回
            if (resultCode == RESULT_OK) { //刷新界面
                // Rereads the name from preferences rather than from the result Intent, then
                // copies it into areaData so the bean matches the title.
                String areaName = loadAreaName(device.getIp(), areaData.getPosition());
                titleText.setText(areaName);
                areaData.setParentAreaName(areaName);
            }
        } else if (requestCode == 11) {//从ModifyZone界面返回,刷新某一项Zone
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Only the zone number of the returned bean is used; name and bypass state are
                    // reread from preferences and WiredDeviceManager rather than taken from it.
                    DataBean.ChildBean dataBean = (DataBean.ChildBean) data.getSerializableExtra("resultDataBean");
                    String associatedChannel = data.getStringExtra("aboutChannel");
                    // 找到对应的ChildZone
                    for (int i = 0; i < zoneBeans.size(); i++) {
                        if (zoneBeans.get(i).getChildZoneNum() == dataBean.getChildZoneNum()) {
                            // 通过返回的ChildBean中的ZoneNum确定是哪一项
                            // 更新该项的 name、bypass、RelativeIPC
                            zoneBeans.get(i).setChildZoneName(loadZoneName(device.getIp(), zoneBeans.get(i).getChildZoneNum()));
                            // Zone numbers are 1-based while arrModes is 0-based, so zone 3 reads
                            // arrModes[2]; the int mode is turned into display text by
                            // getBypassStateText.
                            zoneBeans.get(i).setChildZoneBypassState(getBypassStateText(WiredDeviceManager.bypassMode.arrModes[zoneBeans.get(i).getChildZoneNum()-1]));
                            // An empty or missing channel falls back to the no-linked-IPC text.
                            if (StringUtils.notNullNorEmpty(associatedChannel)) {
                                zoneBeans.get(i).setChildZoneRelativeIPC(associatedChannel);
                            } else {
                                zoneBeans.get(i).setChildZoneRelativeIPC(getString(DeviceModuleStrings.no_linked_ipc));
                            }
                        }
                    }
                    zoneAdapter.setData(zoneBeans);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ZonesAboutActivity.this, ModifyZoneConfigActivity.class);
        // 把选中的 ZoneBean 和 device 传递进去
        Bundle bundle = new Bundle();
        // The row position is used as an index into zoneBeans, the list given to the adapter in
        // initData.
        bundle.putSerializable("dataBean", zoneBeans.get(position));
        bundle.putSerializable("alarmBoxInfo", device);
        intent.putExtras(bundle);
        // Request code 11 routes the result to the zone branch of onActivityResult.
        startActivityForResult(intent, 11);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Id.title_left_image) {
            finish();
        } else if (id == Id.title_right_image) {//跳转到 ModifyArea  activity
            Intent intent = new Intent(ZonesAboutActivity.this, ModifyAreaConfigActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            bundle.putSerializable("dataBean", areaData);
            intent.putExtras(bundle);
            // Request code 10 routes the result to the area branch of onActivityResult.
            startActivityForResult(intent, 10);
        } else if (id == Id.total_btn) {//总布防
            // Pressing a button that is already selected sends nothing.
            if (totalButton.isSelected()) return;
            // Total Arm is local state 1 and command type 1.
            armMode = 1;
            sendArmCommand(1);
        } else if (id == Id.p1_btn) {//PA1
            // PA1 cannot be chosen while Total Arm is shown; the user gets a tip instead of a
            // command.
            if (totalButton.isSelected()) {
                showToast(DeviceModuleStrings.alarm_disalarm_tip);
                return;
            } else {
                if (p1Button.isSelected()) return;
            }
            // PA1 adds to an active PA2: with PA2 selected the new local state is 4 (PA1+PA2),
            // otherwise 2, while the command type sent is 2 in both cases.
            if (p2Button.isSelected()) {
                armMode = 4;
            } else {
                armMode = 2;
            }
            sendArmCommand(2);
        } else if (id == Id.p2_btn) {//PA2
            if (totalButton.isSelected()) {
                showToast(DeviceModuleStrings.alarm_disalarm_tip);
                return;
            } else {
                if (p2Button.isSelected()) return;
            }
            // Mirror of the PA1 case: state 4 if PA1 is already selected, otherwise 3; command
            // type 3 either way.
            if (p1Button.isSelected()) {
                armMode = 4;
            } else {
                armMode = 3;
            }
            sendArmCommand(3);
        } else if (id == Id.disarm_btn) {//撤防
            if (disarmButton.isSelected()) return;
            // Disarm is local state 6 but command type 4, because commands use the numbers 1 to 4
            // while states use 1 to 6.
            armMode = 6;
            sendArmCommand(4);
        }
    }

    /**
     * Area names are stored per device IP and keyed by the 1-based area number, so position 0
     * reads the key ending in 1; returns an empty string when no name is stored.
     */
    public String loadAreaName(String deviceIp, int num) {
        SharedPreferences sp = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + deviceIp, Context.MODE_PRIVATE);
        return sp.getString("WIRED_ALARM_DEVICE_AREA_" + (num + 1), "");
    }

    /**
     * Unlike loadAreaName, zoneNo is used as given, since zone numbers are already 1-based.
     */
    public String loadZoneName(String deviceIp, int zoneNo) {
        SharedPreferences spZone = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + deviceIp, Context.MODE_PRIVATE);
        return spZone.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNo, "");
    }

    /**
     * 获取Bypass状态描述信息
     */
    public String getBypassStateText(int state) {
        // Maps bypass modes 1 to 5 to off, active, bypassed, isolated and test text; any other
        // value yields this empty string.
        String bypassStateText = "";
        switch (state) {
            case 1:
                bypassStateText = getResources().getString(DeviceModuleStrings.bypass_state_off);
                break;
            case 2:
                bypassStateText = getResources().getString(DeviceModuleStrings.bypass_state_active);
                break;
            case 3:
                bypassStateText = getResources().getString(DeviceModuleStrings.bypass_state_bypassed);
                break;
            case 4:
                bypassStateText = getResources().getString(DeviceModuleStrings.bypass_state_isolated);
                break;
            case 5:
                bypassStateText = getResources().getString(DeviceModuleStrings.bypass_state_test);
                break;
        }
        return bypassStateText;
    }

    /**
     * Called on the main thread: shows the wait dialog, then makes the blocking SDK call on a new
     * thread. The outcome is reported only through the Handler, so callers set armMode before
     * calling.
     */
    private void sendArmCommand(final int armType) {
        showProgressDialog(getString(DeviceModuleStrings.common_msg_wait), false);
        //布防操作放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                NET_IN_SET_ALARMMODE inModeInfo = new NET_IN_SET_ALARMMODE();
                // One area goes in arrAreas, given as the 1-based form of areaData's 0-based
                // position, so position 0 arms area 1.
                inModeInfo.nAreaNum = 1;
                inModeInfo.emArmType = armType;
                byte[] deviceKey = DeviceManager.instance().getCurrentDevicePSD(device.getId()).getBytes();//设备密码不能为空
                // The password bytes fill the start of szPwd; the rest of the buffer keeps its
                // initial content.
                System.arraycopy(deviceKey, 0, inModeInfo.szPwd, 0, deviceKey.length);
                inModeInfo.arrAreas[0] = areaData.getPosition() + 1;
                boolean result = WiredDeviceManager.getInstance().setArmMode(inModeInfo);
                if (result) {
                    // On success the new local state goes first to EventBus subscribers and then
                    // to the Handler, which redraws the buttons on the main thread.
                    EventBus.getDefault().post(new IndexHolder(armMode));
                    sendUpdateMessage(armMode);
                } else {
                    sendFailMessage();
                }
            }
        }).start();
    }

    private void sendFailMessage() {
        // obtainMessage returns a Message already targeted at this handler.
        Message msg = handler.obtainMessage();
        msg.what = failWhat;
        handler.sendMessage(msg);
    }

    private void sendUpdateMessage(int armingState) {
        Message msg = handler.obtainMessage();
        msg.what = updateWhat;
        msg.arg1 = armingState;
        handler.sendMessage(msg);
    }

    /**
     * Stores the state in areaData before redrawing, so a later area-editor launch gets the
     * current value. These selection flags are what onClick checks to block repeat presses. One
     * button is selected per state except state 4, which selects PA1 and PA2; state 5 looks the
     * same as Total Arm, and an unknown value is stored but leaves the buttons as they were.
     */
    private void updateArmingState(int armingState) {
        //更新布撤防状态
        areaData.setParentArmingState(armingState);
        switch (armingState) {
            case 1:// 全部防区武装	 1
                totalButton.setSelected(true);
                p1Button.setSelected(false);
                p2Button.setSelected(false);
                disarmButton.setSelected(false);
                break;
            case 2:// PA1    2
                totalButton.setSelected(false);
                p1Button.setSelected(true);
                p2Button.setSelected(false);
                disarmButton.setSelected(false);
                break;
            case 3:// PA2  3
                totalButton.setSelected(false);
                p1Button.setSelected(false);
                p2Button.setSelected(true);
                disarmButton.setSelected(false);
                break;
            case 4:// PA1+PA2  4
                totalButton.setSelected(false);
                p1Button.setSelected(true);
                p2Button.setSelected(true);
                disarmButton.setSelected(false);
                break;
            case 5: // Alarm Arm 5
                totalButton.setSelected(true);
                p1Button.setSelected(false);
                p2Button.setSelected(false);
                disarmButton.setSelected(false);
                break;
            case 6: // 撤防  6
                totalButton.setSelected(false);
                p1Button.setSelected(false);
                p2Button.setSelected(false);
                disarmButton.setSelected(true);
                break;
        }
    }
}
