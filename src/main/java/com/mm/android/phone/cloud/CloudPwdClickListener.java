/*
 * Routes taps in the cloud password dialog to an ActionContract. The confirm button calls
 * onCancel, the cancel button calls onConfirm and the forget link calls onRefresh. Taps that
 * ActivityStyler flags as a fast double click are ignored.
 */
package com.mm.android.phone.cloud;

import android.view.View;

import com.mm.android.base.mvp.contract.ActionContract;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.mobilecommon.R;

public class CloudPwdClickListener implements View.OnClickListener{
    private ActionContract contract;
    public CloudPwdClickListener(ActionContract contract){
        this.contract = contract;
    }
    @Override
    public void onClick(View v) {
        if(ActivityStyler.isFastDoubleClick()){
            return;
        }
        switch (v.getId()){
            case R.id.pwd_confirm_btn://云登录密码验证
                contract.onCancel();
                break;
            case R.id.pwd_cancel_btn:
                contract.onConfirm();
                break;
            case R.id.cloud_pwd_forget:
                contract.onRefresh();
                break;
        }
    }
}
