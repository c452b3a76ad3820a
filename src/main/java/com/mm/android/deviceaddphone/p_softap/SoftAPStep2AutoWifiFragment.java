/*
 * Runs the automatic Wi-Fi attempt of soft-AP step two through a WifiConnectPresenter2, which
 * reports back through the DeviceAddContract2.View2 methods. When the screen opens, initData calls
 * submitDevice, then submitDeviceWith, then cancelSubmit, in that order. onDestroy calls
 * cancelSubmitWith before the base teardown. The callbacks steer the flow: finishPage opens the
 * auto-Wi-Fi error screen, hideLoadingDialog opens step-three edit info, and showDeviceInfo opens
 * password initialisation. showMessage labels the device type, and isInputValid reports whether
 * the fragment is visible.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resources.R;
import com.mm.android.deviceaddbase.contract.DeviceAddContract2;
import com.mm.android.deviceaddbase.presenter.WifiConnectPresenter2;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/*
 * 软ap,第二步，设置wifi
 * */
public class SoftAPStep2AutoWifiFragment<T extends DeviceAddContract2.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceAddContract2.View2 {

    private TextView deviceTypeText;
    /**
     * Its visibility is set only by showStep.
     */
    private TextView tipsText;

    public static Fragment newInstance() {

        SoftAPStep2AutoWifiFragment fragment = new SoftAPStep2AutoWifiFragment();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_autowifi_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step2_autowifi_title);
        TextView titleCenter = (TextView) titleView.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);
        ImageView titleLeftImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);

        ImageView title_right_image = (ImageView) rootView.findViewById(R.id.title_right_image);
        title_right_image.setVisibility(View.VISIBLE);
        title_right_image.setOnClickListener(this);
        title_right_image.setBackgroundResource(R.drawable.common_nav_more_selector);
        deviceTypeText = (TextView) rootView.findViewById(R.id.softap_step2_device_type);
        tipsText = (TextView) rootView.findViewById(R.id.ex_tips);
    }

    @Override
    protected void initPresenter() {

        // Unchecked cast to T; the presenter is built with this fragment as its view and with the
        // host activity.
        mPresenter = (T) new WifiConnectPresenter2(this, getActivity());

    }

    @Override
    protected void initData() {
        // Three presenter calls run in a fixed order on open; the activity is passed to the second
        // call.
        mPresenter.submitDevice();
        mPresenter.submitDeviceWith(getActivity());
        mPresenter.cancelSubmit();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy; onDetach comes after onDestroy, so getActivity still gives
        // the host here.
        mPresenter.cancelSubmitWith(getActivity());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.title_left_image) {
            // Back pops only the top back-stack entry, while the other step-two screens pop back
            // to the step-one guide.
            getFragmentManager().popBackStack();
        } else if (vid == R.id.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        }

    }

    @Override
    public boolean isInputValid() {
        // Returns isVisible(), which is true only while the fragment is added, not hidden and has
        // its view attached to a window.
        if (isVisible()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showMessage(String msg) {
        // Same matching order as the error screen but only the type label changes, e.g. "L26A"
        // becomes the Camera label. A message matching none, such as one with only "DS", leaves
        // the label as it was.
        if (msg.equals("DB")) {
            deviceTypeText.setText("Doorbell-xxxxxxxx");
        } else if (msg.contains("L26")) {
            deviceTypeText.setText("Camera_xxxxxxxx");
        } else if (msg.contains("C26")) {
            deviceTypeText.setText("Camera_xxxxxxxx");
        }
    }

    @Override
    public void finishPage() {
        DeviceAddNavigator.showSoftApStep2AutoWifiError(this);
    }

    @Override
    public void showStep(int step) {
        // step goes straight to setVisibility, so callers must pass View.VISIBLE, INVISIBLE or
        // GONE.
        tipsText.setVisibility(step);
    }

    @Override
    public void hideLoadingDialog() {
        // Hiding the loading dialog moves the flow on to the step-three edit screen.
        DeviceAddNavigator.showSoftApStep3EditInfo(this);
    }

    @Override
    public void showDeviceInfo(DEVICE_NET_INFO_EX info) {
        DeviceAddNavigator.showInitPwd(this, info);
    }
}
