/*
 * Declares play-module factories reached through the DMSSPlayModule route. These build fragments
 * for preview, playback, door and access screens, and popup windows for PTZ, rain brush and PIR
 * controls. Entry points that start playback are declared alongside them.
 */
package com.mm.android.cloud2.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;

public interface DMSSPlayCompatibleProvider extends IBaseProvider {

    PopupWindow createPtzPopWindow(Context context);

    Fragment createDoorCallingFragment(Bundle args);

    Fragment createPlayParentFragment(Bundle args, int position);

    /**
     * startPlay is overloaded: this form takes a position and a Context, and the one below takes
     * only an int mode.
     */
    void startPlay(Bundle args, int position, Context context);

    boolean isPlayFragment(Fragment fragment);

    Fragment createCloudPlaybackFragment(RecordInfo recordInfo);

    Fragment createFilePlayFragment(String url);

    String getChannelThumbPath(String url, int type, boolean isPlayback);

    /**
     * This variant of starting play also receives a View and a tag string for a transition from
     * that view.
     */
    void startPlayWithTransition(Activity activity, Bundle args, int position, View view, String tag);

    Fragment createVideoPlaybackFragment(Bundle args);

    void startPlay(Bundle args, int mode);

    PopupWindow createRainBrushPopWindow(Context context);

    boolean isPortraitOnlyFragment(Fragment fragment);

    Fragment createPreviewFragment(Bundle args);

    PopupWindow createPirPopWindow(Context context);

    Fragment createImagePlaybackFragment(Bundle args);

    Fragment createDoorFragment(Bundle args);

    Fragment createAccessFragment(Bundle args);

    Fragment createConfigPreviewFragment(Bundle args);
}
