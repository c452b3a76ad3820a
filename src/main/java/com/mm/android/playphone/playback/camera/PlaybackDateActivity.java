package com.mm.android.playphone.playback.camera;

import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;

/**
 * Hosts the playback date and record-type picker. The caller's "seria_param" bundle becomes the
 * fragment's arguments; the fragment sets the result (date and type) and finishes.
 */
public class PlaybackDateActivity extends BaseMvpFragmentActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.common_fragment_activity);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, PlaybackDateFragment.newInstance(getIntent().getBundleExtra("seria_param")));
        ft.commit();
    }
}
