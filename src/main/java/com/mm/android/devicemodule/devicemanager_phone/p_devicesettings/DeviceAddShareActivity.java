package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ModifyContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ShareAccountPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Shares the cloud device ("deviceSN" extra) with another account; "shareUsers" lists the
 * accounts it is already shared with. A share that succeeds returns result code 20000 with
 * "gx_new_account" and "gx_new_userid" to DeviceShareListActivity.
 */
public class DeviceAddShareActivity<T extends ModifyContract.Presenter> extends BaseMvpActivity<T>
        implements ModifyContract.View2, View.OnClickListener {
    private static final int RESULT_SHARED = 20000;

    private EditText accountEdit;
    private String account;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_add_share);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ShareAccountPresenter<>(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.add_share_submit).setOnClickListener(this);
        accountEdit = findViewById(R.id.add_share_account);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.add_share_submit) {
            account = accountEdit.getText().toString().trim();
            hideSoftKeyBoard();
            mPresenter.submit(account, this);
        }
    }

    /** The share succeeded without an account id. */
    @Override
    public void showLoading() {
        finishShared(null);
    }

    /** The share task reports the account shared to, then the user id the cloud gave it. */
    @Override
    public void showResult(int result, String shareAccountId, String shareId) {
        finishShared(shareId);
    }

    private void finishShared(String userId) {
        Intent data = new Intent();
        data.putExtra("gx_new_account", account);
        data.putExtra("gx_new_userid", userId);
        setResult(RESULT_SHARED, data);
        finish();
    }
}
