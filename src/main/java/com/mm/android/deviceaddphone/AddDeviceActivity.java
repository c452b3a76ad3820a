/*
 * Hosts every page of the device-add flow in one frame layout. initData resets DeviceAddManager's
 * shared config, records the add type for addWay 100 to 102, shows the first page through
 * DeviceAddNavigator, and registers a BindWifiDispatcher that onDestroy unregisters. Fragments
 * post DeviceAddEvents that reach onMessageEvent. There the activity swaps in the page for the
 * chosen configuration mode and stores that mode in the config. The presenter calls back through
 * showConfigStep and popConfigStep. The back key is decided per current fragment by
 * handleBackPressed, which reads the add type, exit-confirm flag and soft-AP login handle from the
 * same shared config.
 */
package com.mm.android.deviceaddphone;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.INetSDK;
import com.mm.android.deviceadd.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.IntentLaunchContract;
import com.mm.android.deviceaddbase.dispatcher.BindWifiDispatcher;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.helper.WifiConnectionHelper;
import com.mm.android.deviceaddbase.presenter.NetworkCheckPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/deviceaddmodule/activity/AddDeviceActivity")
public class AddDeviceActivity<T extends IntentLaunchContract.Presenter> extends BaseMvpFragmentActivity<T> implements IntentLaunchContract.View2 {

    /**
     * Created and registered at the end of initData and unregistered in onDestroy, which calls it
     * without a null check and so expects initData to have run.
     */
    private BindWifiDispatcher bindWifiDispatcher;

    @Override
    protected void initLayout() {

        setContentView(AppResourceIds.LayoutRes.adddevicelayout);
    }

    @Override
    protected void initPresenter() {

        // The unchecked cast makes NetworkCheckPresenter the presenter whatever T is. It supplies
        // the canLaunch, handleIntent and launchPage calls used below.
        mPresenter = (T) new NetworkCheckPresenter<>(this);
    }

