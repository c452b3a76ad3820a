/*
 * Hosts one play screen whose content fragment is picked from an integer play type and a bundle
 * carried in the launching intent, and keeps the display awake while it lives. initData reads
 * "play_param" and "play_type" and hands them to loadFragment, which asks the play provider for
 * the matching fragment and puts it in the content container on the back stack. onNewIntent
 * repeats that path with the new intent. Event-bus messages can close the screen, switch to video
 * playback, or store a new device password or psk through inherited setters. currentFragment is
 * shared by loading, result forwarding, back handling and the transition finish, and the last two
 * refresh it from the container first.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/DMSSPlayModule/activity/ PlayActivity")
public class PlayActivity extends BasePlayActivity {

    /**
     * Set by loadFragment and re-read from the content container by onBackPressed and
     * supportFinishAfterTransition; onActivityResult forwards results to whatever it holds.
     */
    Fragment currentFragment;

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        // The base class sees every event first; after that only DMSSCommonEvent and PlayEvent
        // codes are acted on here.
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof DMSSCommonEvent) {
            String code = baseEvent.getCode();
            if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code)) {
                finish();
            } else if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(code) || DMSSCommonEvent.GO_MAIN_PAGE_ACTION_FROM_PLAYACTIVITY.equalsIgnoreCase(code)) {
                Bundle bd = ((DMSSCommonEvent) baseEvent).getBundle();
                String fromWhere = bd.getString("data_form_param");
                // Only a go-main-page event whose bundle names preview_nav as its origin loads
                // video playback on top; any other origin is ignored.
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(fromWhere)) {
                    loadFragment(bd, AppDefine.PlayType.playback_video.ordinal());
                }
            }
        } else if (baseEvent instanceof PlayEvent) {
            final String code = baseEvent.getCode();
            // PlayEvent codes are matched case-sensitively, unlike the DMSSCommonEvent codes
            // above, which ignore case.
            if (PlayEvent.changePlayPskAction.equals(code)) {
                Bundle bd = ((PlayEvent) baseEvent).getExtras();
                setDeviceId(bd.getInt("integer_param"));
                setPsk(bd.getString("string_param"));
                // Both extras are stored before the change flag is raised: the device id comes
                // from "integer_param" and the new psk from "string_param".
                setChangePsk(true);
            } else if (PlayEvent.changePlayPwdAction.equals(code)) {
                Bundle bd = ((PlayEvent) baseEvent).getExtras();
                setDeviceId(bd.getInt("integer_param"));
                setPwd(bd.getString("string_param"));
                // Same order for a password change: device id first, then the password, then the
                // flag.
                setChangePwd(true);
            }
        }

    }

    @Override
    protected void initLayout() {
        setContentView(PlayModuleResources.Layout.play_file_activity);
    }

    @Override
    protected void initView() {
        // The keep-screen-on flag stays set until onDestroy clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData reads getIntent(), so the new intent must be installed first or the old extras
        // would be loaded again.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Bundle bd = intent.getBundleExtra("play_param");
        // The bundle is marked as coming from this activity before the fragment is built. A
        // missing play type falls back to the preview ordinal.
        bd.putBoolean("from_playactivity",true);
        loadFragment(bd, intent.getIntExtra("play_type", AppDefine.PlayType.preview.ordinal()));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The index is compared against AppDefine.PlayType ordinals. Playback and message both build
     * the parent fragment and differ only in its mode, normal or push.
     */
    private void loadFragment(Bundle bd, int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (index == AppDefine.PlayType.preview.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createPreviewFragment(bd);
        } else if (index == AppDefine.PlayType.playback.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createPlayParentFragment(bd, PlayParentFragment.modeNormal);
        } else if (index == AppDefine.PlayType.playback_img.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createImagePlaybackFragment(bd);
        } else if (index == AppDefine.PlayType.playback_video.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createVideoPlaybackFragment(bd);
        } else if (index == AppDefine.PlayType.door.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createDoorFragment(bd);
        } else if (index == AppDefine.PlayType.door_calling.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createDoorCallingFragment(bd);
        } else if (index == AppDefine.PlayType.cloud.ordinal()) {
            // The cloud and file types ignore the bundle and get a null record and an empty path.
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createCloudPlaybackFragment((RecordInfo) null);
        } else if (index == AppDefine.PlayType.file.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createFilePlayFragment("");
        } else if (index == AppDefine.PlayType.message.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createPlayParentFragment(bd, PlayParentFragment.modePush);
        } else if (index == AppDefine.PlayType.access.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createAccessFragment(bd);
        } else if (index == AppDefine.PlayType.config_preview.ordinal()) {
            currentFragment = ProviderFactory.getDMSSPlayCompatibleProvider().createConfigPreviewFragment(bd);
            // Config preview locks portrait unless the device reports itself as a pad.
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        if (currentFragment != null) {
            ft.replace(PlayModuleResources.Id.content, currentFragment);
            // Each load adds a back-stack entry, and onBackPressed relies on that count.
            // commitAllowingStateLoss lets a load triggered by an event still commit after state
            // has been saved.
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
        // Any attached fragment that the provider marks portrait-only locks the orientation, but
        // only on non-pad devices.
        if (ProviderFactory.getDMSSPlayCompatibleProvider().isPortraitOnlyFragment(fragment) && !ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            // 竖屏设备
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
         // The container is queried again because fragments may have changed since the last load
         // or pop.
         currentFragment = getSupportFragmentManager().findFragmentById(PlayModuleResources.Id.content);
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // With one entry or fewer, leaving closes the page. For example, preview followed by a
        // preview_nav event gives a count of 2; if the top fragment is a BasePlaybackFragment, one
        // pop returns to preview.
        if (null == currentFragment || backStackEntryCount <= 1) {
            finishPage();
            return;
        }
        if (currentFragment instanceof BasePlaybackFragment) {
            getSupportFragmentManager().popBackStack();
        } else {
            finishPage();
        }
    }

    private void finishPage() {
        // The transition finish is used only when the OSHelper check passes; otherwise the
        // activity finishes plainly.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * 共享动画
     */
    @Override
    public void supportFinishAfterTransition() {
        currentFragment = getSupportFragmentManager().findFragmentById(PlayModuleResources.Id.content);
        // Only the preview and door preview fragments get the shared-element exit, after their
        // orientation detectors are disabled; any other content finishes directly.
        if (currentFragment instanceof PreviewFragment){
            ((PreviewFragment) currentFragment).disableOrientationDetector();
            finishAfterTransitionSuper();
        }else if(currentFragment instanceof DoorPreviewFragment){
            ((DoorPreviewFragment) currentFragment).disableOrientationDetector();
            finishAfterTransitionSuper();
        }else{
            finish();
        }
    }

    /**
     * Gives access to the superclass transition finish, which this class overrides with its own
     * dispatch.
     */
    private void finishAfterTransitionSuper() {
        super.supportFinishAfterTransition();
    }
}
