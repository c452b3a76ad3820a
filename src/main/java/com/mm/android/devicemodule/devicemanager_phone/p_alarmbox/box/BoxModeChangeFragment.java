/*
 * Builds a four-row single-choice dialog whose checked row comes from currentIndex, and hands a
 * pick that differs from that row to the listener the caller set; without a listener, a pick only
 * closes the dialog.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.mm.android.devicemodule.ResourceIds;

/**
 * Lets the user pick the alarm box's mode: 0 disarm, 1 indoor (at home), 2 outdoor (away),
 * 3 custom, the indexes AlarmBoxFragment.onModeSelected sends to the box. The current mode, read
 * from the "alarmBoxStateInfo" argument, is shown checked.
 */
public class BoxModeChangeFragment extends DialogFragment {

    public interface ModeSelectListener {
        void onModeSelected(int index);
    }

    private ModeSelectListener listener;

    public void setListener(ModeSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] modes = {getString(ResourceIds.DeviceModuleStrings.alarmbox_state_disarm),
                getString(ResourceIds.DeviceModuleStrings.alarmbox_state_indoor),
                getString(ResourceIds.DeviceModuleStrings.alarmbox_state_outdoor),
                getString(ResourceIds.DeviceModuleStrings.alarmbox_state_mystyle)};
        CFG_COMMGLOBAL_INFO state = getArguments() == null ? null
                : (CFG_COMMGLOBAL_INFO) getArguments().getSerializable("alarmBoxStateInfo");
        // This is -1 when there is no state argument, which leaves every row unchecked.
        final int current = currentIndex(state);
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(modes, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the mode that is already checked only closes the dialog, so no
                        // command is sent for an unchanged mode; with current at -1, any pick is
                        // reported.
                        if (listener != null && which != current) {
                            listener.onModeSelected(which);
                        }
                    }
                })
                .create();
    }

    /** The list index of the box's current mode, the reverse of AlarmBoxFragment's scene mapping. */
    static int currentIndex(CFG_COMMGLOBAL_INFO state) {
        if (state == null) {
            return -1;
        }
        // A disabled state reads as disarmed, whatever scene it names.
        if (!state.bEnable) {
            return 0;
        }
        // For example, scene 5 gives 2 (outdoor) and scene 8 gives 3 (custom); any scene other
        // than 1, 5 and 8, such as 2, falls to 1 (indoor).
        switch (state.emCurrentScene) {
            case 1:
            case 5:
                return 2;
            case 8:
                return 3;
            default:
                return 1;
        }
    }
}
