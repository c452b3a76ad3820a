/*
 * Shows a tip asking the user to put the phone on the same network as the device, then searches
 * the local network when next is pressed. A DeviceSearchPresenter is created with this fragment as
 * its view. showResultList, addResult and hideResultList each move the flow on: to the error
 * screen, to password initialization with the found device's info, or to finishing or to device
 * details. The search is stopped when the view is destroyed.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resource.AppResourceIds;
import com.mm.android.deviceaddbase.contract.DeviceSearchResultContract;
import com.mm.android.deviceaddbase.presenter.DeviceSearchPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * 和设备在同一网络的提示
 */
public class WiredStep2SameNetTipFragment<T extends DeviceSearchResultContract.Presenter> extends BaseMvpFragment<T> implements
        View.OnClickListener, DeviceSearchResultContract.View2{

    public static Fragment newInstance() {
        return new WiredStep2SameNetTipFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.wired_step2_same_net_tip, container,false);
    }

    @Override
    protected void initView(View view) {
        TextView titleCenter = (TextView) view.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleCenter.setText(AppResourceIds.StringRes.device_add_title);
        ImageView titleLeftImage = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleLeftImage.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        ImageView titleRightImage = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);
        view.findViewById(AppResourceIds.ViewIdRes.wired_step2_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the presenter is built with this fragment as its search-result
        // view.
        mPresenter = (T) new DeviceSearchPresenter<>(this);
    }

    @Override
    public void onDestroyView() {
        // Stops the search before super so that no search outlives this view.
        mPresenter.stopSearch();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == AppResourceIds.ViewIdRes.title_left_image) {
            getFragmentManager().popBackStack();
        } else if(id == AppResourceIds.ViewIdRes.wired_step2_next) {
            // Each tap calls startSearch again; this fragment does not disable the button while a
            // search runs.
            mPresenter.startSearch();
        } else if(id == AppResourceIds.ViewIdRes.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION2);
        }
    }

    @Override
    public void showResultList() {
        DeviceAddNavigator.showWiredStep2Error(this);
    }

    @Override
    public void addResult(DEVICE_NET_INFO_EX ex) {
        DeviceAddNavigator.showInitPwd(this, ex);
    }

    @Override
    public void hideResultList() {
        // With add type 104, the stored results are cleared and the activity finishes with result
        // code 301. Any other type opens the device detail screen.
        if (DeviceAddManager.getConfig().getAddType() == 104) {
            mPresenter.clearResults();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            DeviceAddNavigator.showDeviceDetail(this);
        }
    }

}
