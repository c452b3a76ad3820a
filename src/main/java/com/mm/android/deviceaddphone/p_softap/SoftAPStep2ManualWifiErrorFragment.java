/*
 * Shows the error screen for the manual Wi-Fi path of soft-AP step two and retries through an
 * AddDevicePresenter. Nothing is requested when the screen opens. fetchDeviceInfo runs only when
 * the user taps try again or comes back from the system Wi-Fi settings opened by the underlined
 * link. The presenter's callbacks move the flow on: showProgress opens step-three edit info, and
 * showDeviceInfo opens password initialisation with the device's net info. The back arrow returns
 * to the step-one guide.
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
import com.mm.android.deviceaddbase.contract.DeviceNetInfoContract;
import com.mm.android.deviceaddbase.presenter.AddDevicePresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.UIUtils;

/*
 * 软ap,第二步，设置wifi
 * */
public class SoftAPStep2ManualWifiErrorFragment<T extends DeviceNetInfoContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, DeviceNetInfoContract.View2 {

    private TextView errorText;

    public static Fragment newInstance() {
        // Returns a raw-typed instance; the presenter type is only fixed by the cast in
        // initPresenter.
        return new SoftAPStep2ManualWifiErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_manual_wifi_error_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
        TextView titleCenter = (TextView) titleView.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);
        ImageView titleLeftImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);

        ImageView title_right_image = (ImageView) rootView.findViewById(R.id.title_right_image);
        title_right_image.setVisibility(View.VISIBLE);
        title_right_image.setOnClickListener(this);
        title_right_image.setBackgroundResource(R.drawable.common_nav_more_selector);
        TextView wifiConfig = (TextView) rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_go_wifi_config);
        wifiConfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wifiConfig.setOnClickListener(this);
        errorText = (TextView) rootView.findViewById(R.id.softap_step2_error_txt);
        // The try-again view needs only a listener, so no field holds it.
        rootView.findViewById(R.id.deivce_soft_ap_step2_try_again).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the presenter calls back into showProgress and showDeviceInfo on
        // this fragment.
        mPresenter = (T) new AddDevicePresenter(this, getActivity());
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too soon after the last one, so a retry or the settings screen is
        // not started twice.
        if (UIUtils.isFastDoubleClick()) return;
        int vid = v.getId();
        if (vid == R.id.title_left_image) {
            // Pops through the fragment manager back to the step-one guide instead of just the
            // previous screen.
            DeviceAddNavigator.popSoftApStep1Guide(getFragmentManager());
        } else if (vid == R.id.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Request code 99 ties the settings return to the branch in onActivityResult.
            goToActivityForResult(intent, 99);
        } else if (vid == R.id.deivce_soft_ap_step2_try_again) {

            // A retry asks the presenter to fetch the device info again; the answer comes back
            // through showProgress or showDeviceInfo.
            mPresenter.fetchDeviceInfo();

        } else if (vid == R.id.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code is ignored, so any return from settings with code 99 starts a new fetch.
        if (requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            mPresenter.fetchDeviceInfo();
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void showProgress() {
        // The presenter's progress callback is used to move the flow on to the step-three edit
        // screen.
        DeviceAddNavigator.showSoftApStep3EditInfo(this);
    }

    @Override
    public void showDeviceInfo(DEVICE_NET_INFO_EX info) {
        // Passes the fetched net info on to the password-initialisation screen.
        DeviceAddNavigator.showInitPwd(this, info);

    }

    /**
     * Left empty, so opening this screen sends no request; the first fetch waits for the user.
     */
    @Override
    protected void initData() {
    }
}
