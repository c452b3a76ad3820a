/*
 * Shows the accounts a device is shared with, lets the user cancel a share after a confirmation
 * dialog, and opens DeviceAddShareActivity to add one. The presenter owns the account list.
 * loadAccounts fills it and reports through showAccounts, which rebinds the adapter and updates
 * the count header. removeAccount is called only after the dialog is confirmed. Leaving by the
 * back key or the title back image returns the current account count to the caller, and onDestroy
 * asks the presenter to refresh the accounts.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SharedAccountContract;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SharedAccountAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;

import java.util.List;

public class DeviceShareListActivity<T extends SharedAccountContract.SharedAccountPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, SharedAccountContract.SharedAccountView, SharedAccountAdapter.AccountCancelListener {
    private TextView sharedUserText;
    private ListView shareList;
    /**
     * Created in initData, so finishWithResult, which reads its data, depends on initData having
     * run.
     */
    private SharedAccountAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_device_function_share_list);
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(ResourceIds.Id.title_center)).setText( ResourceIds.DeviceModuleStrings.device_function_share);
        ImageView leftImage = (ImageView)findViewById(ResourceIds.Id.title_left_image);
        leftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView)findViewById(ResourceIds.Id.title_right_image);
        rightImage.setBackgroundResource(ResourceIds.Drawable2.title_add_btn);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        sharedUserText = (TextView)findViewById(ResourceIds.Id.share_shared_user);
        shareList = (ListView)findViewById(ResourceIds.Id.share_list);
    }

    @Override
    protected void initPresenter() {
        // The presenter is a DeviceSharePresenter, the contract's SharedAccountPresenter, cast to T.
        mPresenter = (T) new com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceSharePresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The adapter is built before loadAccounts so that showAccounts has it to fill when the
        // presenter answers.
        adapter = new SharedAccountAdapter(this, ResourceIds.Layout.device_module_device_function_share_list_item, this);
        mPresenter.loadAccounts();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // refreshAccounts is called before super.onDestroy, while the presenter is still in place.
        mPresenter.refreshAccounts();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the count result is set before finishing; other keys
        // fall through to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == ResourceIds.Id.title_left_image) {
            finishWithResult();
        } else if(id == ResourceIds.Id.title_right_image) {
            Intent intent = new Intent(this, DeviceAddShareActivity.class);
            // The device's getIp value travels under the deviceSN key, and the current account
            // list goes along as shareUsers.
            intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
            intent.putExtra("shareUsers", mPresenter.getAccounts());
            // Request code 217 is matched in onActivityResult to take in the newly added account.
            goToActivityForResult(intent, 217);
        }
    }

    @Override
    public void showAccounts(List<SharedAccountEntity> accounts) {
        adapter.setData(accounts);
        shareList.setAdapter(adapter);
        // The header shows the label followed by the count over a fixed 6, e.g. three accounts
        // give "(3/6)".
        sharedUserText.setText(getString(ResourceIds.DeviceModuleStrings.device_function_shared_user)+ "(" + accounts.size() + "/6)");
    }

    @Override
    public void hideAccountList() {
        // Sends a broadcast through sendLoginOutAction with code 2027 rather than changing the
        // list on screen.
        SendBroadcastActionUtil.sendLoginOutAction(getBaseContext(), 2027);
    }

    @Override
    public void onCancel(final SharedAccountEntity account) {
        // The dialog is not cancelable, so only its buttons close it; only confirm calls
        // removeAccount, and the negative button does nothing else.
        new CommonAlertDialog.Builder(this)
                .setMessage(ResourceIds.DeviceModuleStrings.device_function_cancel_share_tips).setCancelable(false)
                .setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mPresenter.removeAccount(account);
                    }
                }).setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {

            }
        }).show();
    }

    protected void finishWithResult() {
        Intent data = new Intent();
        // Returns how many accounts the adapter holds at exit, under RESULT_CANCELED, e.g. 4 after
        // one add to a list of three.
        data.putExtra("CurrentShareNum", adapter.getData().size());
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (217 == requestCode){
            // Result 20000 means an account was added. The new entry is appended locally with the
            // device's getIp value as its serial, without reloading the list from the cloud; it
            // joins the presenter's accounts, which the next add checks and a removal rebuilds
            // the list from (appended to the shown list only, it was missing from both).
            if (20000 ==  resultCode) {
                // Both extras are read from data with no null check, so a 20000 result must come
                // with an Intent.
                String username = data.getStringExtra("gx_new_account");
                String userid = data.getStringExtra("gx_new_userid");
                SharedAccountEntity entity = new SharedAccountEntity();
                entity.setDeviceSN(mPresenter.getDevice().getIp());
                entity.setToAccount(username);
                entity.setUserId(userid);
                mPresenter.getAccounts().add(entity);
                showAccounts(mPresenter.getAccounts());
            }
        }
    }
}
