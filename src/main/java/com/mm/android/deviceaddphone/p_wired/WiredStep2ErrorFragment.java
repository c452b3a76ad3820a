/*
 * Shows the error screen of the wired-add flow, offering a retry, a restart from the first step,
 * and the common title-bar buttons. It has no presenter and loads no data; each button click maps
 * to one fragment back-stack operation or opens the options popup.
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

import com.mm.android.resource.AppResourceIds;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class WiredStep2ErrorFragment extends BaseMvpFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new WiredStep2ErrorFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.wired_step2_error, container,false);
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
        // Restart and try again are wired to this fragment's onClick, along with the two title-bar
        // buttons.
        view.findViewById(AppResourceIds.ViewIdRes.wired_step2_restart).setOnClickListener(this);
        view.findViewById(AppResourceIds.ViewIdRes.wired_step2_try_again).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == AppResourceIds.ViewIdRes.title_left_image) {
            // Back and try again both pop one back-stack entry, returning to the screen that
            // opened this one.
            getFragmentManager().popBackStack();
        } else if(id == AppResourceIds.ViewIdRes.wired_step2_restart) {
            // Returns to the power-tip screen through the navigator instead of popping a single
            // entry.
            DeviceAddNavigator.popWiredStep1PowerTip(getFragmentManager());
        } else if(id == AppResourceIds.ViewIdRes.wired_step2_try_again) {
            getFragmentManager().popBackStack();
        } else if(id == AppResourceIds.ViewIdRes.title_right_image) {
            // Opens the OPTION2 options popup; the null argument is passed as given.
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION2);
        }
    }

    /**
     * Empty: this screen loads no data.
     */
    @Override
    protected void initData() {

    }

    /**
     * No presenter is created, so mPresenter is never set here and nothing in this fragment uses
     * it.
     */
    @Override
    protected void initPresenter() {

    }
}
