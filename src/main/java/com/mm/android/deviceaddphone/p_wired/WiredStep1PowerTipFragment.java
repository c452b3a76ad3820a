/*
 * Shows the first wired-add screen, which asks the user to power the device, with a title bar
 * (back and "more" buttons), a next button and a device illustration. A WifiConnectionPresenter is
 * created with this fragment as its view, and initData asks it for permissions.
 * showPermissionMessage takes a device type string and picks the illustration's drawable and its
 * size in dp. On a first-time network setup, a full-screen guide overlay is posted 100 ms after
 * the view is created, and dismissing it clears the first-time flag. onDestroyView cancels a
 * pending overlay or closes an open one without clearing that flag.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.mm.android.resource.AppResourceIds;
import com.mm.android.deviceaddbase.contract.PermissionContract;
import com.mm.android.deviceaddbase.presenter.WifiConnectionPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * 确认设备接入电源，并打开电源
 */
public class WiredStep1PowerTipFragment<T extends PermissionContract.Presenter> extends BaseMvpFragment<T> implements
        View.OnClickListener, PermissionContract.View2 {
    /**
     * Kept as a field because showConfigGuide posts its delayed task through this view, uses it as
     * the popup's window anchor and reads its bottom edge, and onDestroyView removes callbacks
     * from it.
     */
    private ImageView titleRightImage;
    /**
     * Illustration whose layout size and background showPermissionMessage replace for each device
     * type.
     */
    private ImageView hotspotImage;
    /**
     * Holds the delayed guide task so onDestroyView can cancel it if the view is torn down before
     * the 100 ms delay ends.
     */
    private Runnable guideRunnable;
    /**
     * Set only once the overlay has actually been shown, so it stays null if the view is destroyed
     * before the delayed task runs.
     */
    private PopupWindow guidePopup;
    /**
     * Takes no arguments; nothing is put in an arguments bundle.
     */
    public static Fragment newInstance() {
        return new WiredStep1PowerTipFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.wired_step1_power_tip, container, false);
    }

    /**
     * Caches titleRightImage and hotspotImage. showConfigGuide and showPermissionMessage use them
     * later, so both must be assigned before either method runs.
     */
    @Override
    protected void initView(View view) {
        TextView titleCenter = (TextView) view.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleCenter.setText(AppResourceIds.StringRes.device_add_title);
        ImageView titleLeftImage = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleLeftImage.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        titleRightImage = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);
        View next = view.findViewById(AppResourceIds.ViewIdRes.wired_step1_next);
        next.setOnClickListener(this);

        hotspotImage= view.findViewById(AppResourceIds.ViewIdRes.wifi_step1_hotspot);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the presenter is built with this fragment as its PermissionContract
        // view.
        mPresenter = (T) new WifiConnectionPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Starts the permission request as soon as data setup runs; the next button later checks
        // the result again through checkPermission.
        mPresenter.requestPermission();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showConfigGuide();
    }

    /**
     * Does nothing unless the stored first-time flag is true. The overlay is built inside a task
     * that runs 100 ms later on titleRightImage's thread, so its bottom edge is normally laid out
     * by then and the window token is available.
     */
    private void showConfigGuide() {
        if (DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeConfigNetwork()) {
            titleRightImage.postDelayed(guideRunnable = new Runnable() {
                @Override
                public void run() {
                    // MATCH_PARENT in both directions, so the overlay covers the whole window.
                    final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // Inflated with a null parent; the overlay's size comes from the PopupWindow
                    // constructor, not from this layout.
                    View view = LayoutInflater.from(getActivity()).inflate(AppResourceIds.LayoutRes.config_guide_pop, null);
                    popupWindow.setContentView(view);

                    // 调整内容区域外边距
                    View rootView = view.findViewById(AppResourceIds.ViewIdRes.pop_add_root_view);
                    // The cast requires pop_add_root_view's parent in config_guide_pop to be a
                    // LinearLayout, or it throws ClassCastException.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                    // getBottom is in pixels relative to the title view's parent, so the overlay
                    // content starts just below the title bar. For example, a bottom of 144 px
                    // gives a top margin of 144 px.
                    int titleBottom = titleRightImage.getBottom();
                    int leftMargin = UIUtils.dip2px(mContext, 10.0f);
                    // On devices where this OSHelper check is true, the status bar height is
                    // added. With a 144 px title bottom and a 72 px status bar, the top margin
                    // becomes 216 px.
                    if (OSHelper.isHUAWEIGRATL00()) {
                        // 获取状态栏高度
                        int statusBarHeight = UIUtils.getStatusBarHeight(mContext);
                        titleBottom += statusBarHeight;
                    }
                    // leftMargin (10 dp converted to pixels) is passed as the right margin; the
                    // left and bottom margins are zero.
                    params.setMargins(0, titleBottom, leftMargin, 0);
                    rootView.setLayoutParams(params);

                    // Style 0 turns off the show and dismiss animations.
                    popupWindow.setAnimationStyle(0);
                    // ARGB 0x80000000 is black at alpha 128 (about half opacity), which dims the
                    // whole screen behind the guide.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
                    popupWindow.setOutsideTouchable(false);
                    // A tap on the content root is one way to close the guide; touches outside are
                    // not treated as outside touches because of the line above.
                    view.findViewById(AppResourceIds.ViewIdRes.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    // Persisting false here means the guide appears only until the user dismisses
                    // it once. onDestroyView removes this listener before it dismisses the popup,
                    // so the flag stays true in that case and the guide shows again next time.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeConfigNetwork(false);
                        }
                    });
                    // Gravity 0 at offset (0, 0); titleRightImage only supplies the window token,
                    // and the popup fills the window.
                    popupWindow.showAtLocation(titleRightImage, 0,0,0);
                    guidePopup = popupWindow;
                }
            }, 100);
        }
    }

    /**
     * Cancels the pending guide task, then closes any shown overlay with its listener removed.
     * Both steps run before super so they still use views that are attached.
     */
    @Override
    public void onDestroyView() {
        if (titleRightImage != null) {
            titleRightImage.removeCallbacks(guideRunnable);
        }
        if (guidePopup != null) {
            guidePopup.setOnDismissListener(null);
            guidePopup.dismiss();
            guidePopup = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == AppResourceIds.ViewIdRes.title_left_image) {
            // When the configured add type equals 104, the whole activity is closed; any other
            // type pops back through the navigator.
            if (DeviceAddManager.getConfig().getAddType() == 104) {
                getActivity().finish();
            } else {
                DeviceAddNavigator.popAddEdit(getFragmentManager());
            }
        } else if(id == AppResourceIds.ViewIdRes.wired_step1_next) {
            // The step advances only when checkPermission returns true; otherwise the user stays
            // on this screen.
            if (mPresenter.checkPermission(getActivity())) {
                DeviceAddNavigator.showWiredStep2SameNetTip(this);
            }
        } else if(id == AppResourceIds.ViewIdRes.title_right_image) {
            // Opens the OPTION2 options popup; the null second argument is passed through as
            // given.
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION2);
        }
    }

    /**
     * Null or empty input returns early and leaves the layout's default image. Otherwise the
     * branches are tested in order and the first match wins: an exact "DB" match first, then
     * substring checks. A string that contains two type markers therefore gets the earlier branch.
     * Sizes are given in dp and converted with DisplayUtil; for example, "DB" gives 210×160 dp.
     */
    @Override
    public void showPermissionMessage(String showDeviceType) {
        LogUtil.d("jsmith", "WiredStep1PowerTipFragment showDeviceType:"+showDeviceType);
        if(TextUtils.isEmpty(showDeviceType)){
            return;
        }else if(showDeviceType.equals("DB")) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),210.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),160.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_db11_n);
        }else if(showDeviceType.contains("DS")||showDeviceType.contains(DeviceAddManager.BELL_RING_TYPE)){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),240.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),160.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_ds11_n);
        }else if(showDeviceType.contains(DeviceAddManager.L26_DETAIL)){
            //L26
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),190.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),157.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.l26_light_loading);
        }else if(showDeviceType.contains(DeviceAddManager.C26_DETAIL)){
            //C26
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),157.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),124.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.c26_light_loading);
            // Restarts the frame animation from its first frame. The cast assumes
            // c26_light_loading is an AnimationDrawable and throws ClassCastException otherwise.
            AnimationDrawable anim =(AnimationDrawable)hotspotImage.getBackground();
            anim.stop();
            anim.start();
        }else if(showDeviceType.contains(DeviceAddManager.IVSS_TYPE)){
            //iVSS
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            // The iVSS, NVR and DVR/XVR branches all use the same 375×285 dp size and the same xvr
            // drawable; they differ only in which substring matches.
            layoutParams.width = DisplayUtil.dip2px(getActivity(),375.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),285.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
        }else if(showDeviceType.contains(DeviceAddManager.WIRELESS_CAMERA_TYPE)){
            //wireless camera
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),375.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),285.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_generalipc_wireless_n);
        }else if(showDeviceType.contains(DeviceAddManager.WIRED_CAMERA_TYPE)){
            //wired camera
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),375.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),285.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_generalipc_wired_n);
        }else if(showDeviceType.contains(DeviceAddManager.NVR_DEVICES_TYPE)){
            //NVR
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),375.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),285.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
        }else if(showDeviceType.contains(DeviceAddManager.DVR_XVR_DEVICES_TYPE)){
            //dvr   xvr
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),375.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),285.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
        }else if(showDeviceType.contains(DeviceAddManager.DOOR_DEVICES_TYPE)){
            //door station
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),375.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),285.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_vto);
        }else if(showDeviceType.contains(DeviceAddManager.DOORBELL_TYPE)){
            //door bell
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),375.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),285.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_alarmstation);
        }else if(showDeviceType.contains(DeviceAddManager.ALARM_HOST_TYPE)){
            //alarm host
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),375.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),285.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_alarmcp);
        }else if(showDeviceType.contains(DeviceAddManager.ALARM_BOX_TYPE)){
            //alarm box
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),375.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),285.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_alarmstation);
        }else if(showDeviceType.contains(DeviceAddManager.DOOR_ACCESS_TYPE)){
            //door access
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            // The door access image is 350 dp wide, narrower than the 375 dp used by most other
            // branches.
            layoutParams.width = DisplayUtil.dip2px(getActivity(),350.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),285.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_access);
        }else{
            //WIRED CAMERA  DEFAULT
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(getActivity(),375.0f);
            layoutParams.height=DisplayUtil.dip2px(getActivity(),285.0f);
            hotspotImage.setLayoutParams(layoutParams);
            hotspotImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_wiredipc);
        }
    }

}
