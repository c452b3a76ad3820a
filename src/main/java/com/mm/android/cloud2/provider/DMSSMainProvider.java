/*
 * Declares the main module's navigation and state services reached through the MainModule route.
 * These cover opening pages from an Activity or Fragment, tab and title state, record and snapshot
 * paths, and push and error-message helpers.
 */
package com.mm.android.cloud2.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.List;

public interface DMSSMainProvider extends IBaseProvider {

    void openDeviceList(Fragment fragment, int index, String tag);

    void goChannelList(Fragment fragment, List<Integer> buttons, String tag, boolean visible);

    boolean isLogEnabled();

    void updateDoorCallTime(String key, String value);

    void openFragmentActivity(FragmentActivity activity, String className, int requestCode);

    void openHome(Activity activity);

    boolean isInitialized();

    void goAddGroup(Activity activity, int position, int extra);

    void goToMain(Activity activity, Bundle bundle);

    void startPage(Activity activity, Bundle bundle, int requestCode);

    void openCloudService(Activity activity, String className, int requestCode);

    void openPushEvents(Bundle params);

    /**
     * images is an array of byte arrays, passed together with the parameter Bundle.
     */
    void updateMotionDetect(Bundle params, byte[][] images);

    void goBack(Fragment fragment);

    void showMenu(Fragment fragment);

    void reset();

    void startPlayback(Bundle params);

    void detachFragment(Fragment fragment);

    void releaseDevice(String key);

    String getCurrentTab();

    /**
     * setCurrentTab takes a tab string of the kind getCurrentTab returns.
     */
    void setCurrentTab(String tab);

    DialogFragment createAddGroupLandDialog();

    String getTitle();

    String getPushRegisterId();

    void refresh();

    Class getTargetClass();

    boolean hasUpdate();

    boolean isHideCameraMessage();

    /**
     * Returns an array of record paths for a record type. The login flag is passed alongside, and
     * its effect is up to the implementation.
     */
    String[] buildRecordPaths(String type, boolean login);

    String getSnapshotPath(String type);

    /**
     * Success is reported as a boolean. The id, size and duration are numeric, while title,
     * subtitle, delete, path and format travel as strings.
     */
    boolean setAlarmPush(long id, String title, String subtitle, long size, int duration, String delete, String path, String format);

    /**
     * Unlike AppProvider.getErrorMessage, this variant takes the Context first and adds a format
     * string.
     */
    String getErrorMessage(Context context, int index, String format);

    /**
     * Comma-separated play features of this edition ("PTZ,FishEye,..."); empty when none.
     */
    String getFeatureList();

    /**
     * Opens the channel list of a playback screen.
     */
    void showChannelDialog(Fragment fragment);

    /**
     * Whether the home menu list carries "selectedimg" entries.
     */
    boolean isSelectedImageEnabled();
}
