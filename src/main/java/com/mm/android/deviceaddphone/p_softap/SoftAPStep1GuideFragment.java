/*
 * The first step of the soft-AP device-add flow: it shows an illustration and tips chosen by
 * device type, then sends the user to either the automatic or the manual Wi-Fi step. The first
 * time the view is built, onCreateView runs initPresenter, initView and initData. initData asks
 * the presenter to scan, and the presenter reports back through showWlanName, which resizes the
 * hotspot image and rewrites the tip texts. The Next button may request permissions first:
 * location on API 27+ and write-settings on API 23. It then routes on whether the presenter
 * reports a connected WLAN. A full-screen guide popup appears only while the first-time preference
 * is set, and onDestroyView dismisses it without clearing that preference.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.WlanContract;
import com.mm.android.deviceaddbase.helper.WifiConnectionHelper;
import com.mm.android.deviceaddbase.presenter.DeviceTypePresenter2;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.TroubleShootingActivity;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * T is the presenter contract type. initPresenter always builds a DeviceTypePresenter2 and casts
 * it to T unchecked, so T must be a type that class satisfies.
 */
@SuppressWarnings("ALL")
public class SoftAPStep1GuideFragment<T extends WlanContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, WlanContract.View2 {
    /**
     * The inflated root is cached across view re-creation. It is never cleared in onDestroyView,
     * so a returning fragment reuses the same view tree and its field references.
     */
    private View rootView;
    private ImageView rightTitleImage;
    private ImageView hotspotImage;
    private TextView tip1Text;
    private TextView tip2Text;
    private TextView instructionText;
    /**
     * The popup is kept only so onDestroyView can dismiss it. It stays null until the delayed
     * runnable in showConfigGuidePopup has actually shown it.
     */
    private PopupWindow guidePopup;

    public static Fragment newInstance() {
        return new SoftAPStep1GuideFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isDestoryView = false;
        // Reuse the cached root view, detaching it from its previous parent
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A view can have only one parent, so the cached root must be detached from its old
            // container before it is returned. Otherwise, adding it again would throw
            // IllegalStateException.
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // This runs only on the first creation. initPresenter comes first because initData
            // uses mPresenter. initView runs before initData so the image and tip fields exist
            // before scanWlan can report back through showWlanName.
            rootView = inflater.inflate(AppResourceIds.LayoutRes.device_soft_ap_step1_guide_phone, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This runs on every view creation, including reuse of the cached root. Whether a popup
        // appears is decided inside by the first-time preference.
        showConfigGuidePopup();
    }

    @Override
    public void onDestroyView() {
        if (guidePopup != null && guidePopup.isShowing()) {
            // The dismiss listener is removed before dismissing, so tearing the view down does not
            // record the guide as seen, and the guide can appear again next time.
            guidePopup.setOnDismissListener(null);
            guidePopup.dismiss();
        }
        guidePopup = null;
        super.onDestroyView();
    }


    @Override
    protected void initView(View view) {
        View tilteLayout = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step_prepare_title);
        TextView centerTextView = (TextView) tilteLayout.findViewById(AppResourceIds.ViewIdRes.title_center);
        centerTextView.setText(AppResourceIds.StringRes2.device_add_title);
        ImageView leftImageView = (ImageView) tilteLayout.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftImageView.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
        // The right title image is looked up from the root view, not from the title layout. The
        // guide popup later measures its position from this view.
        rightTitleImage = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        rightTitleImage.setVisibility(View.VISIBLE);
        rightTitleImage.setOnClickListener(this);
        rightTitleImage.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);

