/*
 * Shows possible causes and recommendations after a device add attempt goes wrong, and lets the
 * user go back or retry. An SsidCheckPresenter is created for the fragment, initData asks it to
 * save the name, and the presenter answers through showName. When that name contains
 * DeviceAddManager.ALARM_HOST_TYPE, showName swaps the texts for alarm-host ones. The same test in
 * onClick picks the retry route: alarm-host names pop back to the add-scan screen, and other names
 * open the soft-AP info editing step. showName writes to views that initView looks up, so initView
 * must run first.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.contract.DeviceNameContract;
import com.mm.android.deviceaddbase.presenter.SsidCheckPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.resources.AppResourceIds;

public class VTOAbnormalFragment<T extends DeviceNameContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceNameContract.View2 {

    /**
     * These two reason views and two recommendation views keep their layout text unless showName
     * receives an alarm-host name.
     */
    private TextView mightBeReason1;
    private TextView mightBeReason2;
    private TextView recommendation1;
    private TextView recommendation2;
    private TextView smartConfigButton;

    /**
     * No arguments are passed, so everything this screen shows comes from the presenter, not from
     * a bundle.
     */
    public static Fragment newInstance() {
        return new VTOAbnormalFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.vto_abnormal_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        ImageView backLeftView = view.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        backLeftView.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        backLeftView.setOnClickListener(this);
        TextView textView = view.findViewById(AppResourceIds.ViewIdRes.title_center);
        textView.setText(AppResourceIds.StringRes2.device_add_title);

        mightBeReason1 = view.findViewById(AppResourceIds.ViewIdRes.might_be_reasen1);
        mightBeReason2 = view.findViewById(AppResourceIds.ViewIdRes.might_be_reasen2);
        recommendation1 = view.findViewById(AppResourceIds.ViewIdRes.recommendation1);
        recommendation2 = view.findViewById(AppResourceIds.ViewIdRes.recommendation2);
        smartConfigButton = view.findViewById(AppResourceIds.ViewIdRes.re_smartconfig);
        smartConfigButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast stores an SsidCheckPresenter as T, so this works only when T is a
        // type that SsidCheckPresenter satisfies.
        mPresenter = (T) new SsidCheckPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Needs mPresenter to be set by initPresenter; the presenter is expected to call back into
        // showName.
        mPresenter.saveName();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == AppResourceIds.ViewIdRes.re_smartconfig) {
            // getName must not return null, because contains is called on the result directly.
            String name = mPresenter.getName();
            if (name.contains(DeviceAddManager.ALARM_HOST_TYPE)) {
                DeviceAddNavigator.popAddScan(getFragmentManager());
            } else {
                DeviceAddNavigator.showSoftApStep3EditInfo(this);
            }
        }
    }

    @Override
    public void showName(String name) {
        // For names without the alarm-host type nothing changes, including the retry button label.
        if (name.contains(DeviceAddManager.ALARM_HOST_TYPE)) {
            mightBeReason1.setText(AppResourceIds.StringRes2.add_device_alarmhost_reason1);
            mightBeReason2.setText(AppResourceIds.StringRes2.add_device_alarmhost_reason2);
            recommendation1.setText(AppResourceIds.StringRes2.add_device_alarmhost_recommendation1);
            recommendation2.setText(AppResourceIds.StringRes2.add_device_alarmhost_recommendation2);
            smartConfigButton.setText(AppResourceIds.StringRes2.smartconfig_restart);
        }
    }
}
