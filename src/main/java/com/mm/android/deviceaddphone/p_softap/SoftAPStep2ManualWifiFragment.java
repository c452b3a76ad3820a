/*
 * Drives the manual Wi-Fi path of soft-AP step two through a DeviceInitPresenter. initData loads
 * the net info when the screen opens. The user goes to the system Wi-Fi settings from the
 * underlined link, and on return saveNetInfo runs. The presenter then steers the flow: showLoading
 * opens step-three edit info, showNetInfo opens password initialisation, hideLoading opens the
 * manual Wi-Fi error screen, and showError sets the tips visibility.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resources.R;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.NetInfoContract;
import com.mm.android.deviceaddbase.presenter.DeviceInitPresenter;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;

/*
 * 软ap,第二步，设置wifi
 * */
public class SoftAPStep2ManualWifiFragment<T extends NetInfoContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, NetInfoContract.View2 {

    /**
     * Assigned in initView; only showError changes it.
     */
    private TextView tipsText;

    public static Fragment newInstance() {

        SoftAPStep2ManualWifiFragment fragment = new SoftAPStep2ManualWifiFragment();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_manual_wifi_phone, container, false);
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
        // setFlags replaces the whole paint flag set with underline only.
        wifiConfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wifiConfig.setOnClickListener(this);
        tipsText = (TextView) rootView.findViewById(R.id.ex_tips);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the presenter gets this fragment as its view and the host activity.
        mPresenter = (T) new DeviceInitPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        // Loads the net info as soon as the screen opens; results come back through the view
        // callbacks below.
        mPresenter.loadNetInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code is ignored, so coming back from settings with code 99 always calls
        // saveNetInfo, even if the Wi-Fi was left unchanged.
        if (requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            mPresenter.saveNetInfo();
        }

        // super runs for every request code so other results still reach the base handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The id is read before the double-tap guard, so a quick repeat tap does nothing beyond
        // reading it.
        if (UIUtils.isFastDoubleClick()) return;
        if (vid == R.id.title_left_image) {
            DeviceAddNavigator.popSoftApStep1Guide(getFragmentManager());
        } else if (vid == R.id.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // 99 is the request code matched in onActivityResult.
            goToActivityForResult(intent, 99);
        } else if (vid == R.id.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        }

    }

    @Override
    public void showLoading() {
        // Moves the flow on to the step-three edit screen.
        DeviceAddNavigator.showSoftApStep3EditInfo(this);
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX info) {
        // The net info is passed unchanged to password initialisation.
        DeviceAddNavigator.showInitPwd(this, info);
    }

    @Override
    public void hideLoading() {
        // Opens the manual Wi-Fi error screen, where try again and the settings link call
        // fetchDeviceInfo.
        DeviceAddNavigator.showSoftApStep2ManualWifiError(this);
    }

    @Override
    public void showError(int hide) {
        // hide goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
        tipsText.setVisibility(hide);
    }
}
