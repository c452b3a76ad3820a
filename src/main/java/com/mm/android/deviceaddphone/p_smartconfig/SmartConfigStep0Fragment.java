/*
 * Smart-config step 0 screen: it shows a picture of the device type being added, a one-time guide
 * popup over the title bar's "more" button, and a next button. initData asks the
 * WifiStatePresenter to start a scan. Outcomes come back through the QrScanContract.View2
 * callbacks. showScanResult picks the device picture and showScanner leads to the step 0 error
 * screen. hideScanner leads to step 1, first asking for fine location permission on Android 8.1
 * and later when it is missing. The guide depends on a first-time preference that is cleared when
 * the popup is dismissed.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.res.AppResourceIds;
import com.mm.android.deviceaddbase.contract.QrScanContract;
import com.mm.android.deviceaddbase.presenter.WifiStatePresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SmartConfigStep0Fragment<T extends QrScanContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, QrScanContract.View2 {

    /**
     * Kept as a field because the guide popup measures its position from this button and is shown
     * through it.
     */
    private ImageView moreButton;
/**
 * Device picture whose drawable and size showScanResult changes for each device type.
 */
private ImageView deviceImage;

    public static Fragment newInstance() {
        return new SmartConfigStep0Fragment();
}

    @Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.smartconfig_step0_phone, container, false);
        }

    @Override
protected void initView(View view) {
        /*标题栏*/
        ImageView leftImage = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftImage.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);
        moreButton = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        moreButton.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
        TextView titleTextView = (TextView) view.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleTextView.setText(AppResourceIds.StringRes2.device_add_title);
        /*内容*/
        view.findViewById(AppResourceIds.ViewIdRes.wifi_step0_next).setOnClickListener(this);
        /*设备图片*/
        deviceImage = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.smartconfig_step0_img);
        }

    @Override
protected void initPresenter() {
        // Unchecked cast of a WifiStatePresenter to T.
        mPresenter = (T) new WifiStatePresenter<>(this);
        }

    @Override
protected void initData() {
        // Starts the presenter's scan when data loads, before the user taps next.
        mPresenter.startScan();
        }

    @Override
public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // moreButton must already be assigned here, because the guide posts its work onto that
        // view.
        showGuidePopup();
        }

    /*配网引导*/
private void showGuidePopup() {
        // The guide is shown only while the first-time preference is true; the dismiss listener
        // below sets it to false, so it appears once until the preference is reset.
        if (DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeConfigNetwork()) {
        // Posting with a 100 ms delay runs the body after onViewCreated returns, when the button
        // normally has its laid-out position; getBottom reads 0 before layout.
        moreButton.postDelayed(new Runnable() {
public void run() {
// MATCH_PARENT for both sides, so the popup covers the whole window with the dimmed backdrop.
final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
// Inflated with a null parent, so the root's own layout params are ignored and the popup size
// comes from the constructor.
final View view = LayoutInflater.from(getActivity()).inflate(AppResourceIds.LayoutRes.config_guide_pop, null);
        popupWindow.setContentView(view);
final View configLayout = view.findViewById(AppResourceIds.ViewIdRes.pop_add_root_view);
        // This cast holds only while pop_add_root_view sits in a LinearLayout in config_guide_pop;
        // any other parent throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) configLayout.getLayoutParams();
        // The top margin places the guide box just below the more button. For a button bottom of
        // 144 px the box starts at 144 px. When OSHelper.isHUAWEIGRATL00 is true the status bar
        // height is added, for example 144 + 72 = 216 px.
        int top = moreButton.getBottom();
        if (OSHelper.isHUAWEIGRATL00()) {
        top += UIUtils.getStatusBarHeight(mContext);
                    }
        // The right margin is 10 dp converted to pixels, keeping the box off the screen edge; the
        // left and bottom margins are zero.
        layoutParams.setMargins(0, top, UIUtils.dip2px(mContext, 10), 0);
        configLayout.setLayoutParams(layoutParams);

        // Style 0 shows and hides the popup without animation.
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Outside touches do not dismiss the popup; the code closes it through the tap on the
        // guide box below.
        popupWindow.setOutsideTouchable(false);

        // This looks up the same view already held as configLayout. Tapping it dismisses the
        // popup, which fires the dismiss listener.
        view.findViewById(AppResourceIds.ViewIdRes.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
        popupWindow.dismiss();
                }
            });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
public void onDismiss() {
        // The flag is cleared on any dismissal, not only on the tap, so the guide does not show
        // again either way.
        DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeConfigNetwork(false);
                }
            });
        // moreButton only supplies the window here. With NO_GRAVITY at 0,0 the full-screen popup
        // starts at the top-left corner, and the margins set above place the guide box.
        popupWindow.showAtLocation(moreButton, Gravity.NO_GRAVITY, 0, 0);
            }
        }, 100);
        }
    }

    @Override
