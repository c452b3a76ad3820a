/*
 * Shows the SoftAP step that puts the device on the network, switching among a connecting panel, a
 * wrong-password panel and a retry panel. Its SoftApSsidPresenter starts a task when the root view
 * is first built. Results come back through ProgressContract.View2: showProgressValue with a
 * failure code, or showWaiting to move on to the Wi-Fi list step. The inflated root view is kept
 * in a field and reused, so returning to this fragment neither restarts the task nor resets the
 * panels. The Back, change-password and try-again buttons either pop the back stack, leave the
 * flow, or restart the task.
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
import com.mm.android.deviceaddbase.contract.ProgressContract;
import com.mm.android.deviceaddbase.presenter.SoftApSsidPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * 添加设备 SoftAP  配置设备的网络信息页
 */
public class SoftAPStep4WifiConfigFragment<T extends ProgressContract.Presenter>
        extends SoftAPBaseFragment<T>
        implements View.OnClickListener, ProgressContract.View2 {

    /**
     * Cached across view re-creation; a non-null value means the presenter, views and task were
     * already set up.
     */
    private View rootView;
    /**
     * Each call to showProgressValue and each press of try-again leaves exactly one of these three
     * panels visible.
     */
    private View connectingView;
    private View errorPasswordView;
    private View errorRetryView;

    public static Fragment newInstance() {
        return new SoftAPStep4WifiConfigFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resets the base class's isDestoryView flag every time a view is handed out, including
        // when the cached one is reused.
        isDestoryView=false;
        // On re-creation the cached view may still be attached to its old container, so it is
        // removed first; a view that has a parent cannot be added to another.
        if (rootView != null) {
            ViewGroup tempContainer = (ViewGroup) rootView.getParent();
            if (null != tempContainer) {
                tempContainer.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(AppResourceIds.LayoutRes.device_soft_ap_step4_wificonfig_phone, container, false);
            // The order matters: the presenter must exist before initData starts its task, and
            // initView must find the panels before any callback touches them.
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }


    @Override
    protected void initView(View view) {

        View titleView = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step4_wificonifg_title);
        TextView titleNameText = (TextView) titleView.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleNameText.setText(AppResourceIds.StringRes2.device_add_title);
        ImageView leftButton = (ImageView) titleView.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftButton.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        leftButton.setOnClickListener(this);
        ImageView rightButton = (ImageView) titleView.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        rightButton.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        connectingView = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step4_wificonifg_connecting);
        errorPasswordView = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step4_wificonifg_error_pwd);
        errorRetryView = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step4_wificonifg_error_tryagain);

        view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step4_wificonifg_change_pwd).setOnClickListener(this);
        view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step4_wificonifg_try_again).setOnClickListener(this);
    }


    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftApSsidPresenter<>(this, getActivity());
    }


    @Override
    protected void initData() {
        // Runs only when rootView is first built; the try-again button is the only other place
        // that starts the task.
        mPresenter.startTask();
    }

    /**
     * Left empty, so the base class's onViewCreated is not run for this fragment.
     */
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
            // While the task runs, leaving needs confirmation: type 104 finishes the activity, and
            // other types return to add-scan. When the task is idle, Back just pops one entry.
            if (mPresenter.isTaskRunning()) {
                if (DeviceAddManager.getConfig().getAddType() == 104) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                    builder.setMessage(AppResourceIds.StringRes2.device_add_exit_net_config);
                    builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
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
                getFragmentManager().popBackStack();
            }
        } else if (id == AppResourceIds.ViewIdRes.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (id == AppResourceIds.ViewIdRes.deivce_soft_ap_step4_wificonifg_change_pwd) {
            // Pops one back-stack entry so the user can enter a different password.
            getFragmentManager().popBackStack();
        } else if (id == AppResourceIds.ViewIdRes.deivce_soft_ap_step4_wificonifg_try_again) {
            // Restarts the task and resets the panels to the connecting state, hiding both error
            // panels.
            mPresenter.startTask();
            connectingView.setVisibility(View.VISIBLE);
            errorPasswordView.setVisibility(View.GONE);
            errorRetryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressValue(int progress) {
        // These SDK error codes show the wrong-password view, any other code the retry view
        if (progress == -2147483548 || progress == -2147483531 ||
                progress == -2147483547) {
            connectingView.setVisibility(View.GONE);
            errorPasswordView.setVisibility(View.VISIBLE);
            errorRetryView.setVisibility(View.GONE);
        } else {
            connectingView.setVisibility(View.GONE);
            errorPasswordView.setVisibility(View.GONE);
            errorRetryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWaiting() {
        // Moves to the Wi-Fi list step only while this fragment is shown, so a result that arrives
        // while it is not shown does not navigate.
        if (isVisible()) {
            DeviceAddNavigator.showSoftApStep5ShowWifiList(this);
        }
    }
}
