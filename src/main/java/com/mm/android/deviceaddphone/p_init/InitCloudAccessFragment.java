/*
 * Offers two selectable options and a confirm button for a cloud-access step of device adding, and
 * forwards the choices to a CloudAccessPresenter. newInstance puts the MAC into the arguments, and
 * initData hands that bundle to the presenter through dispatchBundleData. Confirm sends both
 * selection states to setStepState, and the presenter then calls back through showStep or
 * hideStep. These callbacks either open the soft-AP info editing step or show the device detail,
 * or, when the add type is 104, finish the activity with result 301. In custom OEM builds the
 * first option is hidden but stays selected, so it is still reported as true.
 */
package com.mm.android.deviceaddphone.p_init;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.contract.StepContract;
import com.mm.android.deviceaddbase.presenter.CloudAccessPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.resources.AppResourceIds;

public class InitCloudAccessFragment<T extends StepContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, StepContract.View2 {

    private ImageView checkBox1;
    private ImageView checkBox2;
    private TextView confirmButton;

    /**
     * The MAC is stored as a Serializable under "mac"; initData later passes the whole arguments
     * bundle to the presenter.
     */
    public static Fragment newInstance(String mac) {
        InitCloudAccessFragment f = new InitCloudAccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mac", mac);
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.activity_device_cloud_update_phone, container, false);
    }

    @Override
    protected void initView(View v) {
        initTitleBar(v);
        checkBox1 = v.findViewById(AppResourceIds.ViewIdRes.check1);
        checkBox2 = v.findViewById(AppResourceIds.ViewIdRes.check2);
        confirmButton = v.findViewById(AppResourceIds.ViewIdRes.confirm);
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Both options start selected, so confirming without any taps sends (true, true) to
        // setStepState.
        checkBox1.setSelected(true);
        checkBox2.setSelected(true);

        // In the custom version the first option's row, tag and checkbox are hidden, but its
        // selected state is not changed.
        if (OEMMoudle.instance().isCustomVersion()) {
            v.findViewById(AppResourceIds.ViewIdRes.rel_check1).setVisibility(View.GONE);
            v.findViewById(AppResourceIds.ViewIdRes.cloud_tag).setVisibility(View.GONE);
            checkBox1.setVisibility(View.GONE);
        } else {
            v.findViewById(AppResourceIds.ViewIdRes.rel_check1).setVisibility(View.VISIBLE);
            v.findViewById(AppResourceIds.ViewIdRes.cloud_tag).setVisibility(View.VISIBLE);
            checkBox1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CloudAccessPresenter<>(this, getActivity());
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        // For add type 104 the confirm button reads as done, which matches hideStep finishing the
        // activity for that same type.
        if (DeviceAddManager.getConfig().getAddType() == 104) {
            confirmButton.setText(AppResourceIds.StringRes2.common_button_done);
        }
    }

    private void initTitleBar(View v) {
        ImageView backLeftView = v.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        backLeftView.setBackgroundResource(AppResourceIds.DrawableRes.common_title_close);
        backLeftView.setOnClickListener(this);
        backLeftView.setVisibility(View.GONE);
        TextView textView = v.findViewById(AppResourceIds.ViewIdRes.title_center);
        textView.setText(AppResourceIds.StringRes2.device_cloud_update);
        // The cast requires the title view's parent to be a LinearLayout. The width is set to 240
        // dp, converted to pixels for the screen density.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = UIUtils.dip2px(getActivity(), 240.0F);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.ViewIdRes.check1) {
            // Each checkbox toggles its own selected flag, and that flag is the only state confirm
            // reads.
            v.setSelected(!v.isSelected());
        } else if (id == AppResourceIds.ViewIdRes.check2) {
            v.setSelected(!v.isSelected());
        } else if (id == AppResourceIds.ViewIdRes.confirm) {
            mPresenter.setStepState(checkBox1.isSelected(), checkBox2.isSelected());
        } else if (id == AppResourceIds.ViewIdRes.title_left_image) {
            mPresenter.nextStep();
        }
    }

    @Override
    public void showStep() {
        DeviceAddNavigator.showSoftApStep3EditInfo(this);
    }

    @Override
    public void hideStep() {
        if (DeviceAddManager.getConfig().getAddType() == 104) {
            mPresenter.previousStep();
            // previousStep runs on the presenter before result 301 is set and the activity
            // finishes.
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            DeviceAddNavigator.showDeviceDetail(this);
        }
    }
}
