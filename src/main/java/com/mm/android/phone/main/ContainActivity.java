/*
 * Hosts one feature screen chosen by the index_type intent extra. The fragment comes from the
 * compatible provider and is placed in the content container with a back stack entry.
 * onAttachFragment then sets screen orientation and keep-screen-on for each fragment that
 * attaches, depending on whether it belongs to playback. Event bus messages can push a playback
 * screen over a preview or door screen, close the activity when another page of the same kind
 * starts, or pass changed device credentials to the base activity. onBackPressed uses
 * backToPlayback and fromPlayPage to choose between popping back, returning to the play page, or
 * finishing.
 */
package com.mm.android.phone.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloud.CloudPwdDialogFragment;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.base.PlayPwdDialogFragment;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.SnapshotContract;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.preview.BasePreviewFragment;

public class ContainActivity extends BasePlayActivity {
    /**
     * Set in initData to the fragment picked by index, and set again to the container's top
     * fragment in onBackPressed. A playback fragment pushed by an event does not update it.
     * onActivityResult forwards results to it.
     */
    private Fragment currentFragment;
    /**
     * Set to true when a GO_MAIN_PAGE event pushes a playback fragment. onBackPressed clears it
     * when it pops that fragment.
     */
    private boolean backToPlayback;
    /**
     * 是否从播放页跳转过来
     */
    private boolean fromPlayPage;

