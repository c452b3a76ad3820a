package com.mm.android.cloud2.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;

/**
 * Play screens, menus and URLs of the play module for other modules.
 */
public interface DMSSPlayCompatibleProvider extends IBaseProvider {

    PopupWindow createPlayMenu(Context context);

    Fragment createPlayFragment(Bundle args);

    Fragment createPlayFragmentAt(Bundle args, int position);

    void startPlayAt(Bundle args, int position, Context context);

    boolean isPlayFragment(Fragment fragment);

    Fragment createRecordFragment(RecordInfo recordInfo);

    Fragment createFragmentByUrl(String url);

    /**
     * The type and the playback flag shape the built URL.
     */
    String buildPlayUrl(String url, int type, boolean isPlayback);

    /**
     * The shared view and tag drive the transition into the play screen.
     */
    void openPlayWithTransition(Activity activity, Bundle args, int position, View view, String tag);

    Fragment createMultiPlayFragment(Bundle args);

    void switchPlayMode(Bundle args, int mode);

    PopupWindow createSpeedMenu(Context context);

    boolean isPlaying(Fragment fragment);

    Fragment createPlaybackFragment(Bundle args);

    PopupWindow createVolumeMenu(Context context);

    Fragment createSnapshotFragment(Bundle args);

    Fragment createTalkFragment(Bundle args);

    Fragment createRecordPlayFragment(Bundle args);

    Fragment createFullscreenFragment(Bundle args);
}
