/*
 * Scans a QR code with the camera, or reads one from a picked gallery image, and passes the result
 * to a ScanPresenter that drives the rest of the add flow. The scanner view follows the fragment
 * lifecycle: scanning starts in onResume, pauses in onPause, and the camera is released in
 * onDestroy. The presenter answers through WifiSetupContract.View2 callbacks. These open the
 * serial edit screen or the password screen, finish the activity after posting device-manager
 * events, or stop and resume decoding. The manual-entry button and the flashlight toggle both go
 * through the flash state kept in flashlightOn.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.resource.AppResourceIds;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.WifiSetupContract;
import com.mm.android.deviceaddbase.presenter.ScanPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class AddScanFragment<T extends WifiSetupContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, WifiSetupContract.View2, BaseScannerView.ScanResultListener {
    /**
     * Its selected state follows flashlightOn, so the icon shows whether the torch is on.
     */
    ImageView flashlightButton;
    private ImageView albumButton;
    private DHScannerView scannerView;
    /**
     * Tracks the flash state; the scanner view gets the same value on every change, so the two
     * must always be updated together.
     */
    boolean flashlightOn = false;

    public static Fragment newInstance() {
        return new AddScanFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.smart_capture_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        initTitleBar(rootView);
        flashlightButton = (ImageView)rootView.findViewById(AppResourceIds.ViewIdRes.scan_flashlight);
        flashlightButton.setOnClickListener(this);
        scannerView = (DHScannerView) rootView.findViewById(AppResourceIds.ViewIdRes.dh_scanview);
        // Registers this fragment for decode results; showWifiTimeout detaches it and showWifiDone
        // attaches it again.
        scannerView.setHandleDecodeResuleListener(this);

        rootView.findViewById(AppResourceIds.ViewIdRes.input_sn_btn).setOnClickListener(this);
        String manufacturer = Build.MANUFACTURER;
        // On tablets from one manufacturer, the scanning-area tip image is hidden.
        if(ProviderFactory.getDMSSLocalDataProvider().isPad() && ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer))){
            rootView.findViewById(AppResourceIds.ViewIdRes.scanningarea_tip_img).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T)new ScanPresenter<>(this, getActivity());
    }

    @Override
    protected void initData() {
        // Sets add type 100 for flows started from this screen.
        DeviceAddManager.getConfig().setAddType(100);
    }

    protected void initTitleBar(View rootView){
        TextView titleCenter = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleCenter.setText(AppResourceIds.StringRes2.device_add_title);
        ImageView backButton = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        backButton.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        backButton.setOnClickListener(this);
        albumButton = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        albumButton.setVisibility(View.VISIBLE);
        albumButton.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_picture_selector);
        albumButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning restarts on every resume, including the return from the gallery picker.
        scannerView.startScanning();
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.pauseScanning();
    }

    @Override
    public void onDestroy() {
        // The camera is released before the base class's onDestroy runs.
        scannerView.releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d("blue", "add scan onActivityResult", null);
        // Only results for request code 111 (the gallery pick started in onClick) with RESULT_OK
        // and non-null data reach the presenter; super is called in every case.
        if(requestCode == 111 && resultCode == Activity.RESULT_OK && data != null){
            mPresenter.handleWifiIntent(data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onScanResult(String result, byte[] barcode, int scalefactor, int format) {
        // Only the decoded text is used; the raw bytes, scale factor and format are not passed on.
        mPresenter.setWifiName(result);
    }

    @Override
    public void onCameraError() {

    }

    //show
    @Override
    public void showWifiSetup() {

    }

    @Override
    public void showWifiName(String sn) {
        // Turns the torch off and resets flashlightOn before leaving, so the flag matches the
        // scanner when the user comes back.
        scannerView.setFlashOn(false);
        flashlightOn = false;
        DeviceAddNavigator.showAddEdit(this);
    }

    @Override
    public void showWifiPassword(String pwd) {
        // Opens the password screen with the value received from the presenter.
        DeviceAddNavigator.showImportQRCodeDePwd(this, pwd);
    }

    @Override
    public void showWifiError() {

    }

    @Override
    public void showWifiFailed() {
        // Posts a device-manager import event and a go-to-device-manager event, then closes the
        // activity.
        new DeviceManagerCommonEvent("import_device_card_action").notifyEvent();
        new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showWifiStatus(String p2pId) {

    }

    @Override
    public void showWifiTimeout() {
        // With the listener detached, decode results stop reaching the presenter until
        // showWifiDone attaches it again.
        if(scannerView != null){
            scannerView.setHandleDecodeResuleListener(null);
        }
    }

    @Override
    public void showWifiRetry() {
        if(scannerView != null){
            scannerView.startScanning();
        }
    }

    @Override
    public void showWifiDone() {
        if(scannerView != null){
            scannerView.setHandleDecodeResuleListener(this);
            scannerView.startScanning();
        }
    }

    @Override
    public void showWifiConnecting() {

    }

    @Override
    public void showWifiConnected() {

    }

    //hide
    @Override
    public void hideWifiSetup() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
            getActivity().finish();
        } else if (id == AppResourceIds.ViewIdRes.title_right_image) {
            // Without storage permission, an explanation dialog is shown first. Every
            // PermissionCallback outcome still starts the gallery picker with request code 111,
            // including a denial, which also shows a toast.
            if(!HiPermission.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                String appName = "";
                try {
                    // The app name comes from the "app_name" meta-data entry; if the package
                    // lookup fails it stays "" and the tip is formatted with an empty name.
                    appName = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String tipMsg = String.format(getString(AppResourceIds.StringRes2.permission_storage_tips), appName);
                new CommonAlertDialog.Builder(getActivity()).setMessage(tipMsg).setPositiveButton(AppResourceIds.StringRes2.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                        HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                            @Override
                            public void onClose() {
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 111);
                            }

                            @Override
                            public void onFinish() {
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 111);
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                showToastInfo(AppResourceIds.StringRes2.permission_refused_tips, Toast.LENGTH_SHORT);
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 111);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 111);
                            }
                        });
                    }
                }).show();
            }else{
                // Permission is already granted, so the gallery picker opens directly.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 111);
            }
        } else if (id == AppResourceIds.ViewIdRes.input_sn_btn) {
            // Marks the config as manual input, then reuses showWifiName with an empty string to
            // turn the torch off and open the edit screen.
            DeviceAddManager.getConfig().setManualInput(true);
            showWifiName("");
        } else if (id == AppResourceIds.ViewIdRes.scan_flashlight){
            // Flips the flag and pushes the same value to the scanner and the button, e.g. going
            // from off to on turns the flash on and selects the icon.
            flashlightOn = !flashlightOn;
            scannerView.setFlashOn(flashlightOn);
            flashlightButton.setSelected(flashlightOn);
        }
    }
}
