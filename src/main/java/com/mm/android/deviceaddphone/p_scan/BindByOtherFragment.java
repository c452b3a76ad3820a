/*
 * Fragment screen that shows one text message, supplied at creation time under the key "toastStr",
 * below a title bar whose back arrow pops the fragment back stack. newInstance packs the message
 * into the arguments bundle. initData hands that whole bundle to the ToastPresenter built in
 * initPresenter. showHint, the view callback, writes whatever text it receives into the bind_text
 * view.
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
import com.mm.android.deviceaddbase.contract.HintContract;
import com.mm.android.deviceaddbase.presenter.ToastPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * Shows the hint text passed in the "toastStr" argument.
 */
public class BindByOtherFragment<T extends HintContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, HintContract.View2 {

    private TextView bindText;

    /**
     * Creates the fragment as a raw type. The text stored here is read back only when initData
     * passes the arguments bundle to the presenter.
     */
    public static Fragment newInstance(String toastStr) {
        Fragment bindByOtherFragment = new BindByOtherFragment();
        Bundle b = new Bundle();
        b.putString("toastStr", toastStr);
        bindByOtherFragment.setArguments(b);
        return bindByOtherFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.bind_by_other_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        TextView textView = (TextView) view.findViewById(AppResourceIds.ViewIdRes.title_center);
        textView.setText(AppResourceIds.StringRes2.device_add_title);

        ImageView imageView = (ImageView) view.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        imageView.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        imageView.setOnClickListener(this);

        bindText = (TextView) view.findViewById(AppResourceIds.ViewIdRes.bind_text);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is always a ToastPresenter, whatever T the caller
        // declared.
        mPresenter = (T) new ToastPresenter<>(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResourceIds.ViewIdRes.title_left_image) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void showHint(String hintMsg) {
        bindText.setText(hintMsg);
    }
}
