/*
 * Hosts the ring-recording flow in the single container R.id.comment. On first creation it adds a
 * CustomRingRecordFragment built from the launch extras. The back key pops a fragment that does
 * not handle back itself while more than one entry is stacked, and closes the activity otherwise.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class CustomRingRecordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ringtone);
        // When the activity is being restored, the fragment manager restores the fragment itself,
        // so adding another here would duplicate it.
        if(null == savedInstanceState) {
            addRecordFragment();
        }
    }

    private void addRecordFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transition = manager.beginTransaction();
        CustomRingRecordFragment fragment = CustomRingRecordFragment.newInstance(getIntent().getExtras());
        transition.add(R.id.comment, fragment);
        // The first fragment also goes on the back stack, so a count of one means only the record
        // fragment is showing.
        transition.addToBackStack(null);
        transition.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // More than one entry means a later fragment, such as the rename screen, sits above the
        // record fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if (getSupportFragmentManager().findFragmentById(R.id.comment) != null
                    && !((BaseFragment)getSupportFragmentManager().findFragmentById(R.id.comment)).onBackPressed()) {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            finish();
        }
    }
}
