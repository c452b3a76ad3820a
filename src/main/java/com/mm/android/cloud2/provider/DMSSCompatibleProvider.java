/*
 * Declares main-module services that other modules reach through ProviderFactory's MainModule
 * route. These are factories for the app's fragments, navigation helpers that act on an Activity,
 * Class lookups for screens to launch, and boolean switches for the current edition. The interface
 * holds no state, and which fragment or class each call returns is decided by the registered
 * implementation.
 */
package com.mm.android.cloud2.provider;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface DMSSCompatibleProvider extends IBaseProvider {

    Fragment getPreviewFragment(Bundle args);

    /**
     * Overloaded: this form carries an int type next to the Bundle.
     */
    Fragment getPlaybackFragment(Bundle args, int type);

    /**
     * This is the Bundle-only form of getPlaybackFragment.
     */
    Fragment getPlaybackFragment(Bundle args);

    Fragment createFragmentByName(String name);

    Fragment createDeviceListFragment(boolean recreate);

    void returnToPlayPage(Activity activity);

    void openPageWithArgs(Activity activity, Bundle params);

    void showFragment(Activity activity, Fragment fragment);

    void openLocalFiles(Activity activity, boolean enable);

    boolean isErrorToastStyle();

    boolean isFragmentShown(Fragment fragment);

    /**
     * getDeviceManagerFragment, getAlarmBoxFragment and getAccessControlFragment also appear on
     * DMSSDeviceCompatibleProvider. Here the access-control variant takes a Bundle, while that
     * interface's version takes none.
     */
    Fragment getDeviceManagerFragment();

    Fragment getAlarmBoxFragment();

    Fragment getAccessControlFragment(Bundle args);

    Fragment getAlarmControlFragment();

    boolean canShowCloudList(Activity activity);

    Fragment getFavoriteFragment();

    boolean isMainPage(Activity activity);

    Fragment createDeviceFragment(Bundle args);

    Fragment getSettingsFragment();

    void showMainPage(Activity activity);

    Fragment createMessageFragment();

    boolean isSubPage(Activity activity);

    Fragment getDoorFragment(Bundle args);

    Fragment getCloudListFragment();

    Fragment getCloudPlaybackFragment(Bundle args);

    Fragment getCloudLoginFragment();

    Fragment getLocalFileFragment();

    Fragment getCloudFragment();

    Fragment getRecordFragment();

    Fragment getImagePlayFragment(Bundle args);

    int getTabCount();

    Class getPushTargetActivity();

    /**
     * The flag is passed by callers but does not change the class.
     */
    Class getPreviewActivityClass(boolean isDemo);

    Class getDoorPreviewActivityClass();

    Class getAccessPreviewActivityClass();

    Class getDeviceSelectActivityClass();

    Class getForgetPwdActivityClass();

    Class getTargetClass();

    Class getIndexActivityClass();

    /**
     * isPad is also declared on DMSSLocalDataProvider. The two are separate members, each answered
     * by its own implementation.
     */
    boolean isPad();

    boolean isCompatibleMode();

    /**
     * Whether play tabs are text labels (no menu button in the title).
     */
    boolean isTextTabMode();

    boolean isDarkTheme();

    boolean shouldStorePushMessage();

    boolean isHuaweiPushDisabled();

    boolean isSelectionDisabled();

    boolean needShowProgress();

    boolean isRingEnabled();

    DialogFragment createProgressDialog();
}
