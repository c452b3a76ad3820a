/*
 * Hosts one FilePlayFragment in the content container and keeps the screen on while it is shown.
 * On first launch (initData) and on each later intent (onNewIntent), it builds a fresh fragment
 * from the intent and replaces whatever was shown. A fileName extra selects the file-path route;
 * otherwise the play_param bundle is passed on.
 */
package com.mm.android.playphone.pfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.R;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/DMSSPlayModule/activity/ DMSSFilePlayActivity")
public class FilePlayActivity extends BaseMvpFragmentActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.play_file_activity);
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment);
        // Allows the commit even after the activity state has been saved, which can happen when a
        // new intent arrives in the background. If the activity is later restored, this
        // replacement may be lost.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getBundleExtra("play_param");
        String filePath = getIntent().getStringExtra("fileName");

        Fragment fragment = filePath != null
                ? FilePlayFragment.newInstanceFromFile(filePath)
                : FilePlayFragment.newInstanceFromBundle(bundle);
        showFragment(fragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("FilePlayFragment", "onNewIntent is enter");
        // Replaces the stored intent so that getIntent below reads the new extras rather than
        // those of the intent that first started the activity.
        setIntent(intent);
        Bundle bundle = getIntent().getBundleExtra("play_param");
        String filePath = getIntent().getStringExtra("fileName");

        Fragment fragment = filePath != null
                ? FilePlayFragment.newInstanceFromFile(filePath)
                : FilePlayFragment.newInstanceFromBundle(bundle);
        showFragment(fragment);
    }
}
