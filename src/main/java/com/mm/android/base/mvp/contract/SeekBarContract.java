/*
 * Callbacks for a seek-bar screen: progress changes, drag start and stop, loading and toast
 * feedback, closing the page, and updating boolean states in a SparseBooleanArray at a position.
 */
package com.mm.android.base.mvp.contract;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

public interface SeekBarContract {
    void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser);

    void hideLoading();

    void onSeekStart(SeekBar seekBar);

    void onSeekStop(SeekBar seekBar);

    void closePage();

    void showLoading();

    void showToast(int resId, int type);

    void updateStates(SparseBooleanArray states, int position);
}
