/*
 * Runs the waiting screen of the second smart-config step. It passes the SSID and password from
 * its arguments to a SmartConfigPresenter and shows a loading animation with a countdown. initData
 * starts retryPreview and the countdown together. If the countdown is not stopped,
 * onCountDownFinished calls loadPreview and switches to the error layout with retry and restart
 * buttons. refreshPreview stops the countdown, and hidePreview opens step 3. The presenter is
 * stopped in onPause, re-enabled in onResume only while the config layout is visible, and released
 * in onDestroy.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.resource.AppResourceIds;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.LiveViewContract;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.presenter.SmartConfigPresenter;
import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep2Fragment<T extends LiveViewContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, LiveViewContract.View2, CircleCountDownView.CountDownListener {
    /**
     * Cached across view recreations so the presenter and listeners set up on the first inflate
     * are kept.
     */
    private View rootView;
    private View configLayout;
    private View errorLayout;
    private TextView retryButton;
    private TextView restartButton;
    private ImageView loadingImage;
    private CircleCountDownView countDownView;

    /**
     * The arguments are passed unchanged to the presenter in initData through dispatchBundleData.
     */
    public static Fragment newInstance(String ssid, String ssidPwd) {
        Fragment f = new SmartConfigStep2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("ssidPassword", ssidPwd);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DeviceAddEvent) {
            String eventCode = event.getCode();
            if (DeviceAddEvent.smartConfigStep2BackAction.equals(eventCode)) {
                // Same effect as the title back button: loadPreview first, then pop.
                mPresenter.loadPreview();
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited flag is reset on each creation, including when the cached view is reused.
        isDestoryView = false;
        // the inflated view is kept and reused when the fragment's view is recreated
        if (rootView != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned; adding it while still attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(AppResourceIds.LayoutRes.smartconfig_step2_phone, container, false);
            // Setup runs here, only on the first inflate, in the order presenter, view, data,
            // because initData needs both mPresenter and loadingImage.
            initPresenter();
            initView(rootView);
            initData();
        }

        return rootView;
    }

    /**
     * Left empty so nothing extra runs when the cached view is handed back.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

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

        configLayout = rootView.findViewById(AppResourceIds.ViewIdRes.config_layout);
        errorLayout = rootView.findViewById(AppResourceIds.ViewIdRes.error_layout);
        retryButton = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.retry);
        restartButton = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.restart);
        loadingImage = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.loading_image);
        retryButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        countDownView = rootView.findViewById(AppResourceIds.ViewIdRes.countdown_view);
        countDownView.setCountDownListener(this);
        View helpView = rootView.findViewById(AppResourceIds.ViewIdRes.check_help);
        helpView.setOnClickListener(this);

        String manufacturer = android.os.Build.MANUFACTURER;
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            // Only pads whose manufacturer string is exactly huawei or HUAWEI get the loading
            // image margins cleared; other casings keep the layout margins. The cast requires the
            // image's parent to be a RelativeLayout.
            if("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer)){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingImage.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                loadingImage.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SmartConfigPresenter(this, getActivity());

    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        // Stop before start restarts the frame animation from its first frame, since start does
        // nothing on an AnimationDrawable that is already running.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.stop();
        animationDrawable.start();

        // The presenter attempt and the countdown start together. refreshPreview stops the
        // countdown, and if it is never stopped, onCountDownFinished shows the error layout.
        mPresenter.retryPreview();
        countDownView.startCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preview is re-enabled only while the config layout is showing, not while the error
        // layout is up after a timeout.
        if (configLayout.getVisibility() == View.VISIBLE) {
            mPresenter.setPreviewVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stopPreview();
    }

    @Override
    public void onDestroy() {
        // loadPreview runs before releasePreview, the same order used by the back button and the
        // timeout.
        mPresenter.loadPreview();
        mPresenter.releasePreview();
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == AppResourceIds.ViewIdRes.retry) {
            // Retry swaps back to the config layout, restarts the presenter attempt and registers
            // the listener again before starting a new countdown.
            configLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            mPresenter.retryPreview();
            countDownView.setCountDownListener(this);
            countDownView.startCountDown();
        } else if (viewId == AppResourceIds.ViewIdRes.restart) {
            // Restart pops without calling loadPreview, unlike the title back button.
            getFragmentManager().popBackStack();
        } else if (viewId == AppResourceIds.ViewIdRes.title_left_image) {
            mPresenter.loadPreview();
            getFragmentManager().popBackStack();
        } else if (viewId == AppResourceIds.ViewIdRes.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        } else if (viewId == AppResourceIds.ViewIdRes.check_help) {
            // Opens the routed help activity with directP set to 11.
            ARouter.getInstance().build("/MainModule/activity/ FagActivity")
                    .withInt("directP", 11)
                    .navigation();
        }
    }

    @Override
    public void onCountDownFinished() {
        LogHelper.d("blue", "countDownFinished", null);
        mPresenter.loadPreview();
        showPreview();
    }

    @Override
    public void onCountDownStart() {

    }

    @Override
    public ImageView getPreviewView() {
        return loadingImage;
    }

    @Override
    public void showPreview() {
        // Hides the config layout and shows the error layout with retry and restart; this is the
        // outcome after the countdown ends.
        configLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePreview() {
        DeviceAddNavigator.showSmartConfigStep3(this);
    }

    @Override
    public void refreshPreview() {
        countDownView.stopCountDown();
    }
}
