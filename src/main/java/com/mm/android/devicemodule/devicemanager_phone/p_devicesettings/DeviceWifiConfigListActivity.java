/*
 * Lists the Wi-Fi networks a device scans and lets the user move the device onto one, returning
 * the outcome to the caller through result codes. WifiListPresenter runs scanWifi at start and on
 * refresh. It then calls showWifiStatus to pick which of five panels shows, showWifiConnecting for
 * the current network, and showWifiList for the rows. Tapping an OPEN network asks the presenter
 * to connect directly, while any other network opens DeviceWifiPwdActivity under request 303,
 * whose 302 result is passed on. The caller gets 302 with curWifiInfo after a connection, 301
 * after a re-add from the offline panel, and 305 with the presenter's current network on back.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiListContract;
import com.mm.android.devicemodule.devicemanager_phone.adapter.WifiListAdapter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class DeviceWifiConfigListActivity<T extends WifiListContract.WifiListPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, AdapterView.OnItemClickListener, WifiListContract.WifiListView {
    /**
     * Together with wifiListLayout, these are the panels showWifiStatus switches so that only one
     * is visible at a time.
     */
    private View errorView;
    private View emptyView;
    private View offlineView;
    private View noWifiView;

    private View wifiListLayout;
    private TextView curWifiText;
    private View curWifiStateLayout;
    private TextView selectedWifiNameText;
    private ImageView selectedWifiLock;
    private ListView wifiListView;
    /**
     * Created lazily by the first showWifiList and reused on later scans.
     */
    private WifiListAdapter wifiAdapter;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_device_function_wifi_config_list);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        leftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView rightText = (TextView) findViewById(ResourceIds.Id.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getResources().getString(ResourceIds.DeviceModuleStrings.device_add_onlien_no_wifi_refresh));
        rightText.setOnClickListener(this);

        ((TextView) findViewById(ResourceIds.Id.title_center)).setText(ResourceIds.DeviceModuleStrings.smartconfig_step1);

        TextView reconfigText = (TextView) findViewById(ResourceIds.Id.wifi_config_device_offline_reconfig);
        // Underlines the reconfigure link inside the offline panel.
        reconfigText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reconfigText.setOnClickListener(this);

        this.errorView = findViewById(ResourceIds.Id.wifi_config_wifi_error);
        this.emptyView = findViewById(ResourceIds.Id.wifi_config_wifi_empty);
        this.offlineView = findViewById(ResourceIds.Id.wifi_config_device_offline);
        this.wifiListLayout = findViewById(ResourceIds.Id.wifi_config_wifi_list_layout);

        this.selectedWifiNameText = (TextView) findViewById(ResourceIds.Id.selected_wifi_name);
        this.selectedWifiLock = (ImageView) findViewById(ResourceIds.Id.selected_wifi_right_lock);
        this.wifiListView = (ListView) findViewById(ResourceIds.Id.select_wifi_list);
        this.wifiListView.setOnItemClickListener(this);

        this.curWifiText = (TextView) findViewById(ResourceIds.Id.cur_wifi_text);
        this.curWifiStateLayout = findViewById(ResourceIds.Id.cur_wifi_state_layout);
        this.noWifiView = findViewById(ResourceIds.Id.wifi_config_phone_no_wifi);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new com.mm.android.devicemodule.devicemanager_base.mvp.presenter.WifiListPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The scan starts only after the presenter has the intent data; the refresh button repeats
        // the same call.
        mPresenter.scanWifi(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.Id.title_left_image) {
            finishWithCurrentWifi();
        } else if (id == ResourceIds.Id.title_right_image || id == ResourceIds.Id.title_right_text) {
            mPresenter.scanWifi(this);
        } else if (id == ResourceIds.Id.wifi_config_device_offline_reconfig) {
            // Opens the add-device flow with addWay 104 and the presenter's device entity, under
            // request 300, so that its 301 result also closes this screen.
            ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", 104)
                    .withSerializable("deviceEntity", mPresenter.getDeviceEntity()).navigation(DeviceWifiConfigListActivity.this, 300);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to finishWithCurrentWifi without calling super, so the caller gets 305 rather
        // than the default cancel.
        finishWithCurrentWifi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relays child results: 301 from the add-device flow, and 302 with its data from the
        // password screen; a 302 without data, or any other pair, leaves this screen open.
        if (requestCode == 300 && resultCode == 301) {
            setResult(301);
            finish();
        } else if (requestCode == 303 && resultCode ==302 ){
            if (data != null) {
                setResult(302,data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 0: list, 1: scan error, 2: no networks found, 3: device offline, 4: phone without Wi-Fi
    @Override
    public void showWifiStatus(int state) {
        // A state outside 0 to 4 matches no case and leaves the panels as they were.
        switch (state) {
            case 0:
                this.wifiListLayout.setVisibility(View.VISIBLE);
                this.errorView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.GONE);
                this.offlineView.setVisibility(View.GONE);
                this.noWifiView.setVisibility(View.GONE);
                break;

            case 1:
                this.wifiListLayout.setVisibility(View.GONE);
                this.errorView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                this.offlineView.setVisibility(View.GONE);
                this.noWifiView.setVisibility(View.GONE);
                break;

            case 2:
                this.wifiListLayout.setVisibility(View.GONE);
                this.errorView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
                this.offlineView.setVisibility(View.GONE);
                this.noWifiView.setVisibility(View.GONE);
                break;

            case 3:
                this.wifiListLayout.setVisibility(View.GONE);
                this.errorView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.GONE);
                this.offlineView.setVisibility(View.VISIBLE);
                this.noWifiView.setVisibility(View.GONE);
                break;

            case 4:
                this.wifiListLayout.setVisibility(View.GONE);
                this.errorView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.GONE);
                this.offlineView.setVisibility(View.GONE);
                this.noWifiView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showWifiConnecting(String name, boolean connected) {
        // An empty name hides the current-network row; any non-empty name shows it along with the
        // lock icon.
        if (name.isEmpty()) {
            this.curWifiText.setVisibility(View.GONE);
            this.curWifiStateLayout.setVisibility(View.GONE);
        } else {
            this.curWifiText.setVisibility(View.VISIBLE);
            this.curWifiStateLayout.setVisibility(View.VISIBLE);
            this.selectedWifiNameText.setText(name);
            this.selectedWifiLock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWifiList(List<WifiInfo> wifis) {
        if (this.wifiAdapter == null) {
            this.wifiAdapter = new WifiListAdapter(this, ResourceIds.Layout.device_module_wifi_config_item);
        }
        // setData and then setAdapter rebind the list each time, so a new scan replaces every row.
        this.wifiAdapter.setData(wifis);
        this.wifiListView.setAdapter(this.wifiAdapter);
    }

    public void finishWithCurrentWifi() {
        Intent data = new Intent();
        // Carries whatever getCurrentWifi returns, under code 305 so the caller can tell it apart
        // from the 302 of a connection.
        data.putExtra("curWifiInfo", this.mPresenter.getCurrentWifi());
        setResult(305, data);
        finish();
    }

    @Override
    public void showCurrentWifi(CurWifiInfo info) {
        // Ends with 302 and the curWifiInfo key, the same code and key that DeviceWifiPwdActivity
        // uses in showWifiInfo.
        Intent data = new Intent();
        data.putExtra("curWifiInfo", info);
        setResult(302, data);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WifiInfo wifiInfo = (WifiInfo) wifiAdapter.getItem(position);
        // Auth "OPEN" in any letter case needs no password, so the presenter connects at once;
        // other auth values go through the password screen under request 303.
        if ("OPEN".equalsIgnoreCase(wifiInfo.getAuth())) {
            this.mPresenter.connectWifi(wifiInfo);
        } else {
            Intent intent = new Intent(this, DeviceWifiPwdActivity.class);
            intent.putExtra("wifiInfo", wifiInfo);
            intent.putExtra("deviceEntity", this.mPresenter.getDeviceEntity());
            startActivityForResult(intent, 303);
        }
    }
}
