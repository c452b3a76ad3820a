/*
 * Static screen with no presenter and no data: it inflates the cloud/local-different layout, hides
 * the title text, and shows a close icon whose tap pops the fragment back stack.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.res.AppResourceIds;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class CloudLocalDifferentFragment extends BaseMvpFragment implements View.OnClickListener {
    public static Fragment newInstance() {
        return new CloudLocalDifferentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.cloud_local_different_phone_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        ImageView imageView = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        imageView.setBackgroundResource(AppResourceIds.DrawableRes.common_title_close);
        imageView.setOnClickListener(this);

        TextView textView = (TextView) view.findViewById(AppResourceIds.ViewIdRes.title_center);
        // GONE rather than INVISIBLE, so the empty title takes no space in the title bar.
        textView.setVisibility(View.GONE);
    }

    /**
     * Left empty because this screen creates no presenter, so no other method here may rely on
     * one.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResourceIds.ViewIdRes.title_left_image) {
            getFragmentManager().popBackStack();
        }
    }
}
