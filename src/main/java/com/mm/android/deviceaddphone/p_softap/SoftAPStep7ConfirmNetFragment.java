/*
 * Drives the soft-AP step-7 screen that asks the user to confirm the device's network indicator,
 * pairing a DeviceTypePresenter with WifiConnectContract.View2 callbacks. initData registers a
 * receiver and starts a connect attempt. The showConnectResult callback then picks the
 * illustration and texts for the device type. showConnecting and hideConnecting navigate to the
 * error screen or the device detail screen, or close the activity. The back button asks for
 * confirmation before leaving, and onDestroyView unbinds the process from the network through
 * WifiConnectionHelper.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.WifiConnectContract;
import com.mm.android.deviceaddbase.helper.WifiConnectionHelper;
import com.mm.android.deviceaddbase.presenter.DeviceTypePresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

public class SoftAPStep7ConfirmNetFragment<T extends WifiConnectContract.Presenter> extends SoftAPBaseFragment<T> implements View
        .OnClickListener,WifiConnectContract.View2  {


    /**
     * These four views are bound in initView and later reshaped by showConnectResult, so that
     * callback relies on initView having run first.
     */
    private TextView confirmText;
    private TextView confirmTipsText;
    private TextView lightStateText;
    private ImageView hotspotImage;

    public static Fragment newInstance() {
        return new SoftAPStep7ConfirmNetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.device_soft_ap_step7_confirm_net_phone, container, false);
    }
    @Override
    protected void initView(View view) {
        View parent = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step7_confirm_net_title);
        TextView headTipText = (TextView) parent.findViewById(AppResourceIds.ViewIdRes.title_center);
        headTipText.setText(AppResourceIds.StringRes2.device_add_title);
        ImageView imageBack = (ImageView) parent.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        imageBack.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        imageBack.setOnClickListener(this);
        ImageView imageMore = (ImageView) parent.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        imageMore.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);
        imageMore.setVisibility(View.VISIBLE);
        imageMore.setOnClickListener(this);

        hotspotImage = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.alarmbox_step7_hotspot);
        confirmText = (TextView) view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step7_confirm_net_confirm);
        confirmTipsText = (TextView) view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step7_confirm_net_confirm_tips);
        lightStateText = (TextView) view.findViewById(AppResourceIds.ViewIdRes.light_state_text_tips);
        View yes = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step7_confirm_net_yes);
        View reAdd = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step7_confirm_net_readd);
        yes.setOnClickListener(this);
        reAdd.setOnClickListener(this);

        //适配pad
        if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
            // Each cast assumes the view sits in a LinearLayout. The width of 700 is passed
            // through UIUtils.dip2px for all three text blocks, so they line up at the same width
            // on pads.
            LinearLayout.LayoutParams lightStateParams = (LinearLayout.LayoutParams)lightStateText.getLayoutParams();
            lightStateParams.width = UIUtils.dip2px(getActivity(),700);
            lightStateText.setLayoutParams(lightStateParams);
            LinearLayout.LayoutParams confirmParams = (LinearLayout.LayoutParams)confirmText.getLayoutParams();
            confirmParams.width = UIUtils.dip2px(getActivity(),700);
            confirmText.setLayoutParams(confirmParams);
            LinearLayout.LayoutParams confirmTipsParams = (LinearLayout.LayoutParams)confirmTipsText.getLayoutParams();
            confirmTipsParams.width = UIUtils.dip2px(getActivity(),700);
            confirmTipsText.setLayoutParams(confirmTipsParams);
        }
    }

    @Override
    protected void initData() {
        // The receiver is registered before startConnect so it is already in place when the
        // connect attempt begins. It stays registered until the yes button calls
        // unregisterReceiver.
        mPresenter.registerReceiver(getActivity());
        mPresenter.startConnect();
    }
    @Override
    protected void initPresenter(){
        // Unchecked cast to T; the presenter is built with this fragment as its view.
        mPresenter = (T) new DeviceTypePresenter(this);
    }

    @Override
    public void onDestroyView() {
        // Skipped once the fragment is detached, because the helper needs the activity. It runs
        // before super.onDestroyView, while the activity is still reachable.
        if (getActivity() != null) {
            LogHelper.d("blue", "SoftAPStep7ConfirmNetFragment clearnetwork",null);
            WifiConnectionHelper.unbindProcessFromNetwork(getActivity());
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Ignores taps that follow the previous one too quickly, so a dialog or navigation is not
        // triggered twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
            // Add type 104 offers only to exit network setup, and confirming finishes the whole
            // activity. The return keeps the general exit dialog below from also opening.
            if(DeviceAddManager.getConfig().getAddType() == 104){
                CommonAlertDialog.Builder dialogBuilder = new CommonAlertDialog.Builder(getActivity());
                dialogBuilder.setMessage(AppResourceIds.StringRes2.device_add_exit_net_config);
                dialogBuilder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().finish();
                    }
                });
                dialogBuilder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                dialogBuilder.show();
                return;
            }
            // For other add types, confirming pops back to the add-scan screen; cancel has an
            // empty handler.
            CommonAlertDialog.Builder dialogBuilder = new CommonAlertDialog.Builder(getActivity());
            dialogBuilder.setMessage(AppResourceIds.StringRes2.device_add_exit_tips);
            dialogBuilder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    DeviceAddNavigator.popAddScan(getFragmentManager());
                }
            });
            dialogBuilder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                }
            });
            dialogBuilder.show();
        } else if (id == AppResourceIds.ViewIdRes.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (id == AppResourceIds.ViewIdRes.deivce_soft_ap_step7_confirm_net_yes) {
            // Confirming only unregisters the receiver; any navigation comes from the connect
            // callbacks below.
            mPresenter.unregisterReceiver();
        } else if (id == AppResourceIds.ViewIdRes.deivce_soft_ap_step7_confirm_net_readd) {
            // Re-add pops back to the soft-AP step-1 guide so the flow starts over.
            DeviceAddNavigator.popSoftApStep1Guide(getFragmentManager());
        }
    }


    @Override
    public void showConnecting() {
        // Navigation is posted with runOnUiThread so this callback can be delivered from any
        // thread. With no activity the fragment is detached, and the callback is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // showConnecting opens the step-7 error screen rather than showing progress
                    // here.
                    DeviceAddNavigator.showSoftApStep7ConfirmNetError(SoftAPStep7ConfirmNetFragment.this);
                }
            });
        }
    }

    @Override
    public void hideConnecting() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Add type 104 cancels the connection and closes the activity with result code
                    // 301. Other add types continue to the device detail screen.
                    if(DeviceAddManager.getConfig().getAddType() == 104) {
                        mPresenter.cancelConnect();
                        getActivity().setResult(301);
                        getActivity().finish();
                    }
                    else {
                        DeviceAddNavigator.showDeviceDetail(SoftAPStep7ConfirmNetFragment.this);
                    }
                }
            });
        }
    }


    @Override
    public void showConnectResult(String deviceType) {
        // Needs a non-null device type. Only DB is an exact match; the rest are substring tests
        // tried in order. A type containing both L26 and C26 gets the L26 art, and VTO or ALARMBOX
        // wins over DS. For example "DB" sizes the image from 69 by 160 through
        // DisplayUtil.dip2px, sets the DB tip texts and shows lightStateText. A type matching
        // nothing gets the 114 by 160 general IPC image, and its texts stay unchanged.
        if (deviceType.equals("DB")) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
            ll.width = DisplayUtil.dip2px(getActivity(), 69);
            ll.height = DisplayUtil.dip2px(getActivity(), 160);
            hotspotImage.setLayoutParams(ll);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_db11_lightup_n);
            confirmText.setText(AppResourceIds.StringRes2.add_device_step7_db_tip1);
            confirmTipsText.setText(AppResourceIds.StringRes2.add_device_step7_db_tip2);
            lightStateText.setVisibility(View.VISIBLE);
        } else if (deviceType.contains("L26")) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
            ll.width = DisplayUtil.dip2px(getActivity(), 190);
            ll.height = DisplayUtil.dip2px(getActivity(), 157);
            hotspotImage.setLayoutParams(ll);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_l26_lightup_n);
            confirmText.setText(AppResourceIds.StringRes2.add_device_step7_tip1);
            confirmTipsText.setText(AppResourceIds.StringRes2.add_device_step7_tip2);
            lightStateText.setVisibility(View.VISIBLE);
        } else if (deviceType.contains("C26")) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
            ll.width = DisplayUtil.dip2px(getActivity(), 157);
            ll.height = DisplayUtil.dip2px(getActivity(), 124);
            hotspotImage.setLayoutParams(ll);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_c26_lightup_n);
            confirmText.setText(AppResourceIds.StringRes2.add_device_step7_tip1);
            confirmTipsText.setText(AppResourceIds.StringRes2.add_device_step7_tip2);
            lightStateText.setVisibility(View.VISIBLE);
        } else if (deviceType.contains("VTO")) {
            // The VTO and ALARMBOX branches swap only the image; confirmText, confirmTipsText and
            // lightStateText keep their layout values.
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
            ll.width = DisplayUtil.dip2px(getActivity(), 95);
            ll.height = DisplayUtil.dip2px(getActivity(), 160);
            hotspotImage.setLayoutParams(ll);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_vto_n);
        } else if (deviceType.contains("ALARMBOX")) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
            ll.width = DisplayUtil.dip2px(getActivity(), 135);
            ll.height = DisplayUtil.dip2px(getActivity(), 135);
            hotspotImage.setLayoutParams(ll);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_alarmbox_n);
        } else if (deviceType.contains("DS")) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
            ll.width = DisplayUtil.dip2px(getActivity(), 88);
            ll.height = DisplayUtil.dip2px(getActivity(), 160);
            hotspotImage.setLayoutParams(ll);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_ds11_lightup_n);
            // DS uses the tip1_ex wording instead of the tip1 shared by L26 and C26.
            confirmText.setText(AppResourceIds.StringRes2.add_device_step7_tip1_ex);
            confirmTipsText.setText(AppResourceIds.StringRes2.add_device_step7_tip2);
            lightStateText.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
            ll.width = DisplayUtil.dip2px(getActivity(), 114);
            ll.height = DisplayUtil.dip2px(getActivity(), 160);
            hotspotImage.setLayoutParams(ll);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_generalipc_n);
        }
    }

}