public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
        // In add type 104 this step is the first screen of the activity, so back closes the
        // activity instead of popping to the add/edit screen.
        if (DeviceAddManager.getConfig().getAddType() == 104) {
        getActivity().finish();
        } else {
        // In every other add type the back arrow returns to the add/edit screen through the
        // navigator.
        DeviceAddNavigator.popAddEdit(getFragmentManager());
        }
            } else if (id == AppResourceIds.ViewIdRes.title_right_image) {
        PopWindowFactory popWindowFactory = new PopWindowFactory();
        // Opens the same more-options popup as the error step, built fresh on each tap.
        popWindowFactory.createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
            } else if (id == AppResourceIds.ViewIdRes.wifi_step0_next) {
        // Next hands control to the presenter's prepareScan instead of navigating itself.
        mPresenter.prepareScan(getActivity());
            }
        }

    @Override
public void showScanner() {
        // Leads to the step 0 error screen.
        DeviceAddNavigator.showSmartConfigStep0Error(this);
        }

    @Override
public void hideScanner() {
        // On Android 8.1 (API 27) and later the fine location permission is checked before moving
        // on; older versions go straight to step 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        boolean isHasGps = HiPermission.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (!isHasGps) {
        // Stays empty if the package lookup throws, so the message is then formatted with an empty
        // name.
        String appName = "";
        try {
        // Reads the "app_name" entry from the application's manifest meta-data for use in the
        // permission message.
        appName = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_name");
                    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
                    }
        // The permission_gps_tips string takes the app name as its format argument.
        final String message = String.format(getString(AppResourceIds.StringRes2.permission_gps_tips), appName);
        new CommonAlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(AppResourceIds.StringRes2.smartconfig_next, new CommonAlertDialog.OnClickListener() {
@Override
public void onClick(CommonAlertDialog dialog, int witch) {
        // Whether the permission is denied or granted, the flow continues to step 1; the onClose
        // and onFinish callbacks do nothing.
        HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
@Override
public void onClose() {
        }

@Override
public void onFinish() {
        }

@Override
public void onDeny(String permission, int position) {
        DeviceAddNavigator.showSmartConfigStep1(SmartConfigStep0Fragment.this);
                                    }

@Override
public void onGuarantee(String permission, int position) {
        DeviceAddNavigator.showSmartConfigStep1(SmartConfigStep0Fragment.this);
                                    }
                                });
                            }
                        })
                        .show();
                    } else {
        // The permission is already held, so no dialog is needed.
        DeviceAddNavigator.showSmartConfigStep1(this);
                    }
            } else {
        DeviceAddNavigator.showSmartConfigStep1(this);
            }
        }

    @Override
public void showScanResult(String deviceType) {
        // Logs the raw type string before matching it.
        LogUtil.d("devlog", "SmartConfigStep0Fragment showDeviceType:" + deviceType);
        // An empty or null type leaves the picture as the layout defined it.
        if (!TextUtils.isEmpty(deviceType)) {
        // Branches are checked top to bottom and the first match wins, mostly by substring, so a
        // type containing two of the constants gets the earlier branch's picture. Most branches
        // use a 375 x 285 dp frame, converted to pixels for the screen.
        if (deviceType.contains(DeviceAddManager.WIRELESS_CAMERA_TYPE)) {
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_generalipc_wireless_n);
            } else if (deviceType.contains(DeviceAddManager.WIRED_CAMERA_TYPE)) {
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_generalipc_wired_n);
            } else if (deviceType.contains(DeviceAddManager.NVR_DEVICES_TYPE)) {
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
            } else if (deviceType.contains(DeviceAddManager.DVR_XVR_DEVICES_TYPE)) {
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
            } else if (deviceType.contains(DeviceAddManager.DOOR_DEVICES_TYPE)) {
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_vto);
            } else if (deviceType.contains(DeviceAddManager.DOORBELL_TYPE)) {
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_alarmstation);
            }else if (deviceType.contains(DeviceAddManager.ALARM_HOST_TYPE)) {//报警主机
            LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_alarmcp);
            }else if (deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE)) {//报警盒
            LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_alarmstation);
            }else if (deviceType.equals("DB")) {
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 210);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 160);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_db11_n);
            }else if (deviceType.contains("DS") || deviceType.contains(DeviceAddManager.BELL_RING_TYPE)) {
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 240);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 160);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_ds11_n);
            }else if (deviceType.contains(DeviceAddManager.L26_DETAIL)) {
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 190);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 157);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.l26_light_loading);
            }else if (deviceType.contains(DeviceAddManager.C26_DETAIL)) {
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 157);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 124);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.c26_light_loading);
        // The cast needs c26_light_loading to be an animation drawable or it throws
        // ClassCastException. Calling stop before start makes the animation restart from its first
        // frame even if it was already running.
        AnimationDrawable animbler = (AnimationDrawable) deviceImage.getBackground();
        animbler.stop();
        animbler.start();
            }else if (deviceType.contains(DeviceAddManager.IVSS_TYPE)) {
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_xvr);
            }else if (deviceType.contains(DeviceAddManager.DOOR_ACCESS_TYPE)) {
        // Uses a slightly narrower 350 x 285 dp frame.
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 350);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_access);
            } else {
        // Any other non-empty type falls back to the wireless IPC picture at the common 375 x 285
        // dp size.
        LinearLayout.LayoutParams scanLayoutParams = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
        scanLayoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
        scanLayoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
        deviceImage.setLayoutParams(scanLayoutParams);
        deviceImage.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_adddevice_power_supply_n_wirelessipc);
            }
        }
    }
}
