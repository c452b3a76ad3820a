package com.mm.android.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartEditFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredPreviewActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloudstorage.EncryptionForgetPwdActivity;
import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.android.phone.favorite.view.FavoriteListFragment;
import com.mm.android.phone.favorite.view.FavoriteNewNameActivity;
import com.mm.android.phone.kotlin.UniSettingFragment;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.storage.CloudRecordQueryFragment;
import com.mm.android.phone.storage.view.CloudStorageCreateListFragment;
import com.mm.android.phone.storage.view.CloudStorageFragment;
import com.mm.android.phone.storage.view.CloudStorageLoginFragment;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.DMSSCompatibleProvider;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Maps each DMSSCompatibleProvider hook to a concrete screen.
 */
@Route(path = "/MainModule/provider/DMSSCompatibleProvider")
public class PhoneNavigator implements DMSSCompatibleProvider {

    /**
     * The phone build uses the plain toast and is not the pad edition; init/uninit hold no
     * state.
     */
    @Override
    public boolean isErrorToastStyle() {
        return false;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public boolean isPad() {
        return false;
    }

    /**
     * The phone build runs its own screens, not the compatible mode that hosts them in another
     * app's pages.
     */
    @Override
    public boolean isCompatibleMode() {
        return false;
    }

    /**
     * The phone's main screen has its own menu bar, so play tabs are text labels without a menu button.
     */
    @Override
    public boolean isTextTabMode() {
        return true;
    }

    /**
     * Password dialogs take the dark colour scheme in the DMSS app type.
     */
    @Override
    public boolean isDarkTheme() {
        return "DMSS".equals(ProviderFactory.getDMSSLocalDataProvider().getAppType());
    }

    /**
     * Push records live in the message database; the old preference list is only read to move
     * its records over, so new ones are not added to it.
     */
    @Override
    public boolean shouldStorePushMessage() {
        return false;
    }

    @Override
    public boolean isHuaweiPushDisabled() {
        return false;
    }

    @Override
    public boolean isSelectionDisabled() {
        return false;
    }

    /**
     * The encode config view shows its own progress bar, so no wait dialog is put over it.
     */
    @Override
    public boolean needShowProgress() {
        return false;
    }

    /**
     * A door station call pushed while the app is in the foreground rings.
     */
    @Override
    public boolean isRingEnabled() {
        return true;
    }

    @Override
    public Fragment getDeviceManagerFragment() {
        // The null argument is forwarded to the device-function provider; the same holds for
        // getAlarmBoxFragment, createFragmentByFlag and getAccessControlFragment.
        return ProviderFactory.getDMSSDeviceFunProvider().getDeviceManagerFragment(null);
    }

    @Override
    public Fragment getPlaybackFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment createDeviceListFragment(boolean isDemo) {
        return ProviderFactory.getDMSSDeviceFunProvider().createFragmentByFlag(null,isDemo);
    }

    /**
     * Always null, whatever name is given; createDeviceFragment below does the same. Callers must
     * handle null.
     */
    @Override
    public Fragment createFragmentByName(String mainFragName) {
        return null;
    }

    @Override
    public Fragment getSettingsFragment() {
        return new UniSettingFragment();
    }

    @Override
    public Fragment createMessageFragment() {
        return new MessageCenterFragment<>();
    }

    @Override
    public Fragment getAlarmBoxFragment() {
        return ProviderFactory.getDMSSDeviceFunProvider().getAlarmBoxFragment(null);
    }

    @Override
    public Fragment getAlarmControlFragment() {
        return new SecurityFragment();
    }

    @Override
    public Fragment getFavoriteFragment() {
        return new FavoriteListFragment<>();
    }

    @Override
    public Fragment createDeviceFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Fragment getLocalFileFragment() {
        return new LocalFileFragment();
    }

    @Override
    public Fragment getCloudLoginFragment() {
        return new CloudStorageLoginFragment<>();
    }

    @Override
    public Fragment getCloudListFragment() {
        return new CloudStorageCreateListFragment<>();
    }

    @Override
    public Fragment getCloudFragment() {
        return new CloudStorageFragment<>();
    }

    @Override
    public Fragment getRecordFragment() {
        return new CloudRecordQueryFragment();
    }

    @Override
    public Fragment getPreviewFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPlaybackFragment(Bundle bundle, int fragType) {
        return PlayParentFragment.newInstance(bundle,fragType);
    }

    @Override
    public Fragment getAccessControlFragment(Bundle bundle) {
        // The incoming bundle is dropped and null is passed in its place.
        return ProviderFactory.getDMSSDeviceFunProvider().getAccessControlFragment(null);
    }

    @Override
    public Fragment getDoorFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public boolean isFragmentShown(Fragment fragmentByPosition) {
        // True only for play fragments, meaning a BasePlayFragment or PlayParentFragment. Null
        // gives false.
        return fragmentByPosition instanceof BasePlayFragment || fragmentByPosition instanceof PlayParentFragment;
    }

    @Override
    public void openPageWithArgs(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        // Position -1 is put together with the caller's bundle, which is nested under
        // AppConstant.BUNDLE_KEY rather than merged into the extras.
        intent.putExtra("Position", -1);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        activity.startActivity(intent);
        // Must follow startActivity so the right-in/left-out animation applies to this transition.
        activity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    public Class getPushTargetActivity() {
        return CCTVMainActivity.class;
    }

    @Override
    public int getTabCount() {
        // Returns a raw resource id, not a count. Callers that use it as a number of tabs get a
        // resource id instead.
        return R.raw.menu_listitems;
    }

    @Override
    public Class getPreviewActivityClass(boolean isDemo) {
        return DeviceListActivity.class;
    }

    @Override
    public Class getDoorPreviewActivityClass() {
        return DeviceListActivity.class;
    }

    @Override
    public Class getDeviceSelectActivityClass() {
        return FavoriteNewNameActivity.class;
    }

    @Override
    public Class getForgetPwdActivityClass() {
        return EncryptionForgetPwdActivity.class;
    }

    @Override
    public Fragment getImagePlayFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public void openLocalFiles(Activity activity, boolean isDemo) {
        Bundle bundle = new Bundle();
        // Inverted flag: demo mode sets snapshot_goto_local_file to false.
        bundle.putBoolean("snapshot_goto_local_file", !isDemo);
        // is_from_play_page is set both inside the nested bundle and as a top-level extra, so
        // readers of either location see it.
        bundle.putBoolean("is_from_play_page", true);

        // The target comes from the registered compatible provider, not from this class. It only
        // lands on ContainActivity if this class is the one registered.
        Intent intent = new Intent(activity, ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass());
        // index_type 6 selects which page the target activity shows; index_params carries that
        // page's arguments.
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        intent.putExtra("is_from_play_page",true);

        activity.startActivity(intent);
    }

    @Override
    public Fragment getCloudPlaybackFragment(Bundle bundle) {
        // The rest of the main page event's bundle goes to the fragment it opens.
        Fragment fragment = new CloudPlaybackFragment<>();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void returnToPlayPage(Activity activity) {
        activity.startActivity(new Intent(activity, CCTVMainActivity.class));
    }


    @Override
    public Class getAccessPreviewActivityClass() {
        return DeviceListActivity.class;
    }

    @Override
    public Class getIndexActivityClass() {
        return ContainActivity.class;
    }

    @Override
    public DialogFragment createProgressDialog() {

        return new AddGroupLandDialogFragment();
    }

    @Override
    public Class getTargetClass() {
        return DialogActivity.class;
    }

    @Override
    public boolean canShowCloudList(Activity activity) {
        if (activity instanceof CCTVMainActivity){
            return true;
        }
        return false;
    }

    /**
     * Casts without a check, so callers must pass a CCTVMainActivity, which canShowCloudList tests
     * for. Any other activity throws ClassCastException.
     */
    @Override
    public void showFragment(Activity activity, Fragment fragment) {
        ((CCTVMainActivity) activity).showFragment(fragment);
    }

    @Override
    public boolean isMainPage(Activity activity) {
        if (activity instanceof PartDetailActivity) {
            return true;
        }
        return false;
    }

    /**
     * Casts without a check, so callers must pass a PartDetailActivity, which isMainPage tests
     * for. It shows the edit fragment with -1 and does not finish the activity.
     */
    @Override
    public void showMainPage(Activity activity) {
        ((PartDetailActivity) activity).showFragment(new PartEditFragment(), -1);
    }

    @Override
    public boolean isSubPage(Activity activity) {
        if (activity instanceof WiredPreviewActivity) {
            return true;
        }
        return false;
    }
}
