/*
 * Hosts one play fragment in the content container, chosen from the play_type extra and built by
 * the play-compatible provider. initData reads the current intent, and onNewIntent swaps in the
 * new intent and calls it again, so each new intent replaces the fragment shown. Event-bus
 * messages can close the activity or switch to video playback, and activity results are forwarded
 * to the current fragment. Back pops a playback fragment and otherwise finishes. The screen is
 * kept on until onDestroy.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.cloud2.ProviderFactory;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Registered with ARouter under this path so other modules can open it by route.
 */
@Route(path = "/DMSSPlayModule/activity/ ConfigPreviewActivity")
public class ConfigPreviewActivity extends BaseMvpFragmentActivity {

    /**
     * The last fragment built by showPlayFragment, or the one found in the container on back
     * press; it receives the forwarded activity results.
     */
    Fragment currentFragment;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String eventCode = event.getCode();
            // A deleted device closes the screen. Main-page events switch to video playback only
            // when the event's bundle, which must be present, has a data_form_param naming
            // preview_nav, compared ignoring case.
            if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(eventCode)) {
                finish();
            } else if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(eventCode)
                    || DMSSCommonEvent.GO_MAIN_PAGE_ACTION_FROM_PLAYACTIVITY.equalsIgnoreCase(eventCode)) {
                Bundle itemBundle = ((DMSSCommonEvent) event).getBundle();
                String playerort = itemBundle.getString("data_form_param");
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(playerort)) {
                    showPlayFragment(itemBundle, AppDefine.PlayType.playback_video.ordinal());
                }
            }
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initLayout() {
        setContentView(PlayModuleResources.Layout.play_file_activity);
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so initData reads the new intent, not the one that started the
        // activity.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The play_param bundle must be present; it is marked from_playactivity before reaching
        // the fragment. A missing play_type falls back to preview.
        Bundle bundle = intent.getBundleExtra("play_param");
        bundle.putBoolean("from_playactivity", true);
        showPlayFragment(bundle, intent.getIntExtra("play_type", AppDefine.PlayType.preview.ordinal()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Maps the type ordinal to a provider factory method. The cloud and file types get empty
     * inputs instead of the bundle, and the config preview type also locks portrait on phones.
     */
    private void showPlayFragment(Bundle bundle, int type) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (type == AppDefine.PlayType.preview.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createPreviewFragment(bundle);
        } else if (type == AppDefine.PlayType.playback.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createPlayParentFragment(bundle, PlayParentFragment.modeNormal);
        } else if (type == AppDefine.PlayType.playback_img.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createImagePlaybackFragment(bundle);
        } else if (type == AppDefine.PlayType.playback_video.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createVideoPlaybackFragment(bundle);
        } else if (type == AppDefine.PlayType.door.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createDoorFragment(bundle);
        } else if (type == AppDefine.PlayType.door_calling.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createDoorCallingFragment(bundle);
        } else if (type == AppDefine.PlayType.cloud.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createCloudPlaybackFragment((RecordInfo)null);
        } else if (type == AppDefine.PlayType.file.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createFilePlayFragment("");
        } else if (type == AppDefine.PlayType.message.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createPlayParentFragment(bundle, PlayParentFragment.modePush);
        } else if (type == AppDefine.PlayType.access.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createAccessFragment(bundle);
        } else if (type == AppDefine.PlayType.config_preview.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createConfigPreviewFragment(bundle);
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Each switch replaces the container's fragment and adds to the back stack. Committing
        // with state loss allowed lets it run after the activity's state is saved, though the
        // change is not kept if that state is restored.
        if (currentFragment != null) {
            ft.replace(PlayModuleResources.Id.content, currentFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Any fragment the provider marks portrait-only locks the orientation, except on tablets.
        if (ProviderFactory.getDMSSPlayCompatibleProvider().isPortraitOnlyFragment(fragment) && !ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        // Reads the fragment actually in the container. Only a playback fragment with back stack
        // entries is popped; anything else finishes the activity.
        currentFragment = getSupportFragmentManager().findFragmentById(PlayModuleResources.Id.content);
        int backEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (currentFragment == null || backEntryCount <= 0) {
            finish();
        } else {
            if (currentFragment instanceof BasePlaybackFragment) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
        }
    }
}
