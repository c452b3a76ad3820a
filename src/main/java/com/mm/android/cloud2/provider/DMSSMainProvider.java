package com.mm.android.cloud2.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.List;

/**
 * Navigation, fragment hosting and preference helpers of the main module.
 */
public interface DMSSMainProvider extends IBaseProvider {

    void attachFragmentAt(Fragment fragment, int index, String tag);

    /**
     * Attaches the fragment together with a list of button ids; visible sets their initial state.
     */
    void attachFragments(Fragment fragment, List<Integer> buttons, String tag, boolean visible);

    boolean isReady();

    void putPreference(String key, String value);

    void openFragmentActivity(FragmentActivity activity, String className, int requestCode);

    void openHome(Activity activity);

    boolean isInitialized();

    void openTabAt(Activity activity, int position, int extra);

    void openWithArgs(Activity activity, Bundle bundle);

    void openWithArgsAndCode(Activity activity, Bundle bundle, int requestCode);

    void openNamed(Activity activity, String className, int requestCode);

    void handleArgs(Bundle params);

    /**
     * Images go in as a two-dimensional byte array, one array per image.
     */
    void handleBinaryArgs(Bundle params, byte[][] images);

    void attachFragment(Fragment fragment);

    void reset();

    void restoreState(Bundle params);

    void detachFragment(Fragment fragment);

    void removeKey(String key);

    String getCurrentTab();

    void setCurrentTab(String tab);

    DialogFragment getProgressDialog();

    String getTitle();

    String getSubtitle();

    void refresh();

    Class getTargetClass();

    boolean hasUpdate();

    boolean isForeground();

    /**
     * Splits stored values by type, with a separate result for logged-in state.
     */
    String[] splitValues(String type, boolean login);

    String getPathFor(String type);

    /**
     * Saves one record from separate fields; the boolean result reports success.
     */
    boolean saveRecord(long id, String title, String subtitle, long size, int duration, String delete, String path, String format);

    String buildLabel(Context context, int index, String format);
}