    @Override
    protected void initData() {

        // Resetting first clears add type, device type, config mode and login handle left by an
        // earlier flow. The checks of getAddType in back handling and events then see only this
        // launch's values.
        DeviceAddManager.resetConfig();

        // A missing extra gives -1, which matches no branch. No page is shown, but the dispatcher
        // below is still registered.
        int addWay = getIntent().getIntExtra("addWay",-1);

        if (addWay == 100) {

            DeviceAddManager.getConfig().setAddType(100);
            DeviceAddNavigator.showAddScan(getSupportFragmentManager());
        }
        else if (addWay == 101) {

            DeviceAddManager.getConfig().setAddType(101);
            DeviceAddNavigator.showAddDeviceTypeSelect(getSupportFragmentManager());
        }
        else if (addWay == 102) {

            DeviceAddManager.getConfig().setAddType(102);

            // canLaunch decides between the online search page and its no-Wi-Fi variant. Both are
            // entry pages that close the activity on back.
            if (mPresenter.canLaunch(this)) {
                DeviceAddNavigator.showOnlineSearch(getSupportFragmentManager());
            }
            else {
                DeviceAddNavigator.showOnlineSearchNoWifi(getSupportFragmentManager());
            }
        }
        else if (addWay == 103) {
            // Unlike 100 to 102, addWay 103 is never written to the config, so later checks on
            // getAddType see the value left by resetConfig.
            DeviceAddNavigator.showCloudDeviceImport(getSupportFragmentManager());
        }
        else if (addWay == 104) {
            // For addWay 104 the presenter picks the first page from the launch intent. No add
            // type is written in this method.
            mPresenter.handleIntent(getIntent());
        }

        bindWifiDispatcher = new BindWifiDispatcher(this);
        bindWifiDispatcher.register();

    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        // The base class handles the event first. Only DeviceAddEvent codes are acted on here;
        // other events are left to it.
        super.onMessageEvent(baseEvent);

        if (baseEvent instanceof DeviceAddEvent) {

            if (DeviceAddEvent.restartAction.equals(baseEvent.getCode())) {

                // A restart with add type 104 asks the presenter to relaunch its page. Every other
                // add type pops back to the scan page.
                if (DeviceAddManager.getConfig().getAddType() == 104) {

                    mPresenter.launchPage();
                }
                else {

                    DeviceAddNavigator.popAddScan(getSupportFragmentManager());
                }
            }
            else if (DeviceAddEvent.wirelessAction.equals(baseEvent.getCode())) {

                // Each mode event swaps in that mode's first page, then records the mode: KIND_10
                // for smart config, KIND_11 for wired, KIND_12 for soft AP. This matches the
                // mapping in showConfigStep.
                DeviceAddNavigator.toggleSmartConfigStep0(getSupportFragmentManager());

                DeviceAddManager.getConfig().setConfigMode(DeviceAddManager.KIND_10);
            }
            else if (DeviceAddEvent.wiredAction.equals(baseEvent.getCode())) {

                DeviceAddNavigator.toggleWiredStep1PowerTip(getSupportFragmentManager());

                DeviceAddManager.getConfig().setConfigMode(DeviceAddManager.KIND_11);
            }
            else if (DeviceAddEvent.apAction.equals(baseEvent.getCode())) {

                DeviceAddNavigator.toggleSoftApStep1Guide(getSupportFragmentManager());

                DeviceAddManager.getConfig().setConfigMode(DeviceAddManager.KIND_12);
            }
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {

        // Unregistered before super.onDestroy so the dispatcher stops before the activity is torn
        // down.
        bindWifiDispatcher.unregister();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // true means the handler consumed the key by finishing, popping, posting an event or
        // showing a dialog. false lets the default back-stack pop run.
        if (handleBackPressed()) {

        }
        else {
            super.onBackPressed();
        }
    }

    protected  boolean handleBackPressed() {

        // Decided by the fragment now in adddevice_framelayout. A null result matches no
        // instanceof test and ends at false.
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(AppResourceIds.ViewIdRes.adddevice_framelayout);

        // Entry pages close the whole activity instead of popping, because nothing sits beneath
        // them.
        if (currentFrag instanceof AddScanFragment) {

            finish();
            return true;
        }
        else if (currentFrag instanceof OnlineSearchFragment) {
            finish();
            return true;
        }
        else if (currentFrag instanceof AddDeviceTypeSelectFragment && DeviceAddManager.getConfig().getAddType() == 101) {
            finish();
            return true;
        }
        else if (currentFrag instanceof OnlineSearchNoWifiFragment) {
            finish();
            return true;
        }
        else if (currentFrag instanceof CloudDeviceImportFragment) {
            finish();
            return true;
        }
        else if (currentFrag instanceof AddEditFragment) {

            // Leaving the edit page discards everything entered so far. Returning false lets the
            // default back pop the page.
            DeviceAddManager.resetConfig();

            return false;
        }
        else if (currentFrag instanceof AddDeviceTypeSelectFragment) {
            // clear the chosen device type
            DeviceAddManager.getConfig().setDeviceType("");

            return false;
        }
        else if (currentFrag instanceof SoftAPStep5ShowWifiListFragment) {

            // With exit confirmation needed, nothing changes until the user taps confirm. Cancel
            // only dismisses. Confirm logs out any held soft-AP handle, then finishes the activity
            // for add type 104 or pops back to the scan page otherwise.
            if(DeviceAddManager.getConfig().needsExitConfirm()){
                if (DeviceAddManager.getConfig().getAddType() == 104) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);

                    builder.setMessage(AppResourceIds.StringRes2.device_add_exit_net_config);
                    builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int position) {
                            // log out of the device
                            long loginHandle = DeviceAddManager.getConfig().getSoftApLoginHandle();

                            LogHelper.d("blue","Softap5 getSoftap_loginhandle = " +loginHandle,null);
                            // -1 marks no open login. Resetting it to -1 after Logout keeps a
                            // later back press from logging out the same handle twice.
                            if (loginHandle != -1L) {
                                INetSDK.Logout(loginHandle);
                                LogHelper.d("blue","Softap5 setSoftap_loginhandle = -1",null);
                                DeviceAddManager.getConfig().setSoftApLoginHandle(-1L);
                            }
                            finish();
                        }
                    });
                    builder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int position) {

                        }
                    });
                    builder.show();
                }
                else {

                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);

                    builder.setMessage(AppResourceIds.StringRes2.device_add_exit_tips);
                    builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int position) {
                            // log out of the device
                            long loginHandle = DeviceAddManager.getConfig().getSoftApLoginHandle();

                            LogHelper.d("blue","Softap5 getSoftap_loginhandle = " +loginHandle,null);
                            if (loginHandle != -1L) {
                                INetSDK.Logout(loginHandle);
                                LogHelper.d("blue","Softap5 setSoftap_loginhandle = -1",null);
                                DeviceAddManager.getConfig().setSoftApLoginHandle(-1L);
                            }
                            DeviceAddNavigator.popAddScan(getSupportFragmentManager());
                        }
                    });
                    builder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int position) {

                        }
                    });
                    builder.show();
                }

            }
            else {
                // log out of the device
                long loginHandle = DeviceAddManager.getConfig().getSoftApLoginHandle();

                LogHelper.d("blue","AddDeviceActivity getSoftap_loginhandle = " +loginHandle,null);
                if (loginHandle != -1L) {
                    INetSDK.Logout(loginHandle);
                    LogHelper.d("blue","AddDeviceActivity setSoftap_loginhandle = -1",null);
                    DeviceAddManager.getConfig().setSoftApLoginHandle(-1L);
                }

                DeviceAddNavigator.popSoftApStep3EditInfo(getSupportFragmentManager());

            }

            // Returns true in every sub-case, so the default pop never runs for this page.
            return true;
        }
        else if (currentFrag instanceof SmartConfigStep1Fragment) {
            // Back from smart-config step 1 returns to step 0 through the navigator rather than
            // the default pop.
            DeviceAddNavigator.popSmartConfigStep0(getSupportFragmentManager());
            return true;
        }
        else if (currentFrag instanceof InitPwdFragment ||
                currentFrag instanceof SoftAPStep3EditInfoFragment ||
                currentFrag instanceof SoftAPStep7ConfirmNetFragment ||
                (currentFrag instanceof SoftAPStep4WifiConfigFragment && DeviceAddManager.getConfig().needsExitConfirm()) ||
                currentFrag instanceof SmartConfigStep3Fragment) {

            // These pages sit mid-configuration, so leaving asks for confirmation. Wi-Fi config
            // step 4 is included only when needsExitConfirm is set; otherwise it falls through to
            // false and gets the default pop. Unlike step 5, no soft-AP logout is done here. Add
            // type 104 exits the activity; others pop to the scan page.
            if (DeviceAddManager.getConfig().getAddType() == 104) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);

                builder.setMessage(AppResourceIds.StringRes2.device_add_exit_net_config);
                builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int position) {
                        finish();
                    }
                });
                builder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int position) {

                    }
                });
                builder.show();
            }
            else {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);

                builder.setMessage(AppResourceIds.StringRes2.device_add_exit_tips);
                builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int position) {
                        DeviceAddNavigator.popAddScan(getSupportFragmentManager());
                    }
                });
                builder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int position) {

                    }
                });
                builder.show();
            }


            return true;
        }
        else if (currentFrag instanceof InitCloudAccessFragment) {

            // Consumes the key with no action, so back does nothing on this page.
            return true;
        }
        else if (currentFrag instanceof SmartConfigStep2Fragment) {

            // Posts an event instead of navigating, leaving the step-2 page and its listeners to
            // decide what back means.
            new DeviceAddEvent(DeviceAddEvent.smartConfigStep2BackAction).post();

            return  true;
        }
        else if (currentFrag instanceof DeviceDetailFragment) {

            // Same pattern as smart-config step 2: the detail page's listeners handle back.
            new DeviceAddEvent(DeviceAddEvent.deviceDetailBackAction).post();
            return  true;
        }
        else if (currentFrag instanceof SoftAPStep2AutoWifiErrorFragment ||
                currentFrag instanceof SoftAPStep2ManualWifiErrorFragment) {

            // Both Wi-Fi error pages return to the soft-AP guide.
            DeviceAddNavigator.popSoftApStep1Guide(getSupportFragmentManager());
            return  true;
        }
        else if (currentFrag instanceof SoftAPStep1GuideFragment ||
                currentFrag instanceof SmartConfigStep0Fragment ||
                currentFrag instanceof WiredStep1PowerTipFragment) {

            // The first page of each mode unbinds the process from the Wi-Fi network before
            // leaving, so traffic is not left pinned to the device hotspot. Add type 104 closes
            // the activity; others pop to the edit page.
            if (DeviceAddManager.getConfig().getAddType() == 104) {

                WifiConnectionHelper.unbindProcessFromNetwork(this);
                finish();
            }
            else {
                WifiConnectionHelper.unbindProcessFromNetwork(this);
                DeviceAddNavigator.popAddEdit(getSupportFragmentManager());
            }

            return  true;
        }

        // Any fragment not listed falls back to the default back-stack pop.
        return false;

    }

    @Override
    public void showConfigStep(int nextType) {

        // Maps a config kind to its first page. Any value other than KIND_11 or KIND_12 opens
        // smart-config step 0, the same as KIND_10.
        if (nextType == DeviceAddManager.KIND_11) {
            DeviceAddNavigator.showWiredStep1PowerTip(getSupportFragmentManager());
        }
        else if (nextType == DeviceAddManager.KIND_12) {
            DeviceAddNavigator.showSoftApStep1Guide(getSupportFragmentManager());
        }
        else if (nextType == DeviceAddManager.KIND_10) {
            DeviceAddNavigator.showSmartConfigStep0(getSupportFragmentManager());
        }
        else {

            DeviceAddNavigator.showSmartConfigStep0(getSupportFragmentManager());
        }
    }

    @Override
    public void popConfigStep(int backType) {

        if (backType == DeviceAddManager.KIND_11) {
            DeviceAddNavigator.popWiredStep1PowerTip(getSupportFragmentManager());
        }
        else if (backType == DeviceAddManager.KIND_12) {
            DeviceAddNavigator.popSoftApStep1Guide(getSupportFragmentManager());
        }
        else if (backType == -1) {
            DeviceAddNavigator.popSmartConfigStep0(getSupportFragmentManager());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