    @Override
    protected void initLayout() {
        setContentView(R.layout.contain_layout);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // A missing extra gives -1, which matches no case, so currentFragment stays null and
        // nothing is shown.
        int index = getIntent().getIntExtra("index_type", -1);
        boolean bCloudPreview = getIntent().getBooleanExtra("from_home_page", false);
        fromPlayPage = getIntent().getBooleanExtra("is_from_play_page", false);

        boolean bIsVtoPush = false;
        // When the bundle is absent, vto_push_flag counts as false.
        if (getIntent().getBundleExtra("index_params") != null) {
            bIsVtoPush = getIntent().getBundleExtra("index_params").getBoolean("vto_push_flag");
        }

        currentFragment = null;
        // Indices 7 and 9 have no case and behave like the default. Example: index 3 with
        // vto_push_flag false gets a door fragment marked as cloud preview; with the flag true it
        // is left unmarked.
        switch (index) {
            case 0:
                // The preview is configured only when the provider returns a BasePreviewFragment.
                // Cloud preview follows from_home_page and recording follows
                // from_home_history_play, and both are false when absent.
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getPreviewFragment(null);
                if (currentFragment instanceof BasePreviewFragment) {
                    ((BasePreviewFragment) currentFragment).setCloudPreview(bCloudPreview);
                    boolean bHomeRecording = getIntent().getBooleanExtra("from_home_history_play", false);
                    ((BasePreviewFragment) currentFragment).setRecording(bHomeRecording);
                }
                break;
            case 1:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(new Bundle());
                break;
            case 2:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getImagePlayFragment(new Bundle());
                break;
            case 3:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getDoorFragment(null);
                if (!bIsVtoPush && currentFragment instanceof BasePreviewFragment) {
                    ((BasePreviewFragment) currentFragment).setCloudPreview(true);
                }
                break;
            case 4:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getAlarmBoxFragment();
                break;
            case 5:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getCloudFragment();
                break;
            case 6:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getLocalFileFragment();
                break;
            case 8:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getFavoriteFragment();
                break;
            case 10:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getCloudLoginFragment();
                break;
            case 11:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getCloudListFragment();
                break;
            case 12:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getRecordFragment();
                break;
            case 13:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getDeviceManagerFragment();
                break;
            case 14:
                currentFragment = ProviderFactory.getDMSSCompatibleProvider().getAccessControlFragment(null);
                break;
            default:
                break;
        }

        if (currentFragment != null) {
            // Whichever fragment was chosen receives index_params as its arguments, so flags such
            // as is_from_play_page and snapshot_goto_local_file reach LocalFileFragment through
            // this bundle. The bundle is null when the extra is absent.
            currentFragment.setArguments(getIntent().getBundleExtra("index_params"));
        }

        showFragment(currentFragment);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs for every fragment attached to the activity, dialogs included. Play fragments and
        // the dialogs listed with them allow sensor rotation on phones. Keeping these dialogs in
        // the list stops them from reaching the else branch, which would force portrait and drop
        // keep-screen-on under a running playback.
        if (fragment instanceof BasePlayFragment
                || fragment instanceof PlayParentFragment
                || ProviderFactory.getDMSSPlayCompatibleProvider().isPlayFragment(fragment)
                || fragment instanceof CloudPwdDialogFragment
                || fragment instanceof AddGroupLandDialogFragment
                || fragment instanceof SnapshotContract.View2
                || fragment instanceof PlayPwdDialogFragment
                || fragment instanceof ProgressDialogFragment) {
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            // Only the play fragments themselves set keep-screen-on; a listed dialog leaves the
            // window flag as it was.
            if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // Checked after the sensor request, so a portrait-only play fragment ends up locked to
            // portrait on phones. Pads are not given an orientation anywhere in this method.
            if (ProviderFactory.getDMSSPlayCompatibleProvider().isPortraitOnlyFragment(fragment) && !ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            // Any other fragment locks phones to portrait and clears keep-screen-on, which undoes
            // what a play fragment set.
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
    }

    /**
     * The commit depends on currentFragment, not on the fragment passed in, so a null pick in
     * initData produces no transaction. Each shown fragment gets a back stack entry, which
     * onBackPressed counts. commitAllowingStateLoss lets the change go through even after state is
     * saved, but the change can be lost if the activity is later restored.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            fragmentTransaction.replace(com.google.android.material.R.id.content, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result reaches currentFragment directly, after the base activity has handled it.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String action = event.getCode();
            // Only the preview_nav and door types push a playback fragment built from the event
            // bundle; other types are ignored. The push adds a back stack entry above the current
            // screen, and backToPlayback lets Back return to it.
            if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(action)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String type = bundle.getString("data_form_param");
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(type)
                        || PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(type)) {
                    Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(bundle);
                    backToPlayback = true;
                    showFragment(fragment);
                }
            } else if (DMSSCommonEvent.OTHER_PLAY_PAGE_START.equalsIgnoreCase(action) || DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(action)) {
                // The activity closes on these actions only while its main fragment is a preview;
                // other screens stay open.
                if (currentFragment != null && currentFragment instanceof BasePreviewFragment) {
                    finish();
                }
            } else if (DMSSCommonEvent.OTHER_ALARMBOX_PAGE_START.equalsIgnoreCase(action)) {
                // The same rule applies to alarm box screens, using the provider's
                // isAlarmBoxFragment check.
                if (currentFragment != null && ProviderFactory.getDMSSDeviceCompatibleProvider().isAlarmBoxFragment(currentFragment)) {
                    finish();
                }
            } else if (DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START.equalsIgnoreCase(action)) {
                // Starting the device manager closes this activity whatever it shows, and so does
                // starting door access below.
                finish();
            } else if (DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START.equalsIgnoreCase(action)) {
                finish();
            }
        } else if (event instanceof PlayEvent) {
            String action = event.getCode();
            // Play events are matched case-sensitively, unlike the common events above. Both
            // actions take the device id from integer_param and the new value from string_param,
            // then raise the matching change flag in the base activity.
            if (PlayEvent.changePlayPskAction.equals(action)) {
                Bundle bundle = ((PlayEvent) event).getExtras();
                setDeviceId(bundle.getInt("integer_param"));
                setPsk(bundle.getString("string_param"));
                setChangePsk(true);
            } else if (PlayEvent.changePlayPwdAction.equals(action)) {
                Bundle bundle = ((PlayEvent) event).getExtras();
                setDeviceId(bundle.getInt("integer_param"));
                setPwd(bundle.getString("string_param"));
                setChangePwd(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // currentFragment is read again from the container because an event may have replaced the
        // fragment it held.
        currentFragment = getSupportFragmentManager().findFragmentById(com.google.android.material.R.id.content);
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        // Example: index 0 opens a preview (one entry), and a preview_nav GO_MAIN_PAGE event then
        // pushes playback (two entries, backToPlayback true). The first Back pops to the preview
        // and clears the flag; the next Back finishes.
        if (currentFragment != null && fragmentCount > 0) {
            if (currentFragment instanceof BasePlaybackFragment && backToPlayback) {
                backToPlayback = false;
                getSupportFragmentManager().popBackStack();
            } else if (currentFragment instanceof LocalFileFragment && fromPlayPage) {
                ProviderFactory.getDMSSCompatibleProvider().returnToPlayPage(ContainActivity.this);
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
