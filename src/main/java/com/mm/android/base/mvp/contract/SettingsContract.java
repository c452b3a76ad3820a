/*
 * Summer-time settings callbacks used by a click listener: save, cancel, read start and end times,
 * open a picker and show messages.
 */
package com.mm.android.base.mvp.contract;

import android.content.Context;

public interface SettingsContract {
    void onCancel();

    void onSave();

    String getEndTime();

    String getStartTime();

    void openTimePicker(Context context, int type);

    void showMessage(String message, int type);
}
