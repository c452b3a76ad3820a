/*
 * Shows a static tip page for the first smart-config step. It only wires the title bar: back pops
 * the back stack, and the right icon opens the OPTION1 pop-up menu. It uses no presenter and loads
 * no data.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.resource.AppResourceIds;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep1TipFragment extends BaseMvpFragment implements View.OnClickListener {
    public static Fragment newInstance() {
        return new SmartConfigStep1TipFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.smartconfig_step1_tip_phone, container, false);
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

    /**
     * Empty because the page shows only its layout; initPresenter below is also empty, so nothing
     * in this class sets mPresenter, and code added here must not rely on it.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResourceIds.ViewIdRes.title_left_image) {
            // Back pops only the top back-stack entry, which returns to the fragment beneath this
            // tip page.
            getFragmentManager().popBackStack();
        } else if (viewId == AppResourceIds.ViewIdRes.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            // The pop-up is created with a null second argument, the same way the other
            // smart-config pages call it.
            factory.createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        }
    }
}
