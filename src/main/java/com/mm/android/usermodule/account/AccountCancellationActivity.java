/*
 * Hosts the account cancellation flow and adds AccountCancellationFragment on first creation. It
 * closes itself in three cases: when back is pressed with one back-stack entry left, when a
 * matching failure event arrives, or when the verification screen returns success under request
 * code 33.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.usermodule.ModuleResources;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/UserModule/activity/AccountCancellationActivity")
public class AccountCancellationActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局内容
        setContentView(ModuleResources.Layout.user_module_activity_account_cancellation);
        // After a restore the fragment manager brings the fragment back itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        AccountCancellationFragment fragment = AccountCancellationFragment.createInstance();

        trans.add(ModuleResources.Id.comment, fragment);
        // The first fragment is also put on the back stack, which is why back handling compares
        // against 1 rather than 0.
        trans.addToBackStack(null);

        trans.commitAllowingStateLoss();
    }

    /**
     * 当注销失败且可以重试时，关闭本页面
     * @param event
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        if (event != null && event.getCode() != null &&
                "accountCancelFailAndRestart".equalsIgnoreCase(event.getCode())) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Example: after the failure fragment replaces the first one the count is 2, so back pops
        // to the apply screen; at 1 the activity finishes instead of leaving an empty container.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == RESULT_OK) {
            // 注销申请成功之后，直接退出
            finish();
        }
    }
}
