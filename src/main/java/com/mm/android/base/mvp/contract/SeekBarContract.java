package com.mm.android.base.mvp.contract;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

/**
 * Callbacks for seek bars, toggle states and start and stop events.
 */
public interface SeekBarContract {
    void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser);

    void onReset();

    void onSeekStart(SeekBar seekBar);

    void onSeekStop(SeekBar seekBar);

    void onStart();

    void onStop();

    void showToast(int resId, int type);

    void updateStates(SparseBooleanArray states, int position);
}