        TextView nextButton = (TextView) view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step_prepare_next);
        nextButton.setOnClickListener(this);

        hotspotImage = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.softap_step1_hotspot);
        tip1Text = (TextView) view.findViewById(AppResourceIds.ViewIdRes.softap_step1_tip1);
        tip2Text = (TextView) view.findViewById(AppResourceIds.ViewIdRes.softap_step1_tip2);
        // instructionText gets no click listener here. showWlanName attaches one only for the DB
        // and DS/bell-ring device types.
        instructionText = (TextView) view.findViewById(AppResourceIds.ViewIdRes.device_soft_ap_step_prepare_instruction);
    }

    @Override
    protected void initPresenter() {
        // The presenter is given this fragment as its view, which is how scan results reach
        // showWlanName.
        mPresenter = (T) new DeviceTypePresenter2<>(this);
    }

    @Override
    protected void initData() {
        mPresenter.scanWlan();
    }

    // Shows the guide overlay only the first time network configuration is opened
    private void showConfigGuidePopup() {
        if (DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeConfigNetwork()) {
            // The work is posted with a 100 ms delay on the title image so that layout has run and
            // getBottom returns a real position rather than 0.
            rightTitleImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may lose its view or activity during the delay, and inflating
                    // or showing a popup then would fail, so the runnable stops early.
                    if (getView() == null || getActivity() == null) {
                        return;
                    }
                    final PopupWindow popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View hintView = inflater.inflate(AppResourceIds.LayoutRes.config_guide_pop, null);
                    popup.setContentView(hintView);
                    View rootView = hintView.findViewById(AppResourceIds.ViewIdRes.pop_add_root_view);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                    // The hint card's top margin is the bottom edge of the right title image, so
                    // the card sits just under the menu icon. On the device model matched by the
                    // OSHelper check, the status bar height is added, for example 120 px plus 60
                    // px giving 180. The right margin is 10 dp converted to pixels.
                    int marginTop = rightTitleImage.getBottom();
                    if (OSHelper.isHUAWEIGRATL00()) {
                        marginTop += UIUtils.getStatusBarHeight(mContext);
                    }
                    layoutParams.setMargins(0, marginTop, UIUtils.dip2px(mContext, 10), 0);
                    rootView.setLayoutParams(layoutParams);
                    // Animation style 0 turns off the show and hide animation. The ColorDrawable
                    // with alpha 0x80 dims the whole screen behind the card.
                    popup.setAnimationStyle(0);
                    popup.setBackgroundDrawable(new ColorDrawable(0x80000000));
                    popup.setOutsideTouchable(false);
                    // Tapping the hint card dismisses the popup. This fires the dismiss listener,
                    // which clears the first-time flag so the guide is not shown again.
                    hintView.findViewById(AppResourceIds.ViewIdRes.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                        }
                    });
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeConfigNetwork(false);
                        }
                    });
                    // Gravity 0 with zero offsets places the full-screen popup at the window
                    // origin. The title image is used only to supply the window token.
                    popup.showAtLocation(rightTitleImage, 0, 0, 0);
                    guidePopup = popup;
                }
            }, 100);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, so one press cannot push the next step twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int i = v.getId();

        if (i == AppResourceIds.ViewIdRes.title_left_image) {
            // Both paths first unbind the process from the network. When the add type is 104, the
            // whole activity finishes; otherwise only the add-flow fragments are popped.
            if (DeviceAddManager.getConfig().getAddType() == 104) {
                WifiConnectionHelper.unbindProcessFromNetwork(getActivity());
                getActivity().finish();
            } else {
                WifiConnectionHelper.unbindProcessFromNetwork(getActivity());
                DeviceAddNavigator.popAddEdit(getFragmentManager());
            }

        } else if (i == AppResourceIds.ViewIdRes.deivce_soft_ap_step_prepare_next) {
            // On API 27 and above, the location permission is requested first. onDeny and
            // onGuarantee take the same route, so the result only shows the prompt and does not
            // change the branching. onClose and onFinish do nothing, which leaves the user on this
            // screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        // If the phone is on a WLAN, the flow goes through requestWriteSettings
                        // toward the automatic Wi-Fi step. Otherwise it opens the manual Wi-Fi
                        // step.
                        if (mPresenter.isWlanConnected()) {
                            requestWriteSettings();
                        } else {
                            DeviceAddNavigator.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (mPresenter.isWlanConnected()) {
                            requestWriteSettings();
                        } else {
                            DeviceAddNavigator.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);

                        }
                    }
                });
            } else {
                // Below API 27, no location prompt is shown, and the same WLAN check decides
                // between the automatic and manual paths.
                if (mPresenter.isWlanConnected()) {
                    requestWriteSettings();
                } else {
                    DeviceAddNavigator.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);
                }
            }
        } else if (i == AppResourceIds.ViewIdRes.title_right_image) {
            // The more-menu content depends on the configured model. A model containing L26, C26
            // or either bell type gets OPTION4, and any other model, including a null one, gets
            // OPTION3.
            String deviceModel = DeviceAddManager.getConfig().getDeviceModel();
            if (deviceModel != null && (deviceModel.contains("L26") || deviceModel.contains("C26")|| deviceModel.contains(DeviceAddManager.DOORBELL_TYPE) || deviceModel.contains(DeviceAddManager.BELL_RING_TYPE))) {
                new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION4);
            } else {
                new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
            }
        } else if (i == AppResourceIds.ViewIdRes.device_soft_ap_step_prepare_instruction) {
            // This branch is reached only when the DS/bell-ring case in showWlanName has set this
            // fragment as the instruction text's listener. It opens the exception screen.
            DeviceAddNavigator.showSoftApStep1Exception(SoftAPStep1GuideFragment.this);
        }
    }

    @Override
    public void showWlanName(String deviceType) {

        LogHelper.d("jdoe", "updateHotSpot showDeviceType:" + deviceType, null);

        if (!TextUtils.isEmpty(deviceType)) {
            if (deviceType.equals("DB")) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 210);
                params.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_db11_n);
                tip1Text.setText(AppResourceIds.StringRes2.add_device_db_softap_tip1);
                tip2Text.setText(AppResourceIds.StringRes2.add_device_db_softap_tip2);
                tip2Text.setTextColor(0xFF888888);
                // For DB, the underlined text gets its own listener, which opens
                // TroubleShootingActivity directly instead of the exception screen.
                instructionText.setText(Html.fromHtml("<u>TroubleShooting</u>"));
                instructionText.setTextColor(Color.parseColor("#ee447AA4"));
                instructionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), TroubleShootingActivity.class));
                    }
                });
            } else if (deviceType.contains("L26")) {
                tip2Text.setText(AppResourceIds.StringRes2.add_device_l26_softap_tip2);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 190);
                params.height = DisplayUtil.dip2px(getActivity(), 157);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.l26_light_loading);
                AnimationDrawable animationDrawable = (AnimationDrawable) hotspotImage.getBackground();
                // AnimationDrawable.start does nothing while the animation is already running, so
                // stopping first makes the frame animation restart from its first frame.
                animationDrawable.stop();
                animationDrawable.start();
            } else if (deviceType.contains("C26")) {
                tip2Text.setText(AppResourceIds.StringRes2.add_device_l26_softap_tip2);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 157);
                params.height = DisplayUtil.dip2px(getActivity(), 124);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.c26_light_loading);
                AnimationDrawable animationDrawable = (AnimationDrawable) hotspotImage.getBackground();
                animationDrawable.stop();
                animationDrawable.start();
            } else if (deviceType.contains("VTO")) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_vto);
            } else if (deviceType.contains("ALARMBOX")) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_alarmstation);
            } else if (deviceType.contains("DS") || deviceType.contains(DeviceAddManager.BELL_RING_TYPE)) {
                tip1Text.setText(AppResourceIds.StringRes2.add_device_softap_auto_ds11_tip1);
                tip2Text.setText(AppResourceIds.StringRes2.add_device_softap_auto_ds11_tip2_ex);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 240);
                params.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_ds11_n);
                instructionText.setText(AppResourceIds.StringRes2.green_light_not_light);
                // The underline flag is set on the paint rather than through HTML, which makes the
                // plain string resource look like a link.
                instructionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                instructionText.getPaint().setAntiAlias(true);
                // The fragment itself is set as the listener here, so the tap reaches onClick and
                // opens the exception screen.
                instructionText.setOnClickListener(this);
            } else if (deviceType.contains(DeviceAddManager.WIRELESS_CAMERA_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_generalipc_wireless_n);
            } else if (deviceType.contains(DeviceAddManager.WIRED_CAMERA_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_generalipc_wired_n);
            } else if (deviceType.contains(DeviceAddManager.NVR_DEVICES_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
            } else if (deviceType.contains(DeviceAddManager.DVR_XVR_DEVICES_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
            } else if (deviceType.contains(DeviceAddManager.DOOR_DEVICES_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_vto);
            } else if (deviceType.contains(DeviceAddManager.DOORBELL_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 210);
                params.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_db11_n);
            } else if (deviceType.contains(DeviceAddManager.ALARM_HOST_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_alarmcp);
            } else if (deviceType.contains(DeviceAddManager.IVSS_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
            } else if (deviceType.contains(DeviceAddManager.DOOR_ACCESS_TYPE)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 350);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_access);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 114);
                params.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_generalipc_n);
            }
        }
    }

    /**
     * This leads toward the automatic Wi-Fi step. Only on API 23 exactly is WRITE_SETTINGS
     * checked: a denial falls back to the manual Wi-Fi step and a grant opens the automatic one.
     * On every other version, the automatic step opens without a prompt.
     */
    private void requestWriteSettings() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.WRITE_SETTINGS, new PermissionCallback() {
                @Override
                public void onClose() {
                }

                @Override
                public void onDeny(String permission, int position) {
                    DeviceAddNavigator.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    DeviceAddNavigator.showSoftApStep2AutoWifi(SoftAPStep1GuideFragment.this);
                }
            });
        } else {
            DeviceAddNavigator.showSoftApStep2AutoWifi(this);
        }
    }
}
