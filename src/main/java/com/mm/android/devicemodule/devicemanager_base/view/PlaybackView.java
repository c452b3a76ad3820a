/*
 * Callbacks a playback screen implements: progress dialog and toasts, seek-bar binding and its
 * change and stop-tracking events, view refresh, and selection updates.
 */
package com.mm.android.devicemodule.devicemanager_base.view;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

public interface PlaybackView {
    void showProgressDialog();

    void hideProgressDialog();

    void showToast(int res, int length);

    void bindSeekBar(SeekBar seekBar);

    void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onSeekStopTracking(SeekBar seekBar);

    void refreshView();

    void updateSelection(SparseBooleanArray keyValues, int checkedId);
}
