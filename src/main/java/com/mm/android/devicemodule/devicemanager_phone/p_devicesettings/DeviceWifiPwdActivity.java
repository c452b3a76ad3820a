/*
 * Asks for the password of a chosen Wi-Fi network and hands it to WifiConnectPresenter to join.
 * The join button stays disabled and dimmed to half opacity until the field holds text. saveWifi
 * is called on join, and the entry is read back through getWifiName. showWifiInfo ends the screen
 * with 302 and curWifiInfo, which DeviceWifiConfigListActivity forwards to its own caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiNameContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.WifiConnectPresenter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class DeviceWifiPwdActivity<T extends WifiNameContract.WifiNamePresenter> extends BaseMvpActivity<T> implements TextWatcher, View.OnClickListener,WifiNameContract.WifiNameView {

    private TextView curWifiText;
    private TextView joinButton;
    private ClearPasswordEditText passwordEdit;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_device_function_wifi_pwd);
    }

    @Override
    protected void initView() {
        View leftTextView = findViewById(ResourceIds.Id.title_left_image);
        leftTextView.setOnClickListener(this);

        this.joinButton = (TextView) findViewById(ResourceIds.Id.title_right_join);
        this.joinButton.setOnClickListener(this);
        // Starts disabled at half alpha because the field is empty; onTextChanged keeps the button
        // in step with the text.
        this.joinButton.setEnabled(false);
        this.joinButton.setAlpha(0.5f);

        this.curWifiText = (TextView) findViewById(ResourceIds.Id.set_wifi_cur_wifi);
        this.passwordEdit = (ClearPasswordEditText) findViewById(ResourceIds.Id.set_wifi_pwd);
        this.passwordEdit.setNeedEye(true);
        this.passwordEdit.addTextChangedListener(this);
        this.passwordEdit.setFocusable(true);
        this.passwordEdit.setFocusableInTouchMode(true);
        // Focus goes to the password field so typing can start at once.
        this.passwordEdit.requestFocus();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new WifiConnectPresenter(this);
    }

    @Override
    protected void initData() {
        // The wifiInfo and deviceEntity extras put by DeviceWifiConfigListActivity reach the
        // presenter here.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.Id.title_left_image) {
            finish();
        } else if (id == ResourceIds.Id.title_right_join) {
            mPresenter.saveWifi();
        }
    }

    @Override
    public void setWifiName(String name) {
        this.curWifiText.setText(name);
    }

    // Returns the entered Wi-Fi password
    @Override
    public String getWifiName() {
        // The entry is trimmed, so a field of only spaces enables the join button yet yields an
        // empty string here.
        return this.passwordEdit.getText().toString().trim();
    }

    @Override
    public void showWifiInfo(CurWifiInfo info) {
        Intent data = new Intent();
        data.putExtra("curWifiInfo", info);
        setResult(302, data);
        finish();
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Tests the untrimmed text, e.g. a single space counts as non-empty and enables join.
        if (!charSequence.toString().isEmpty()) {
            this.joinButton.setEnabled(true);
            this.joinButton.setAlpha(1.0f);
        } else {
            this.joinButton.setEnabled(false);
            this.joinButton.setAlpha(0.5f);
        }
    }

    public void afterTextChanged(Editable editable) {
    }
}
