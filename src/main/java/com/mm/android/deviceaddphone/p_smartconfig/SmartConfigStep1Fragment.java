/*
 * Collects the Wi‑Fi name and password for the first smart-config step and hands them to step 2.
 * initView wires the title bar, the password field and the buttons. initPresenter creates a
 * WifiStatusPresenter, initData starts it through connectDeviceWith and connectDevice, and
 * onDestroyView cancels it with the same activity. The View2 callbacks carry the flow on:
 * showError writes text into the SSID label on the UI thread, and showLoading reads that label and
 * the password and opens step 2. The network name passed on is therefore whatever text the label
 * holds at that moment.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.resource.AppResourceIds;
import com.mm.android.deviceaddbase.contract.AddStepContract;
import com.mm.android.deviceaddbase.presenter.WifiStatusPresenter;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;

/**
 * 设备添加Step1 WiFi输入页
 */
public class SmartConfigStep1Fragment<T extends AddStepContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AddStepContract.View2 {
    /**
     * Shows the SSID, and its trimmed text is what showLoading forwards as the network name.
     */
    private TextView ssidText;
    /**
     * Password input, limited to 64 UTF-8 bytes by the filter set in initView, with its built-in
     * eye control turned on through setNeedEye.
     */
    private ClearPasswordEditText passwordEdit;
    /**
     * Its selected state records whether the password is currently shown as plain text.
     */
    private ImageView displayPasswordToggle;
    private TextView nextButton;

    public static Fragment newInstance() {
        Fragment f = new SmartConfigStep1Fragment();

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.smartconfig_step1_phone, container, false);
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

        ssidText = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.ssid);
        nextButton = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.next);
        nextButton.setOnClickListener(this);
        displayPasswordToggle = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.display_password);
        displayPasswordToggle.setOnClickListener(this);
        passwordEdit = (ClearPasswordEditText) rootView.findViewById(AppResourceIds.ViewIdRes.wifi_pwd);
        // Limits the password to 64 bytes of UTF-8 rather than 64 characters, so multi-byte
        // characters cost more: 21 three-byte characters (63 bytes) fit, but a 22nd does not.
        InputFilter inputFilter = new InputFilter() {
            //这个方法里source是即将输入的字符源，start和end就是这串字符从开始到结束的索引了，
            // Spanned是描述包含span的对象的接口。dest是这个输入框现有的字符内容及其索引。
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                try {
                    // The kept text and the incoming text are both measured in UTF-8 bytes, leaving
                    // out the range being replaced. For example, 60 bytes already
                    // present plus a 5-byte paste gives 65, so the paste is dropped.
                    int totalLen = dest.subSequence(0, dstart).toString().getBytes("utf-8").length
                            + dest.subSequence(dend, dest.length()).toString().getBytes("utf-8").length
                            + source.subSequence(start, end).toString().getBytes("utf-8").length;
                    if (totalLen > 64) {
                        // An empty result discards the whole incoming chunk instead of cutting it
                        // to fit, so an overflowing paste leaves the field unchanged.
                        return "";
                    }
                    // Returning null tells the framework to accept the source exactly as typed.
                    return null;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // This is reached only after the encoding exception, and the input is then
                // rejected as well.
                return "";
            }
        };
        passwordEdit.setFilters(new InputFilter[]{inputFilter});
        passwordEdit.setNeedEye(true);

        View toWifiSetButton = rootView.findViewById(AppResourceIds.ViewIdRes.smartconfig_step1_go_set_wifi);
        toWifiSetButton.setOnClickListener(this);
        rootView.findViewById(AppResourceIds.ViewIdRes.smartconfig_step1_help).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new WifiStatusPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        // Both calls run on each view creation, and onDestroyView undoes the first one with the
        // same activity through cancelConnectWith, so the two must stay paired.
        mPresenter.connectDeviceWith(getActivity());
        mPresenter.connectDevice();
    }

    @Override
    public void onDestroyView() {
        // Called before super so it runs while this fragment's views are still in place.
        mPresenter.cancelConnectWith(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResourceIds.ViewIdRes.title_left_image) {
            DeviceAddNavigator.popSmartConfigStep0(getFragmentManager());
        } else if (viewId == AppResourceIds.ViewIdRes.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        } else if (viewId == AppResourceIds.ViewIdRes.next) {
            // Next does not navigate by itself; it only calls cancelConnect, and the move to step
            // 2 is made in showLoading.
            mPresenter.cancelConnect();
        } else if (viewId == AppResourceIds.ViewIdRes.display_password) {
            // The cursor is saved first and restored after the swap because changing the
            // transformation method can move the selection; with the cursor at 5, the user keeps
            // typing at position 5.
            int cursorPos = passwordEdit.getSelectionStart();
            if (displayPasswordToggle.isSelected()) {
                displayPasswordToggle.setSelected(false);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                displayPasswordToggle.setSelected(true);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            Editable editable = passwordEdit.getText();
            Selection.setSelection(editable, cursorPos);
        } else if (viewId == AppResourceIds.ViewIdRes.smartconfig_step1_go_set_wifi) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Opens the system Wi‑Fi settings screen with request code 99.
            startActivityForResult(intent, 99);
        } else if (viewId == AppResourceIds.ViewIdRes.smartconfig_step1_help) {
            DeviceAddNavigator.showSmartConfigStep1Tip(this);
        }
    }

    @Override
    public void showError(String message) {
        // getActivity is null once the fragment is detached, and the message is then dropped;
        // otherwise the text is posted to the UI thread, so callers may run on any thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ssidText.setText(message);
                }
            });
        }
    }

    @Override
    public void showLoading() {
        // The label is trimmed but the password is not, so spaces typed into a password are kept.
        String ssid = ssidText.getText().toString().trim();
        String ssidPwd = passwordEdit.getText().toString();
        DeviceAddNavigator.showSmartConfigStep2(this, ssid, ssidPwd);
    }
}
