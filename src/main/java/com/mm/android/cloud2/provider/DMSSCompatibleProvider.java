package com.mm.android.cloud2.provider;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Hands other modules the main module's fragments, classes and page launches without a
 * compile-time dependency on that module.
 */
public interface DMSSCompatibleProvider extends IBaseProvider {

    Fragment getPreviewFragment(Bundle args);

    /**
     * The int type chooses the fragment variant; its valid values are set by the implementation.
     */
    Fragment getPlaybackFragment(Bundle args, int type);

    Fragment createFragmentByName(String name);

    Fragment createDeviceListFragment(boolean darkTheme);

    void returnToPlayPage(Activity activity);

    void openPageWithArgs(Activity activity, Bundle params);

    void showFragment(Activity activity, Fragment fragment);

    void openLocalFiles(Activity activity, boolean enable);

    boolean isErrorToastStyle();

    boolean isFragmentShown(Fragment fragment);

    Fragment getHomeFragment();

    boolean canShowCloudList(Activity activity);

    Fragment createHomeFragment(Bundle args);

    /**
     * The flag picks between two home classes.
     */
    Class getHomeClass(boolean isMain);

    Fragment getFavoriteFragment();

    boolean isMainPage(Activity activity);

    Fragment createDeviceFragment(Bundle args);

    Fragment getSettingsFragment();

    void showMainPage(Activity activity);

    Fragment createMineFragment(Bundle args);

    Fragment getMessageFragment();

    boolean isSubPage(Activity activity);

    Fragment getDoorFragment(Bundle args);

    Fragment getCloudListFragment();

    Fragment getCloudPlaybackFragment(Bundle args);

    Fragment getAlarmFragment();

    Fragment getLocalFileFragment();

    Fragment getCloudFragment();

    Fragment getPlayFragment();

    Fragment getRecordFragment();

    Fragment getPlaybackFragment();

    int getTabCount();

    Class getTabClass();

    Class getLoginClass();

    Class getMainClass();

    boolean isPad();

    Class getSplashClass();

    Fragment getImagePlayFragment(Bundle args);

    Class getSettingClass();

    Class getIndexActivityClass();

    /**
     * Returns the dialog fragment the implementation chooses.
     */
    DialogFragment createProgressDialog();

    Class getWelcomeClass();
}
