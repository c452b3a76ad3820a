/*
 * Lets the user pick between two authorization modes: value 0 for the safe-mode row and 1 for the
 * compatible-mode row. The presenter holds the current value. initData passes it the launch intent
 * and draws the matching check icon, and each row tap updates it. Leaving through the title arrow
 * or back returns the value to the caller as result code 214 under the extra "authModeValue".
 */
package com.mm.android.phone.more;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.contract.ValueContract;
import com.mm.android.base.mvp.presenter.AuthModePresenter;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class ChangeAuthModeActivity<T extends ValueContract.ValuePresenter> extends BaseMvpActivity<T> implements View.OnClickListener, ValueContract.ValueView {

    View safeModeLayout;

    View compatibleModeLayout;

    ImageView safeModeImg;

    ImageView compatibleModeImg;
    /**
     * Assigned in initPresenter and read by onClick, initData and returnAuthMode, so initPresenter
     * must run before any of them.
     */
    protected ValueContract.ValuePresenter presenter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            returnAuthMode();
            break;
        case R.id.safe_mode_layout:
            // Safe mode switches at once with no prompt, and tapping it while it is already
            // selected does nothing.
            if (presenter.getValue() != 0) {
                presenter.setValue(0);
                refreshModeIcons(0);
            }
            break;
        case R.id.compatible_mode_layout:
            // Compatible mode needs confirmation first; the value only changes when the dialog's
            // confirm button is pressed.
            if (1 != presenter.getValue()) {
                showConfirmDialog();
            }
            break;
        }
    }

    public void returnAuthMode() {
        Intent intent = new Intent();
        intent.putExtra("authModeValue", presenter.getValue());
        // The caller receives whatever value is in effect on leaving, whether or not it changed.
        setResult(214, intent);
        finish();
    }

    public void showConfirmDialog() {
        new CommonAlertDialog.Builder(this).setMessage(getString(com.mm.android.mobilecommon.R.string.gx_auth_dlg_tip))
                        .setCancelable(false)
                        .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(
                                            CommonAlertDialog mCommonAlertDialog,
                                            int which) {
                                presenter.setValue(1);
                                refreshModeIcons(1);
                            }
                        })
                        .setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(
                                            CommonAlertDialog mCommonAlertDialog,
                                            int which) {
                                // Cancel only closes the dialog and leaves the presenter's value
                                // unchanged.
                                mCommonAlertDialog.dismiss();

                            }
                        })
                        .show();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.auth_mode_layout);

    }

    @Override
    protected void initView() {

        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        left.setOnClickListener(this);

        TextView center = (TextView) findViewById(R.id.title_center);
        center.setText(com.mm.android.mobilecommon.R.string.gx_authorization_mode);

        safeModeLayout = findViewById(R.id.safe_mode_layout);
        safeModeLayout.setOnClickListener(this);

        compatibleModeLayout = findViewById(R.id.compatible_mode_layout);
        compatibleModeLayout.setOnClickListener(this);

        safeModeImg = (ImageView) findViewById(R.id.safe_mode_img);

        compatibleModeImg = (ImageView) findViewById(R.id.compatible_mode_img);
    }

    /**
     * Any value other than 0 is drawn as compatible mode, and exactly one of the two icons is
     * visible after each call.
     */
    public void refreshModeIcons(int authValue) {
        if (authValue == 0) {
            safeModeImg.setVisibility(View.VISIBLE);
            compatibleModeImg.setVisibility(View.GONE);
        } else {
            compatibleModeImg.setVisibility(View.VISIBLE);
            safeModeImg.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initPresenter() {
        presenter = new AuthModePresenter<>(this);
    }

    @Override
    protected void initData() {
        presenter.dispatchIntentData(this.getIntent());
        refreshModeIcons(presenter.getValue());
    }

    @Override
    public void onBackPressed() {
        // Back goes through returnAuthMode like the title arrow, so the result is set before the
        // screen finishes.
        returnAuthMode();

    }
}
