/*
 * Hosts one of two fragments under a shared title bar, chosen by the launching intent. An
 * "integer_param" of 1 shows SecurityFragment and 2 shows PGMFragment. The "seria_param" bundle is
 * handed on as that fragment's arguments. initView sets up the title bar before initData runs, so
 * titleView exists when switchFragment calls updateTitle. The activity is registered as an ARouter
 * route under the path given above the class.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.PGMFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/DeviceModule/activity/ WiredCommonActivity")
public class WiredCommonActivity extends BaseMvpFragmentActivity {

    /**
     * The fragment last placed in the content container; it stays null until switchFragment picks
     * a known type.
     */
    Fragment currentFragment;
    TextView titleView;
    ImageView backView;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_activity_wired_common);
    }

    @Override
    protected void initView() {
        initTitleBar();
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(ResourceIds.Id.title_center);
        backView = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        backView.setBackgroundResource(ResourceIds.Drawable2.common_nav_back_n);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no launching intent there is no type to choose from, so the activity closes before
        // touching any fragments.
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getBundleExtra("seria_param");
        // A missing type extra defaults to 1, the zone view. A missing bundle is passed on as null
        // fragment arguments.
        int type = intent.getIntExtra("integer_param", 1);
        switchFragment(bundle, type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initPresenter() {
    }

    private void switchFragment(Bundle bundle, int type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The old fragment is removed in the same transaction that adds the new one, so only one
        // is ever committed at a time.
        if (currentFragment != null) {
            fragmentTransaction.remove(currentFragment);
        }
        // A type other than 1 or 2 leaves currentFragment unchanged. On the first call, for
        // example with type 5, it stays null, nothing is committed, and the title still becomes
        // the PGM tab text.
        if (type == 1) {
            currentFragment = new SecurityFragment();
            currentFragment.setArguments(bundle);
        } else if (type == 2) {
            currentFragment = new PGMFragment();
            currentFragment.setArguments(bundle);
        }
        if (currentFragment != null) {
            fragmentTransaction.replace(ResourceIds.Id.content, currentFragment);
            // commitAllowingStateLoss lets the swap go through even after the activity's state has
            // been saved; the change may then be lost when the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
        updateTitle(type);
    }

    /**
     * @param type 1.防区模式
     *             2.引出，引入模式
     */
    private void updateTitle(int type) {
        // Every type except 1 gets the PGM tab title, including unknown types that showed no
        // fragment.
        if (type == 1) {
            titleView.setText(ResourceIds.DeviceModuleStrings.device_module_alarm_area_title);
        } else {
            titleView.setText(ResourceIds.DeviceModuleStrings.tab_pcm);
        }
    }
}
