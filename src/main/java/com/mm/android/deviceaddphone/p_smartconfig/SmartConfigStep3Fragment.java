/*
 * Runs the third smart-config step, where a DeviceSearchPresenter3 fetches network info and this
 * fragment moves on according to the outcome. initData starts fetchNetInfo. showNetInfo opens the
 * initial-password page. hideNetInfo either saves the info and finishes the activity with result
 * 301 when the add type is 104, or opens the device detail page. Both navigating callbacks first
 * check isVisible, which isNetInfoValid also returns, so results that arrive after the page is
 * hidden do nothing. The back button asks for confirmation before leaving.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resource.AppResourceIds;
import com.mm.android.deviceaddbase.contract.NetInfoContract2;
import com.mm.android.deviceaddbase.presenter.DeviceSearchPresenter3;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep3Fragment<T extends NetInfoContract2.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, NetInfoContract2.View2 {
    /**
     * Holds only the dialog from the non-104 back path, which showNetError dismisses if it is
     * open; the dialog from the 104 path is not stored.
     */
    private CommonAlertDialog exitDialog;

    public static Fragment newInstance() {
        return new SmartConfigStep3Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.smartconfig_step3_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        ImageView leftImage = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftImage.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.title_center);
        title.setText(AppResourceIds.StringRes2.device_add_title);
        ImageView rightImage = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceSearchPresenter3(this);
    }

    @Override
    protected void initData() {
        mPresenter.fetchNetInfo();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResourceIds.ViewIdRes.title_left_image) {
            // With add type 104, confirming finishes the whole activity; otherwise confirming
            // returns to the add-scan page through popAddScan.
            if (DeviceAddManager.getConfig().getAddType() == 104) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(AppResourceIds.StringRes2.device_add_exit_net_config);
                builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        SmartConfigStep3Fragment.this.getActivity().finish();
                    }
                });
                // The cancel handler adds no action of its own.
                builder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            } else {
                CommonAlertDialog.Builder exitDialogBuilder = new CommonAlertDialog.Builder(getActivity());
                exitDialogBuilder.setMessage(AppResourceIds.StringRes2.device_add_exit_tips);
                exitDialogBuilder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        DeviceAddNavigator.popAddScan(getFragmentManager());
                    }
                });
                exitDialogBuilder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                exitDialog = exitDialogBuilder.show();
            }
        } else if (viewId == AppResourceIds.ViewIdRes.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        }
    }

    @Override
    public boolean isNetInfoValid() {
        // Reports the same visibility check that the callbacks below use before navigating.
        return isVisible();
    }

    @Override
    public void showNetError() {
        // A network error only closes an open exit dialog; this page shows no error of its own.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX deviceNetInfo) {
        // Skipped while the fragment is not visible, so a late result does not push a page over a
        // hidden screen.
        if (isVisible())
            DeviceAddNavigator.showInitPwd(this, deviceNetInfo);
    }

    @Override
    public void hideNetInfo() {
        if (isVisible()) {
            if (DeviceAddManager.getConfig().getAddType() == 104) {
                mPresenter.saveNetInfo();
                // Result code 301 is set before finish so it is delivered along with the finishing
                // activity.
                getActivity().setResult(301);
                getActivity().finish();
            } else {
                // For any add type other than 104, the flow stays in this activity and moves on to
                // the detail page.
                DeviceAddNavigator.showDeviceDetail(this);
            }
        }
    }

}
