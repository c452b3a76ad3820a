/*
 * Lets the user type or confirm a device serial number and, for some accounts, choose between
 * local and cloud storage for the device. The serial is prefilled from the shared DeviceAddManager
 * config, the storage choice is written back to that same config, and tapping next passes the
 * upper-cased serial to a ScanPresenter. The presenter answers through the WifiSetupContract.View2
 * callbacks, and each one hides the keyboard before moving to the next step of the add flow, such
 * as type selection, a wired or soft-AP guide, or a bind-by-other screen. A login event received
 * while the screen is open checks again whether the storage choice should be offered.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.resource.AppResourceIds;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddbase.contract.WifiSetupContract;
import com.mm.android.deviceaddbase.presenter.ScanPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class AddEditFragment<T extends WifiSetupContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, WifiSetupContract.View2 {
    /**
     * Serial number input; its eye toggle is turned off in initView.
     */
    private ClearPasswordEditText enterCodeEditText;
    /**
     * Holds the local/cloud choice; updateLocalCloudVisibility shows or hides it.
     */
    private View localCloudLayout;
    private TextView addToLocalText;
    private TextView addToCloudText;

    public static Fragment newInstance() {
        return new AddEditFragment();
    }

    @Override
    public void onMessageEvent( BaseEvent event) {
        super.onMessageEvent( event);
        // Logging in changes the account check in updateLocalCloudVisibility, so the panel is
        // checked again.
        if ( event instanceof LoginSuccessEvent) {
            updateLocalCloudVisibility();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.smart_sn_edit_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        TextView titleCenter = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.title_center);
        ImageView backButton = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        titleCenter.setText(AppResourceIds.StringRes2.device_add_title);
        backButton.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        backButton.setOnClickListener(this);
        TextView nextButton = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.enter_code_next);
        nextButton.setOnClickListener(this);
        enterCodeEditText = rootView.findViewById(AppResourceIds.ViewIdRes.enter_code);
        enterCodeEditText.setNeedEye(false);
        localCloudLayout = rootView.findViewById(AppResourceIds.ViewIdRes.add_local_cloud_layout);
        addToLocalText = rootView.findViewById(AppResourceIds.ViewIdRes.add_to_local);
        addToLocalText.setOnClickListener(this);
        addToCloudText = rootView.findViewById(AppResourceIds.ViewIdRes.add_to_cloud);
        addToCloudText.setOnClickListener(this);
        // Cloud starts selected, matching the storage location 1 that updateLocalCloudVisibility
        // writes when the panel is offered.
        addToCloudText.setSelected(true);
        addToCloudText.setTextColor(getResources().getColor(AppResourceIds.ColorRes.color_common_nav_main_text));
        rootView.findViewById(AppResourceIds.ViewIdRes.help_btn).setOnClickListener(this);

        String sn = DeviceAddManager.getConfig().getSn();
        // Only a non-empty serial of at most 30 characters is prefilled; a 31-character value is
        // ignored and the field starts empty.
        if (sn != null && sn.length() > 0 && sn.length() <= 30) {
            enterCodeEditText.setText(sn);
            // Places the cursor after the last character, e.g. at index 10 for a 10-character
            // serial.
            enterCodeEditText.setSelection(sn.length());
            // A serial marked as not editable is still shown, but the field is disabled so the
            // user can only go next.
            if (!DeviceAddManager.getConfig().isSnEditable()) {
                enterCodeEditText.setEnabled(false);
            }
        }
        // Focus and the keyboard are forced only when the field is still empty after prefilling.
        if (TextUtils.isEmpty(enterCodeEditText.getText().toString())) {
            enterCodeEditText.setFocusable(true);
            enterCodeEditText.setFocusableInTouchMode(true);
            enterCodeEditText.requestFocus();
            showSoftKeyBoard();
        }

        String manufacturer = Build.MANUFACTURER;
        // On tablets from one manufacturer, the next button gets 15dp side margins and a 10dp
        // bottom margin, which dip2px converts to pixels; the cast expects the button's parent to
        // be a RelativeLayout.
        if(ProviderFactory.getDMSSLocalDataProvider().isPad() && ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer))){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
            lp.setMargins(UIUtils.dip2px(getActivity(), 15),0,UIUtils.dip2px(getActivity(), 15),UIUtils.dip2px(getActivity(), 10));
            nextButton.setLayoutParams(lp);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T)new ScanPresenter<>(this, getActivity());
    }

    @Override
    protected void initData() {
        mPresenter.isWifiEnabled();
        updateLocalCloudVisibility();
    }

    // The local/cloud choice is only offered to logged-in users who selected CA or US
    private void updateLocalCloudVisibility(){
        // The saved country is read from "isFirstSelectCountry" with "" as default, so an unset
        // value fails the CA/US check. When the check passes, a model containing any of the five
        // listed markers still hides the panel, yet the storage location is set to 1 (cloud) in
        // both branches. When it fails, the panel is hidden and the storage location is left as it
        // was.
        SharedPreferences shared = getActivity().getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
        String select_country = shared.getString("isFirstSelectCountry", "");
        if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount()) == false &&
                (select_country.equals("CA") || select_country.equals("US"))) {
            if((DeviceAddManager.getConfig().getDeviceModel() != null && (DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.DB11_PREFIX) ||
                    DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.IPC_L26_MODEL) || DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.IPC_C26E_MODEL) ||
                    DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.ADC2W_MODEL) || DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.DS11_PREFIX)))){
                localCloudLayout.setVisibility(View.GONE);
            } else {
                localCloudLayout.setVisibility(View.VISIBLE);
            }
            DeviceAddManager.getConfig().setStorageLocation(1);
        }else{
            localCloudLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
            // Clears the shared add config before leaving, so this attempt's serial and storage
            // choice do not prefill the next one.
            DeviceAddManager.resetConfig();
            getFragmentManager().popBackStack();
        } else if (id == AppResourceIds.ViewIdRes.enter_code_next) {
            // connectWifi is called only when isWifiEnabled returns false; the entered code is
            // upper-cased first, e.g. "ab12cd" becomes "AB12CD".
            if (!mPresenter.isWifiEnabled()) {
                mPresenter.connectWifi(enterCodeEditText.getText().toString().toUpperCase(), getActivity());
            }
        } else if (id == AppResourceIds.ViewIdRes.add_to_local) {
            // Local and cloud work as a two-way toggle: the tapped option becomes selected with
            // the main text color, the other gets the pop text color, and the storage location
            // becomes 0 for local or 1 for cloud.
            addToCloudText.setSelected(false);
            addToCloudText.setTextColor(getResources().getColor(AppResourceIds.ColorRes.color_common_body_pop_text));
            addToLocalText.setSelected(true);
            addToLocalText.setTextColor(getResources().getColor(AppResourceIds.ColorRes.color_common_nav_main_text));
            DeviceAddManager.getConfig().setStorageLocation(0);
        } else if (id == AppResourceIds.ViewIdRes.add_to_cloud) {
            addToCloudText.setSelected(true);
            addToCloudText.setTextColor(getResources().getColor(AppResourceIds.ColorRes.color_common_nav_main_text));
            addToLocalText.setSelected(false);
            addToLocalText.setTextColor(getResources().getColor(AppResourceIds.ColorRes.color_common_body_pop_text));
            DeviceAddManager.getConfig().setStorageLocation(1);
        } else if (id == AppResourceIds.ViewIdRes.help_btn) {
            DeviceAddNavigator.showDeviceAddModeDialog(this);
        }
    }

    //show
    @Override
    public void showWifiSetup() {
        // Each navigating callback hides the keyboard first, since the serial field may still have
        // focus.
        hideSoftKeyBoard();
        DeviceAddNavigator.showAddDeviceTypeSelect(this);
    }

    @Override
    public void showWifiName(String bssid) {

    }

    @Override
    public void showWifiPassword(String pwd) {

    }

    @Override
    public void showWifiError() {
        hideSoftKeyBoard();
        DeviceAddNavigator.showWiredStep1PowerTip(getFragmentManager());
    }

    @Override
    public void showWifiFailed() {

    }

    @Override
    public void showWifiStatus(String p2pId) {
        // Passes the device's p2pId on to the bind-by-other screen.
        DeviceAddNavigator.showBindByOther(this, p2pId);
    }

    @Override
    public void showWifiTimeout() {

    }

    @Override
    public void showWifiRetry() {

    }

    @Override
    public void showWifiDone() {

    }

    @Override
    public void showWifiConnecting() {
        hideSoftKeyBoard();
        DeviceAddNavigator.showSoftApStep1Guide(getFragmentManager());
    }

    @Override
    public void showWifiConnected() {
        hideSoftKeyBoard();
        DeviceAddNavigator.showDeviceDetail(this);
    }

    //hide
    @Override
    public void hideWifiSetup() {
        hideSoftKeyBoard();
        // Leads to step 0 of the smart config flow.
        DeviceAddNavigator.showSmartConfigStep0(getFragmentManager());
    }
}
