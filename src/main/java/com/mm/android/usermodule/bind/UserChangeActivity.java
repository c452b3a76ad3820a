/*
 * Hosts the account bind or change flow. On first creation it reads USER_VERIFICATION_TYPE from
 * the intent extras and strips the two top flag bits. It then adds the step-one or step-two
 * fragment to R.id.comment, passing all the extras as the fragment's arguments. The static launch
 * helpers put the type, and optionally an account info object, into those extras. Back presses pop
 * the fragment back stack while more than one entry remains and finish the activity otherwise.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.verification.VerificationUtil;

public class UserChangeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_user_verification_activity);
        // After a restore, FragmentManager brings back the existing fragments, so adding again
        // here would stack a duplicate.
        if(savedInstanceState == null)
            showInitialFragment();
    }

    private void showInitialFragment() {
        // launchForResult sets the type directly on the intent, which still shows up in getExtras,
        // so all three launchers feed this lookup.
        Bundle bundle = getIntent().getExtras();
        int type = VerificationUtil.getLowBits(bundle.getInt("USER_VERIFICATION_TYPE", 0));

        Fragment fragment = createFragmentForType(type);
        if(fragment == null) {
            finish();
            return;
        }
        fragment.setArguments(getIntent().getExtras());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.comment, fragment);
        // The first fragment goes on the back stack too, which is why back handling compares the
        // count with 1: pressing back with only this entry finishes the activity instead of
        // leaving an empty container.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Example: types 2, 3 and 7 open step one; 4, 6 and 8 open step two; any other value,
     * including 5, falls back to step one.
     */
    private Fragment createFragmentForType(int type) {
        switch (type) {
            case 2:
            case 3:
            case 7:
                return UserChangeStep1Fragment.newInstance();
            case 4:
            case 6:
            case 8:
                return UserChangeStep2Fragment.newInstance();
            default:
                return UserChangeStep1Fragment.newInstance();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    public static void launchForResult(Activity context, int type, int requestCode) {
        Intent intent = new Intent(context, UserChangeActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", type);
        context.startActivityForResult(intent, requestCode);
    }

    public static void launchWithInfoForResult(Activity context, int type, UniAccountUniversalInfo accountUniversalInfo, int requestCode) {
        Intent intent = new Intent(context, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", type);
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountUniversalInfo);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    public static void launch(Activity context, int type) {
        Intent intent = new Intent(context, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard before teardown so it does not stay open over the previous
        // screen.
        DisplayUtil.closeInputMethod(this);
        super.onDestroy();
    }
}
