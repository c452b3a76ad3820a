/*
 * Activity that shows a door-calling fragment built from the intent's "msg" extra and closes
 * itself when that extra is missing. `onNewIntent` stores the new intent and reruns `initData`, so
 * a later call replaces the fragment shown.
 */
package com.mm.android.playmodule.preview.door;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.PlayModuleResources;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/DMSSPlayModule/activity/ DoorCallingActivity")
public class DoorCallingActivity extends BaseMvpFragmentActivity {

    Fragment contentFragment;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        String msg = getIntent().getStringExtra("msg");
        // No message means there is nothing to show, so the activity finishes at once.
        if (msg == null) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        showCallFragment(bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // `setIntent` must come before `initData`, because `initData` reads `getIntent`.
        setIntent(intent);
        initData();
    }

    private void showCallFragment(Bundle bundle) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (contentFragment != null) {
            transaction.remove(contentFragment);
        }
        Fragment fragment = ProviderFactory.getDMSSPlayCompatibleProvider().createDoorCallingFragment(bundle);
        // Replace swaps out whatever sits in the content container. `commitAllowingStateLoss` does
        // not throw if the state is already saved, for example when a new intent arrives while
        // paused.
        transaction.replace(PlayModuleResources.Id.content, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(PlayModuleResources.Layout.play_door_activity);
    }
}
