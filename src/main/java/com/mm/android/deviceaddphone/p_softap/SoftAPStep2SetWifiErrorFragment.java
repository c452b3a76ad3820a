/*
 * Shows the screen for a failed Wi-Fi setup in soft-AP step two, with its tip text chosen by a
 * DeviceTypeHintPresenter. initData calls confirmSsid, and the presenter answers through showSsid
 * with a device type string that picks the tip. Try again pops this screen and posts a
 * softApStep2RetryAction event on the default EventBus for whatever subscribes to it. Restart pops
 * all the way back to the step-one guide.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.resources.R;
import com.mm.android.deviceaddbase.contract.SsidContract;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.presenter.DeviceTypeHintPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

/*
 * 软ap, 第二步，设置wifi
 * */
public class SoftAPStep2SetWifiErrorFragment<T extends SsidContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, SsidContract.View2 {

    /**
     * Written only in showSsid; initView must have assigned it first.
     */
    private TextView errorTips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_setwifi_error_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
        TextView titleCenter = (TextView) titleView.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);
        ImageView titleLeftImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);

        ImageView title_right_image = (ImageView) rootView.findViewById(R.id.title_right_image);
        title_right_image.setVisibility(View.VISIBLE);
        title_right_image.setOnClickListener(this);
        title_right_image.setBackgroundResource(R.drawable.common_nav_more_selector);
        rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_error_try_again).setOnClickListener(this);
        rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_error_restart).setOnClickListener(this);
        errorTips = (TextView) rootView.findViewById(R.id.softap_step2_error_tips);
    }

    @Override
    protected void initPresenter() {
        // This presenter gets only the view, not the activity.
        mPresenter = (T) new DeviceTypeHintPresenter(this);
    }

    @Override
    protected void initData() {
        // The answer comes back through showSsid.
        mPresenter.confirmSsid();
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) return;
        int vid = v.getId();
        if (vid == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (vid == R.id.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (vid == R.id.deivce_soft_ap_step2_setwifi_error_try_again) {
            // The pop comes first, so the retry event is posted after this error screen has been
            // dismissed.
            getFragmentManager().popBackStack();
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.softApStep2RetryAction));
        } else if (vid == R.id.deivce_soft_ap_step2_setwifi_error_restart) {
            // Restart pops through the fragment manager back to the step-one guide.
            DeviceAddNavigator.popSoftApStep1Guide(getFragmentManager());
        }
    }

    @Override
    public void showSsid(String deviceType) {
        // "DB" must match exactly, while L26 and C26 are substring checks that both give the 26
        // tip, e.g. "AC26" picks it. Any other type leaves the tip as the layout had it, and
        // deviceType must be non-null because equals is called on it.
        if (deviceType.equals("DB")) {
            errorTips.setText(R.string.device_add_softap_step2_db_error_tips);
        } else if (deviceType.contains("L26")) {
            errorTips.setText(R.string.device_add_softap_step2_26_error_tips);
        } else if (deviceType.contains("C26")) {
            errorTips.setText(R.string.device_add_softap_step2_26_error_tips);
        }
    }
}
