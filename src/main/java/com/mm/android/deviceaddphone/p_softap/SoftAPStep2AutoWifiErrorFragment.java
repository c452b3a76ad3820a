/*
 * Shows the soft-AP step-two error screen and, through a WifiConnectPresenter, searches for the
 * device and reacts to what the search reports. initPresenter builds the presenter with this
 * fragment as its view. initData then starts the search, so the presenter must already be set by
 * then. The try-again button and a return from the system Wi-Fi settings both call stopSearch.
 * Presenter callbacks drive the screen: showDeviceSn fills the error and device-type labels,
 * showSearching opens the step-three edit screen, and showFoundDevice opens password
 * initialisation with the found network info.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resources.R;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceNetContract;
import com.mm.android.deviceaddbase.presenter.WifiConnectPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.UIUtils;

/*
 * 软ap,第二步，设置wifi
 * */
public class SoftAPStep2AutoWifiErrorFragment<T extends DeviceNetContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, DeviceNetContract.View2 {

    /**
     * Assigned in initView and written only by showDeviceSn, so initView must run before any
     * serial arrives.
     */
    private TextView deviceTypeText;
    private TextView errorText;
    private TextView tryAgainButton;

    /**
     * Returns a raw-typed instance with no arguments; the presenter type is fixed later by the
     * cast in initPresenter.
     */
    public static Fragment newInstance() {

        SoftAPStep2AutoWifiErrorFragment fragment = new SoftAPStep2AutoWifiErrorFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.device_soft_ap_step2_setwifi_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
        TextView titleCenter = (TextView) titleView.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);
        ImageView titleLeftImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        // The back arrow is handled in onClick, which pops the stack back to the step-one guide.
        titleLeftImage.setOnClickListener(this);

        ImageView title_right_image = (ImageView) rootView.findViewById(R.id.title_right_image);
        title_right_image.setVisibility(View.VISIBLE);
        title_right_image.setOnClickListener(this);
        title_right_image.setBackgroundResource(R.drawable.common_nav_more_selector);
        TextView wifiConfig = (TextView) rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_go_wifi_config);
        TextView wifiNext = (TextView) rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_wifi_connected_next);
        // setFlags replaces the whole paint flag set with underline, so the settings link is drawn
        // underlined.
        wifiConfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        wifiConfig.setOnClickListener(this);
        wifiNext.setOnClickListener(this);
        deviceTypeText = (TextView) rootView.findViewById(R.id.softap_step2_device_type);
        errorText = (TextView) rootView.findViewById(R.id.softap_step2_error_txt);
        tryAgainButton = (TextView) rootView.findViewById(R.id.deivce_soft_ap_step2_try_again);
        tryAgainButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

        // Unchecked cast to T; the presenter gets this fragment as its view, so its results come
        // back through the show methods below.
        mPresenter = (T) new WifiConnectPresenter(this, getActivity());

    }

    @Override
    protected void initData() {
        // Results arrive later through showDeviceSn, showSearching and showFoundDevice.
        mPresenter.searchDevice();
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too soon after the last one, so a double tap cannot open settings
        // twice or pop the stack twice.
        if (UIUtils.isFastDoubleClick()) return;
        int vid = v.getId();
        if (vid == R.id.title_left_image) {
            DeviceAddNavigator.popSoftApStep1Guide(getFragmentManager());
        } else if (vid == R.id.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Request code 99 is the value onActivityResult matches to know the settings screen
            // has closed.
            goToActivityForResult(intent, 99);
        } else if (vid == R.id.deivce_soft_ap_step2_setwifi_wifi_connected_next) {

        } else if (vid == R.id.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (vid == R.id.deivce_soft_ap_step2_try_again) {
            // Try again does the same presenter call as coming back from the Wi-Fi settings.
            mPresenter.stopSearch();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code is not checked, so any return from settings with code 99 calls
        // stopSearch, even if the user changed nothing.
        if (requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            mPresenter.stopSearch();

        }

        // super is still called for every request code, so other codes reach the base handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void showDeviceSn(String sn) {

        // Only "DB" is an exact match; the rest are substring checks tried in order, e.g. "X1C26"
        // skips the L26 branch and gets tip1 with the Camera label. A serial that matches none
        // leaves both labels as they were, and sn must be non-null because equals is called on it.
        if (sn.equals("DB")) {
            errorText.setText(R.string.add_device_softap_auto_error_tip2);
            deviceTypeText.setText("Doorbell-xxxxxxxx");
        } else if (sn.contains("L26")) {
            errorText.setText(R.string.add_device_softap_auto_error_tip1);
            deviceTypeText.setText("Camera_xxxxxxxx");
        } else if (sn.contains("C26")) {
            errorText.setText(R.string.add_device_softap_auto_error_tip1);
            deviceTypeText.setText("Camera_xxxxxxxx");
        } else if (sn.contains("DS")) {
            errorText.setText(R.string.add_device_softap_auto_error_tip1);
            deviceTypeText.setText("Doorbell-xxxxxxxx");
        }
    }

    @Override
    public void showDeviceError(String error) {
        if (getActivity() != null) {
            // Checks getActivity because a detached fragment has no activity whose UI thread could
            // take the post.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void showSearching() {
        // Reaching the searching state moves the flow on to the step-three edit screen.
        DeviceAddNavigator.showSoftApStep3EditInfo(this);
    }

    @Override
    public void showFoundDevice(DEVICE_NET_INFO_EX info) {
        // The found device's net info is handed on to the password-initialisation screen.
        DeviceAddNavigator.showInitPwd(this, info);
    }
}
