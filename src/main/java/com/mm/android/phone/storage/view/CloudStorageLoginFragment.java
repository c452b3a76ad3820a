/*
 * Cloud storage login prompt page. On each resume it checks the account provider's account name:
 * if it is non-empty, it posts the "cloud_storage_login_success_action" event and closes the
 * activity. initData reads the "from" argument into fromPage. Tapping the login area registers
 * client info and access credentials with the providers, then routes to the user login activity
 * with fromPage. Both click branches ignore taps that CommonUtils2.isFastClick reports as too
 * quick.
 */
package com.mm.android.phone.storage.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.callback.BundleEvent;
import com.mm.android.base.mvp.contract.BaseViewContract;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.phone.util.CommonUtils2;
import com.mm.android.usermodule.verification.RequestKeys;

/**
 * @Description : 云存储登录提示页
 */

public class CloudStorageLoginFragment<T extends IBasePresenter> extends BaseMvpFragment<T> implements View.OnClickListener, BaseViewContract {
    //来源页面标识,登录时传给登录页

    private int fromPage = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // The flag is cleared so the display can turn off while this prompt is shown, even if
            // the window had it set.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.request_login_layout,container,false);
    }

    @Override
    protected void initView(View contentView) {
        ImageView navHomeImage = contentView.findViewById(R.id.title_left_image);
        navHomeImage.setVisibility(View.VISIBLE);
        navHomeImage.setOnClickListener(this);

        // The home icon replaces the default only when the "from_home_page" argument is true; a
        // missing key reads as false and keeps the default image.
        if(getArguments() != null && getArguments().getBoolean("from_home_page")){
            navHomeImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_home_selector);
            navHomeImage.setContentDescription(getString(com.mm.android.mobilecommon.R.string.bottom_bar_index));
        }

        TextView tvTitle = contentView.findViewById(R.id.title_center);
        tvTitle.setText(com.mm.android.mobilecommon.R.string.fun_cloud_storage);
        View loginLayout = contentView.findViewById(R.id.request_login_layout);
        loginLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundles = getArguments();
        if(bundles!=null) {
            // getInt returns 0 when "from" is absent, which matches the field's default.
            fromPage = bundles.getInt("from");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs when the user comes back from the login activity, so a successful login
        // closes this prompt without any further tap.
        String userName = ProviderFactory.getAccountProvider().getAccountName();
        if(!TextUtils.isEmpty(userName)) {
            new BundleEvent("cloud_storage_login_success_action").post();
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_image:
                //返回
                if(CommonUtils2.isFastClick()) return;
                getActivity().finish();
                break;
            case R.id.request_login_layout:
                //发起登陆request
                if(CommonUtils2.isFastClick()) return;
                // Client info and the RequestKeys credentials are pushed to the providers before
                // navigating, so they are already set when the login page opens.
                String deviceId = ProviderFactory.getAppProvider().getDeviceId();
                String softVersion = CommonUtils2.getAppVersion(getContext());
                ProviderFactory.getSaasProvider().setClientInfo(deviceId,"phone","","","",softVersion,1);
                ProviderFactory.getAppProvider().setAccessCredentials(RequestKeys.accessKey,RequestKeys.secretKey);
                // greenChannel makes ARouter skip its interceptors for this route, and the
                // application context is used for navigation.
                ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                        .withInt("from", fromPage).greenChannel()
                        .navigation(getActivity().getApplicationContext());
                break;
        }
    }

}
