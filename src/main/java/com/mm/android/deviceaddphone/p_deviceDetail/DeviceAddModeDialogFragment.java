/*
 * Shows a dialog listing device-add modes (IP, brand, quick and P2P) and records the user's choice
 * on the presenter. Each option view is wired to this fragment's click handler, and a click stores
 * a matching kind value through setIndex, then closes the dialog. Before any choice,
 * refreshModeViews reads the presenter's current index to decide which options are visible. It
 * then lets two flags from the local data provider hide the brand option. The option views and
 * mPresenter must both be set before refreshModeViews runs.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.mm.android.resource.AppResourceIds;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddbase.contract.IndexContract;
import com.mm.android.deviceaddbase.presenter.DeviceModePresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

public class DeviceAddModeDialogFragment<T extends IndexContract.Presenter> extends BaseMvpDialogFragment<T> implements View.OnClickListener, IndexContract.View2 {
    private View brandModeView;
    private View quickView;
    private View p2pView;

    /**
     * The instance is created with no argument bundle, so all setup comes from the overridden
     * lifecycle hooks.
     */
    public static androidx.fragment.app.DialogFragment newInstance() {
        return new DeviceAddModeDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the window background so only the inflated layout is drawn; this assumes the
        // fragment is shown as a dialog, since getDialog() is dereferenced directly.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(AppResourceIds.LayoutRes.device_addmode_dailog_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(AppResourceIds.ViewIdRes.addmode_ip).setOnClickListener(this);
        brandModeView = view.findViewById(AppResourceIds.ViewIdRes.addmode_dahua);
        brandModeView.setOnClickListener(this);
        quickView = view.findViewById(AppResourceIds.ViewIdRes.addmode_quick);
        quickView.setOnClickListener(this);
        p2pView = view.findViewById(AppResourceIds.ViewIdRes.addmode_p2p);
        p2pView.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast means callers must parameterise T with a type that
        // DeviceModePresenter satisfies.
        mPresenter = (T) new DeviceModePresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        refreshModeViews();
    }


    @Override
    public void onClick(View v) {
        // An id matching none of the four option views changes nothing and leaves the dialog open.
        int id = v.getId();
        if (id == AppResourceIds.ViewIdRes.addmode_ip) {
            // IP
            mPresenter.setIndex(DeviceAddManager.KIND_NONE);
            dismiss();
        } else if (id == AppResourceIds.ViewIdRes.addmode_dahua) {
            mPresenter.setIndex(DeviceAddManager.KIND_1);
            dismiss();
        } else if (id == AppResourceIds.ViewIdRes.addmode_quick ) {
            // 快捷
            mPresenter.setIndex(DeviceAddManager.KIND_2);
            dismiss();
        } else if (id == AppResourceIds.ViewIdRes.addmode_p2p ) {
            // P2P
            mPresenter.setIndex(DeviceAddManager.KIND_3);
            dismiss();
        }
    }

    public void refreshModeViews() {
        // Any index other than 101 or 102 leaves every option at the visibility the layout
        // declares.
        if (mPresenter.getIndex() == 101) {
            brandModeView.setVisibility(View.VISIBLE);
            quickView.setVisibility(View.VISIBLE);
            p2pView.setVisibility(View.GONE);
        }else if (mPresenter.getIndex() == 102) {
            brandModeView.setVisibility(View.GONE);
            quickView.setVisibility(View.GONE);
            p2pView.setVisibility(View.VISIBLE);
        }
        // This check runs after the index branches, so either flag hides the brand option even
        // when index 101 has just made it visible.
        if (ProviderFactory.getDMSSLocalDataProvider().isBrandModeRestricted() || ProviderFactory.getDMSSLocalDataProvider().isBrandModeUnavailable()){
            brandModeView.setVisibility(View.GONE);
        }
    }
}
