/*
 * Shows a screen saying online search needs Wi-Fi, with a back button that closes the activity and
 * a refresh button. On refresh, the ContextCheckPresenter checks whether the current activity
 * context is valid. If it is, the back stack is popped and the online search screen is shown
 * through the same fragment manager. Otherwise the no-Wi-Fi string appears as a short toast and
 * the user stays on this screen.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.resource.AppResourceIds;
import com.mm.android.deviceaddbase.contract.ContextCheckContract;
import com.mm.android.deviceaddbase.presenter.ContextCheckPresenter;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class OnlineSearchNoWifiFragment<T extends ContextCheckContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, ContextCheckContract.View2 {

    public static Fragment newInstance() {
        return new OnlineSearchNoWifiFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the listeners are attached in initView.
        return inflater.inflate(AppResourceIds.LayoutRes.device_online_no_wifi_layout_phone, container, false);
    }

    protected void initView(View rootView){
        ImageView leftBtn = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftBtn.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        leftBtn.setOnClickListener(this);
        TextView titleCenter = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleCenter.setText(AppResourceIds.StringRes2.dev_device_card_title);
        View searchRefreshView = rootView.findViewById(AppResourceIds.ViewIdRes.online_search_refresh);
        searchRefreshView.setOnClickListener(this);
    }

    /**
     * Nothing to load up front; the context is checked only when refresh is tapped.
     */
    @Override protected void initData() {}

    @Override
    protected void initPresenter() {
        mPresenter = (T)new ContextCheckPresenter<>(this);
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
            getActivity().finish();
        } else if (id == AppResourceIds.ViewIdRes.online_search_refresh) {
            // The presenter judges the activity context, so every refresh tap checks it again.
            if(mPresenter.isContextValid(getActivity())){
                // The back stack is popped before the online search screen is pushed, so the
                // search screen does not open on top of this one.
                getFragmentManager().popBackStack();
                DeviceAddNavigator.showOnlineSearch(getFragmentManager());
            }else{
                showToastInfo(AppResourceIds.StringRes2.device_add_online_no_wifi, Toast.LENGTH_SHORT);
            }
        }
    }

}
