/*
 * Asks for the password of an imported QR code and passes it to a DeviceCardImportPresenter. The
 * scanned result string travels in the fragment arguments and reaches the presenter in initData.
 * Tapping the right title text calls the presenter's loadTitle. getTitle exposes the trimmed
 * password entry, and hideTitle closes the keyboard and finishes the activity.
 */
package com.mm.android.deviceaddphone.p_qrcard;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.resource.AppResourceIds;
import com.mm.android.deviceaddbase.contract.TitleContract;
import com.mm.android.deviceaddbase.presenter.DeviceCardImportPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ImportQRCodeDePwdFragment<T extends TitleContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, TitleContract.View2 {

    private ClearPasswordEditText passwordEditText;

    public static Fragment newInstance(String resultString){
        Fragment fragment = new ImportQRCodeDePwdFragment();
        Bundle bundle = new Bundle();
        // Stored under the "resultString" key; initData passes the whole arguments bundle to the
        // presenter.
        bundle.putString("resultString", resultString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.device_manager_devicecard_depwd_phone, container, false);
    }

    protected void initView(View rootView){
        rootView.findViewById(AppResourceIds.ViewIdRes.title_left_image).setOnClickListener(this);
        rootView.findViewById(AppResourceIds.ViewIdRes.title_right_text).setOnClickListener(this);
        passwordEditText = (ClearPasswordEditText)rootView.findViewById(AppResourceIds.ViewIdRes.password_new_text);
        // Input goes through a WordInputFilter built with a single space and is capped at 32
        // characters by LengthFilter, so longer pasted text is cut to 32.
        passwordEditText.setFilters(new InputFilter[]{new WordInputFilter(" "), new InputFilter.LengthFilter(32)});
        // Focuses the password field and raises the keyboard as soon as the view is set up.
        showSoftKeyBoardWidthViewFocus(passwordEditText);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T)new DeviceCardImportPresenter<>(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
            // Back returns to the previous fragment instead of closing the activity.
            getFragmentManager().popBackStack();
        } else if (id == AppResourceIds.ViewIdRes.title_right_text) {
            mPresenter.loadTitle();
        }
    }

    @Override
    public void hideTitle() {
        // The keyboard is hidden before the activity finishes.
        hideSoftKeyBoard();
        getActivity().finish();
    }

    @Override
    public String getTitle() {
        // Trimmed, so surrounding spaces are dropped, e.g. " abc " is returned as "abc".
        return passwordEditText.getText().toString().trim();
    }
}
