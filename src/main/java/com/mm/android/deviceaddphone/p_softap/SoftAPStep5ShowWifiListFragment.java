/*
 * Shows the SoftAP step that lists Wi-Fi networks found around the device and lets the user pick
 * one. A WlanListPresenter starts a scan in initData and reports through WlanListContract.View2.
 * setScanning swaps the list adapter, showEmpty shows the empty panel, and showWlanList or
 * hideWlanList lead to the SSID edit step or the confirm-network step. Item taps pass the row
 * position to selectWlan. On every Back path that leaves the step, a SoftAP login handle stored in
 * the shared DeviceAddManager config is logged out through INetSDK and reset to -1.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.INetSDK;
import com.mm.android.resources.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.WlanListContract;
import com.mm.android.deviceaddbase.presenter.WlanListPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.adapter.SSIDSAdapter;
import com.mm.android.deviceaddphone.adapter.WlanInfosAdapter;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * 添加设备 SoftAP  搜索周边Wi-Fi页
 */

public class SoftAPStep5ShowWifiListFragment <T extends WlanListContract.Presenter>
        extends SoftAPBaseFragment<T>
        implements View.OnClickListener, AdapterView.OnItemClickListener, WlanListContract.View2 {

    private ListView wifiListView;
    /**
     * Only one of the two adapters is on the list at a time; each setScanning call builds a new
     * one and replaces the current one.
     */
    private WlanInfosAdapter wlanInfosAdapter;
    private SSIDSAdapter ssidAdapter;
    /**
     * showEmpty shows this panel instead of the list; setScanning hides it again.
     */
    private View emptyView;

    public static Fragment newInstance() {
        return new SoftAPStep5ShowWifiListFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.device_soft_ap_step5_show_wifi_list, container, false);
    }

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step5_show_wifi_list_title);
        TextView titleNameText = (TextView) titleView.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleNameText.setText(AppResourceIds.StringRes2.device_add_title);
        ImageView leftButton = (ImageView) titleView.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftButton.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        leftButton.setOnClickListener(this);
        ImageView rightButton = (ImageView) titleView.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        rightButton.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        // A second right-hand title button, which only this step shows.
        ImageView refreshButton = (ImageView) titleView.findViewById(AppResourceIds.ViewIdRes.title_right_image2);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_refresh_n);
        refreshButton.setOnClickListener(this);

        wifiListView = (ListView) view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step5_show_wifi_list_list);
        emptyView= view.findViewById(AppResourceIds.ViewIdRes.device_soft_ap_step5_show_wifi_list_none);
        TextView textView =(TextView) view.findViewById(AppResourceIds.ViewIdRes.device_soft_ap_step5_show_wifi_list_none_text);
        // Tapping the empty-state text goes back one back-stack entry.
        textView.setOnClickListener(this);
    }


    @Override
    protected void initPresenter() {
        mPresenter = (T) new WlanListPresenter<>(this);
    }

    @Override
    protected void initData() {
        LogHelper.d("blue", "isVisible = " + isVisible(), null);
        // Starts the scan; results come back through the View2 callbacks below.
        mPresenter.scanWlan();
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if(id == AppResourceIds.ViewIdRes.title_left_image) {
            // While scanning, Back asks for confirmation first. When not scanning, it logs out and
            // leaves straight away with no dialog.
            if (mPresenter.isScanning()) {
                if (DeviceAddManager.getConfig().getAddType() == 104) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                    builder.setMessage(AppResourceIds.StringRes2.device_add_exit_net_config);
                    builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // A handle of -1 means no login is held. After logout the handle is
                            // set to -1, so a later exit does not log out the same handle again.
                            long softap5_loginhandle = DeviceAddManager.getConfig().getSoftApLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + softap5_loginhandle, null);
                            if (softap5_loginhandle != -1) {
                                INetSDK.Logout(softap5_loginhandle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                DeviceAddManager.getConfig().setSoftApLoginHandle(-1L);
                            }
                            getActivity().finish();
                        }
                    });
                    builder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                        }
                    });
                    builder.show();
                } else {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                    builder.setMessage(AppResourceIds.StringRes2.device_add_exit_tips);
                    builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            long softap5_loginhandle = DeviceAddManager.getConfig().getSoftApLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + softap5_loginhandle, null);
                            if (softap5_loginhandle != -1) {
                                INetSDK.Logout(softap5_loginhandle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                DeviceAddManager.getConfig().setSoftApLoginHandle(-1L);
                            }
                            DeviceAddNavigator.popAddScan(getFragmentManager());
                        }
                    });
                    builder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                        }
                    });
                    builder.show();
                }
            } else {
                // Same logout-and-reset as in the dialogs, done right away because no scan is
                // running.
                long softap5_loginhandle = DeviceAddManager.getConfig().getSoftApLoginHandle();
                LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + softap5_loginhandle, null);
                if (softap5_loginhandle != -1) {
                    INetSDK.Logout(softap5_loginhandle);
                    LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                    DeviceAddManager.getConfig().setSoftApLoginHandle(-1L);
                }
                // Returns through DeviceAddNavigator.popSoftApStep3EditInfo rather than a single
                // popBackStack.
                DeviceAddNavigator.popSoftApStep3EditInfo(getFragmentManager());
            }
        }else if (id == AppResourceIds.ViewIdRes.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (id == AppResourceIds.ViewIdRes.device_soft_ap_step5_show_wifi_list_none_text) {
            getFragmentManager().popBackStack();
        } else if (id == AppResourceIds.ViewIdRes.title_right_image2) {
            mPresenter.stopScan();
        }


    }

    @Override
    public void showEmpty() {
        // Hides the list entirely; the next setScanning call brings it back.
        wifiListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setScanning(boolean isScanning) {
        // The list is always made visible first, even when the method then returns early because
        // the fragment is detached.
        wifiListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Returns before building adapters when detached, because SSIDSAdapter needs the activity
        // as its context.
        if(getActivity()==null){
            return;
        }
        // The flag picks the adapter. false shows the presenter's selected access points in an
        // SSIDSAdapter, and true shows its WLAN infos in a WlanInfosAdapter. A fresh adapter on
        // each call means the list shows the presenter's data as it is now.
        if (!isScanning) {
            ssidAdapter=new SSIDSAdapter(getActivity());
            ssidAdapter.setAccessPoints(mPresenter.getSelectedAccessPoint());
            wifiListView.setAdapter(ssidAdapter);
        } else {
            wlanInfosAdapter = new WlanInfosAdapter(getContext());
            wlanInfosAdapter.setWlanInfos(mPresenter.getWlanInfos());
            wifiListView.setAdapter(wlanInfosAdapter);
        }
        // Set again on each call, so taps on rows from either adapter reach onItemClick.
        wifiListView.setOnItemClickListener(this);
    }

    /**
     * The View2 callback named showWlanList opens the SSID edit step.
     */
    @Override
    public void showWlanList() {
        DeviceAddNavigator.showSoftApStep6EditSsid(this);
    }

    /**
     * The View2 callback named hideWlanList opens the confirm-network step.
     */
    @Override
    public void hideWlanList() {
        DeviceAddNavigator.showSoftApStep7ConfirmNet(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the row position straight to the presenter, so it must index the same data the
        // current adapter shows.
        mPresenter.selectWlan(position);
    }
}
