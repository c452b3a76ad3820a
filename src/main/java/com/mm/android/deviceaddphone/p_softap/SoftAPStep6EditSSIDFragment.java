/*
 * Shows the SoftAP step where the user sees the chosen network's name and types its Wi-Fi
 * password. Like the network configuration step, it caches its root view, so its
 * WlanConfigPresenter and the SSID text are set up only once. For one device model the SSID comes
 * from the presenter's access point info, and from its WLAN info for all others. Next calls
 * connectWlan, which can read the password through getWlanPassword. The View2 callbacks
 * showWlanDetail and hideWlanDetail lead back to the Wi-Fi list or on to the confirm-network step.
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

import com.mm.android.resources.AppResourceIds;
import com.mm.android.deviceaddbase.contract.WlanDetailContract;
import com.mm.android.deviceaddbase.presenter.WlanConfigPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;

/**
 * 添加设备 SoftAP  编辑 Wi-Fi网络的信息页
 */
public class SoftAPStep6EditSSIDFragment<T extends WlanDetailContract.Presenter>
        extends SoftAPBaseFragment<T>
        implements View.OnClickListener, WlanDetailContract.View2 {

    /**
     * Cached across view re-creation; while it is non-null, the presenter and SSID text are not
     * built again.
     */
    private View rootView;
    private ClearPasswordEditText passwordEdit;
    private TextView ssidNameText;

    public static Fragment newInstance() {
        return new SoftAPStep6EditSSIDFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isDestoryView=false;
        // Detaches the reused view from its old container before returning it, because a view with
        // a parent cannot be added elsewhere.
        if (rootView != null) {
            ViewGroup tempContainer = (ViewGroup) rootView.getParent();
            if (null != tempContainer) {
                tempContainer.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(AppResourceIds.LayoutRes.device_soft_ap_step6_edit_ssid_phone, container, false);
            // The presenter is created before initData, which reads the SSID from it.
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step6_edit_ssid_title);
        TextView titleNameText = (TextView) titleView.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleNameText.setText(AppResourceIds.StringRes2.device_add_title);
        ImageView leftButton = (ImageView) titleView.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftButton.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        leftButton.setOnClickListener(this);
        ImageView rightButton = (ImageView) titleView.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        rightButton.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        ssidNameText = (TextView) view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step6_edit_ssid_name);
        passwordEdit = (ClearPasswordEditText) view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step6_edit_ssid_password);
        passwordEdit.setNeedEye(true);
        view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step6_edit_ssid_next_btn).setOnClickListener(this);
        view.findViewById(AppResourceIds.ViewIdRes.softap_step6_help).setOnClickListener(this);
        // Makes the password field take focus right away, so the user can type without tapping it
        // first.
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.requestFocus();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new WlanConfigPresenter<>(this);
    }

    @Override
    protected void initData() {
        // For this model the SSID comes as raw bytes from the access point info and is decoded as
        // UTF-8, without the zero bytes that fill the buffer after the name.
        if (DeviceAddManager.getConfig().isArc2000EModel()) {
            try {
                ssidNameText.setText(new String(mPresenter.getAccessPointInfo().szSSID,"UTF-8").trim());
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch does not run
                // in practice; the name would then stay unset.
                e.printStackTrace();
            }
        } else {
            // When the presenter has no WLAN info, the SSID text keeps whatever the layout gave
            // it.
            if (null != mPresenter.getWlanInfo()) {
                ssidNameText.setText(mPresenter.getWlanInfo().getWlanSSID());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if(id == AppResourceIds.ViewIdRes.title_left_image) {
            // Back pops one entry with no confirmation dialog, unlike the earlier steps.
            getFragmentManager().popBackStack();
        } else if (id == AppResourceIds.ViewIdRes.deivce_soft_ap_step6_edit_ssid_next_btn) {
            mPresenter.connectWlan();
        } else if (id == AppResourceIds.ViewIdRes.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (id == AppResourceIds.ViewIdRes.softap_step6_help) {
            // Opens the help page for this step; the entered password stays in the cached view.
            DeviceAddNavigator.showSoftApStep6EditSsidTip(this);
        }
    }

    @Override
    public String getWlanPassword() {
        // Leading and trailing spaces are removed, e.g. " abc " becomes "abc", so a password that
        // really starts or ends with a space is sent without it.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void showWlanDetail() {
        DeviceAddNavigator.showSoftApStep5ShowWifiList(this);
    }

    @Override
    public void hideWlanDetail() {
        DeviceAddNavigator.showSoftApStep7ConfirmNet(this);
    }
}
