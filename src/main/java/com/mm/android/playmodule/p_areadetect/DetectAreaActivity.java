/*
 * Hosts a single area-detection fragment in a landscape, full-screen window. initData reads the
 * motion config, region info, channel id and new-area flag from the launching intent. It passes
 * them to DetectAreaFragment.newInstance and swaps the result into the content container. Back
 * presses go to that fragment, so the fragment decides when the activity ends.
 */
package com.mm.android.playmodule.p_areadetect;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.PlayModuleResources;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/DMSSPlayModule/activity/ DetectAreaPlayActivity")
public class DetectAreaActivity extends BaseMvpFragmentActivity {

    /**
     * Kept so onBackPressed can forward to the fragment; stays null until initData has run.
     */
    BaseMvpFragment currentFragment;

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CFG_MOTION_INFO motionInfo = (CFG_MOTION_INFO)getIntent().getSerializableExtra("motionDetect");
        RegionInfo regionInfo = (RegionInfo)getIntent().getSerializableExtra("regionInfo");
        // Defaults to -1 when the caller passed no channel; the value is forwarded unchanged.
        int channelId = getIntent().getIntExtra("channel_id", -1);
        boolean isFromNewAreaDetect = getIntent().getBooleanExtra("is_from_new_area_detect",false);
        currentFragment = DetectAreaFragment.newInstance(motionInfo, channelId, regionInfo, isFromNewAreaDetect);
        showFragment(currentFragment);
    }

    @Override
    protected void initLayout() {
        setContentView(PlayModuleResources.layout.common_fragment_activity);
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(PlayModuleResources.id.content, fragment);
        // Allowing state loss lets the replace go through even after the activity has saved its
        // instance state, at the cost of the transaction being lost if state is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity only closes when the fragment
        // finishes it; with no fragment a back press does nothing.
        if (currentFragment != null) {
            currentFragment.onBackPressed();
        }
    }
}
