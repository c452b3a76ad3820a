/*
 * Smart-config step reached from SmartConfigStep0Fragment.showScanner. It offers a back arrow, a
 * "more" menu and a button that opens the system Wi-Fi settings. initPresenter builds a
 * NetworkChangePresenter bound to this view and the activity, and initData asks it to request all
 * permissions. The showPermissionRationale callback moves the flow on to smart-config step 1. All
 * taps go through the single onClick and are told apart by view id.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.res.AppResourceIds;
import com.mm.android.deviceaddbase.contract.PermissionRequestContract;
import com.mm.android.deviceaddbase.presenter.NetworkChangePresenter;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep0ErrorFragment<T extends PermissionRequestContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, PermissionRequestContract.View2 {

    public static Fragment newInstance() {
        return new SmartConfigStep0ErrorFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.smartconfig_step0_error_phone, container, false);
    }

    @Override
    protected void initView(View view) {
        /*标题栏*/
        ImageView leftImage = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftImage.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        rightImage.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        TextView titleTextView = (TextView) view.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleTextView.setText(AppResourceIds.StringRes2.device_add_title);

        /*内容*/
        view.findViewById(AppResourceIds.ViewIdRes.wifi_step0_connect_wifi).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The presenter needs the activity as well as this view; the unchecked cast makes it T
        // whatever bound the caller declared.
        mPresenter = (T) new NetworkChangePresenter<>(this, getActivity());
    }

    @Override
    protected void initData() {
        mPresenter.requestAllPermissions(getActivity());
    }

    @Override
    public void onDestroyView() {
        mPresenter.openPermissionSettings(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One listener serves all three clickable views, so a newly wired view needs its own id
        // branch here or its taps are ignored.
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == AppResourceIds.ViewIdRes.title_right_image) {
            PopWindowFactory popWindowFactory = new PopWindowFactory();
            // A new PopWindowFactory is made on every tap of the more button.
            popWindowFactory.createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        } else if (id == AppResourceIds.ViewIdRes.wifi_step0_connect_wifi) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Opens the system Wi-Fi settings screen; when the user comes back, the result is
            // delivered to onActivityResult with request code 99.
            startActivityForResult(intent, 99);
        }
    }

    @Override
    public void showPermissionRationale() {
        // Moves the flow on to smart-config step 1, with this fragment as the origin of the
        // navigation.
        DeviceAddNavigator.showSmartConfigStep1(this);
    }
}
