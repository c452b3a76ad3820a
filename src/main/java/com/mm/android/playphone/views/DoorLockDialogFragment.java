/*
 * Builds a list dialog with one entry per lock, each labelled by a format string and the lock's
 * 1-based number. Tapping an entry passes its 0-based position to the presenter's openDoor and
 * closes the dialog. setPresenter must be called before a tap, or the tap only dismisses the
 * dialog.
 */
package com.mm.android.playphone.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter2;

/**
 * Door station with two locks: asks which lock to open and has the presenter open it.
 */
public class DoorLockDialogFragment extends DialogFragment {
    /** Locks of a door station that has an alternate lock. */
    static final int LOCK_COUNT = 2;

    private PlayBasePresenter2 presenter;

    public void setPresenter(PlayBasePresenter2 presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] locks = new String[LOCK_COUNT];
        for (int i = 0; i < LOCK_COUNT; i++) {
            // The labels are 1-based (lock 1, lock 2), while the click handler passes the 0-based
            // position straight to openDoor.
            locks[i] = getString(PlayModuleResources.Strings.play_door_lock_index, i + 1);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(PlayModuleResources.Strings.door_open_makesure)
                .setItems(locks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.openDoor(which);
                        }
                        // The dialog is dismissed whether or not a presenter was set.
                        dismiss();
                    }
                })
                .setNegativeButton(PlayModuleResources.Strings.common_cancel, null)
                .create();
    }
}
