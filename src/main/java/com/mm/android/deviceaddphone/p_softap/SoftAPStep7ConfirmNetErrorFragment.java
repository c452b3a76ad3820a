/*
 * Shows the soft-AP step-7 failure screen for adding a device. The screen has a title bar with
 * back and more buttons, a try-again button, and a tip chosen from the configured device type. The
 * local data provider's pad check decides which of the two tip areas is shown. Try again calls
 * confirmAdd on a DeviceLoginPresenter. The ConfirmContract.View2 callback showConfirm then either
 * closes the activity or moves on to device details.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.deviceaddbase.contract.ConfirmContract;
import com.mm.android.deviceaddbase.presenter.DeviceLoginPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * Generic over the presenter type so initPresenter can store a DeviceLoginPresenter as T through
 * an unchecked cast.
 */
public class SoftAPStep7ConfirmNetErrorFragment<T extends ConfirmContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener,ConfirmContract.View2 {

    /**
     * Holds whichever tip view the pad or phone layout uses, so the device-type branches below
     * write to the visible one.
     */
    private TextView tipText;

    public static Fragment newInstance() {
        return new SoftAPStep7ConfirmNetErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.device_soft_ap_step7_confirm_net_error_phone, container, false);
    }
    @Override
    protected void initView(View view) {
        View parent = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step2_setwifi_title);
        TextView headTipText = (TextView) parent.findViewById(AppResourceIds.ViewIdRes.title_center);
        headTipText.setText(AppResourceIds.StringRes2.device_add_title);
        ImageView imageBack = (ImageView) parent.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        imageBack.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        imageBack.setOnClickListener(this);
        ImageView imageMore = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        imageMore.setVisibility(View.VISIBLE);
        imageMore.setOnClickListener(this);
        imageMore.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);

        View tryAgainButton = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step7_error_try_again);
        tryAgainButton.setOnClickListener(this);

        //适配pad
        if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
            // On a pad the ReusePad tip area is shown and the phone one hidden, and the phone case
            // does the reverse, so exactly one of the two areas is visible.
            tipText = (TextView)view.findViewById(AppResourceIds.ViewIdRes.tips3_ReusePad);
            view.findViewById(AppResourceIds.ViewIdRes.tips_area).setVisibility(View.GONE);
            view.findViewById(AppResourceIds.ViewIdRes.tips_area_ReusePad).setVisibility(View.VISIBLE);
        }else{
            tipText = (TextView)view.findViewById(AppResourceIds.ViewIdRes.tips3);
            view.findViewById(AppResourceIds.ViewIdRes.tips_area).setVisibility(View.VISIBLE);
            view.findViewById(AppResourceIds.ViewIdRes.tips_area_ReusePad).setVisibility(View.GONE);
        }
        // Needs a non-null device type. Branches are tried in order and the first substring match
        // wins. The doorbell and bell-ring families share the DB11 tip, and the L26 and C26
        // families share the C26 tip. Any other type leaves the tip view as the layout defines it.
        String deviceType = DeviceAddManager.getConfig().getDeviceType();
        if (deviceType.contains(DeviceAddManager.DB11_PREFIX)  || deviceType.contains(DeviceAddManager.DOORBELL_TYPE)) {
            tipText.setText(AppResourceIds.StringRes2.device_add_softap_step7_error_DB11_tip3);
            tipText.setVisibility(View.VISIBLE);
        } else if(deviceType.contains(DeviceAddManager.L26_DETAIL) ||deviceType.contains(DeviceAddManager.IPC_L26_MODEL)) {
            tipText.setText(AppResourceIds.StringRes2.device_add_softap_step7_error_C26_tip3);
            tipText.setVisibility(View.VISIBLE);
        }else if(deviceType.contains(DeviceAddManager.C26_DETAIL) || deviceType.contains(DeviceAddManager.IPC_C26E_MODEL)|| deviceType.contains(DeviceAddManager.ADC2W_MODEL)) {
            tipText.setText(AppResourceIds.StringRes2.device_add_softap_step7_error_C26_tip3);
            tipText.setVisibility(View.VISIBLE);
        } else  if (deviceType.contains(DeviceAddManager.BELL_RING_TYPE)) {
            tipText.setText(AppResourceIds.StringRes2.device_add_softap_step7_error_DB11_tip3);
            tipText.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void initData() {
    }
    @Override
    protected void initPresenter() {
        // Unchecked cast: the stored presenter is used as T by onClick and showConfirm.
        mPresenter = (T) new DeviceLoginPresenter(this, getActivity());
    }
    @Override
    public void onClick(View view) {
        // Drops taps that come too soon after the last one, so a double tap cannot call confirmAdd
        // twice or pop the back stack twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == AppResourceIds.ViewIdRes.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (id == AppResourceIds.ViewIdRes.deivce_soft_ap_step7_error_try_again) {
            mPresenter.confirmAdd();
        }
    }


    @Override
    public void showConfirm() {
        // For add type 104 the add is cancelled and the activity closes with result code 301 for
        // its caller. Any other add type moves on to the device detail screen.
        if(DeviceAddManager.getConfig().getAddType() == 104) {
            mPresenter.cancelAdd();
            getActivity().setResult(301);
            getActivity().finish();
        }
        else {
            DeviceAddNavigator.showDeviceDetail(this);
        }

    }


}
