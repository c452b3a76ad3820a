/*
 * Shows a static tip page in the soft-AP flow about editing the SSID. Its only controls are
 * title-bar buttons: back pops the back stack, and more opens an OPTION1 pop window. It binds no
 * presenter and loads no data, so initPresenter and initData stay empty.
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
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;

/**
 * Extends the raw SoftAPBaseFragment type, so no presenter type argument is bound.
 */
public class SoftApStep6EditSSIDTipFragment extends SoftAPBaseFragment implements View.OnClickListener{
    public static Fragment newInstance(){
        return new SoftApStep6EditSSIDTipFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.softap_step6_edit_ssid_tip_phone, container, false);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View rootView) {
        // Title views are looked up straight from the root view with no title container, so the
        // inflated layout must hold these ids directly.
        ImageView leftView = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftView.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        leftView.setOnClickListener(this);
        TextView centerView = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.title_center);
        centerView.setText(AppResourceIds.StringRes2.device_add_title);
        ImageView rightView = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        rightView.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Taps on ids other than the two title buttons fall through with no effect.
        int id = view.getId();
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == AppResourceIds.ViewIdRes.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        }
    }
}
