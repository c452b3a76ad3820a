/*
 * A static error screen for the first soft-AP step: it inflates its layout, sets the title text
 * and back arrow, and pops the fragment back stack when the arrow is tapped. initPresenter and
 * initData are empty, so the fragment keeps no state and loads nothing.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SoftAPStep1ExceptionFragment extends BaseMvpFragment implements View.OnClickListener {
    public static Fragment newInstance() {
        return new SoftAPStep1ExceptionFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view to the container itself.
        return inflater.inflate(AppResourceIds.LayoutRes.device_soft_ap_step1_exception, container, false);
    }


    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {
        // The title bar is a nested layout, so its centre text and back arrow are looked up inside
        // it rather than from the root view.
        View tilteLayout = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step_prepare_title);
        TextView centerTextView = (TextView) tilteLayout.findViewById(AppResourceIds.ViewIdRes.title_center);
        centerTextView.setText(AppResourceIds.StringRes2.add_exception);

        ImageView leftImageView = (ImageView) tilteLayout.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftImageView.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == AppResourceIds.ViewIdRes.title_left_image) {
            // getFragmentManager returns null once the fragment is detached, so a late click does
            // nothing instead of throwing.
            if (getFragmentManager() != null)
                getFragmentManager().popBackStack();

        }
    }
}
