/*
 * Routes clicks on a summer-time settings screen to a SettingsContract. The left title button
 * cancels, the right one saves only after a range check, and the two time rows open a picker with
 * type 0 for the start and 1 for the end. The range check converts both displayed times with
 * TimeUtils and shows the summer-time rule message when they are too close together.
 */
package com.mm.android.base.mvp.pir;

import android.app.Activity;
import android.view.View;

import com.mm.android.base.mvp.contract.SettingsContract;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.utils.TimeUtils;

public class SummerTimeClickListener implements View.OnClickListener {

    private SettingsContract settings;
    private Activity activity;
    private boolean pending = false;

    public SummerTimeClickListener(Activity activity, SettingsContract settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                settings.onCancel();
                break;
            case R.id.title_right_image:
                // When validateRange fails, saving is skipped; that method has already shown the
                // rule message.
                if (validateRange()) {
                    settings.onSave();
                }
                break;
            case R.id.summer_time_from_layout:
                settings.openTimePicker(activity, 0);
                break;
            case R.id.summer_time_to_layout:
                settings.openTimePicker(activity, 1);
                break;
        }
    }

    /**
     * Returns true when the gap between the start and end times exceeds the threshold; otherwise
     * it shows the rule message and returns false.
     */
    private boolean validateRange() {
        long beginTime = TimeUtils.changeDateToUnix(settings.getStartTime());
        long endTime = TimeUtils.changeDateToUnix(settings.getEndTime());
        // begin and end must be more than one hour apart
        if (Math.abs(endTime - beginTime) > 3600000L) {
            return true;
        }
        settings.showMessage(activity.getResources()
                .getString(com.mm.android.mobilecommon.R.string.cloud_add_device_settings_summertime_rule), 0);
        return false;
    }
}
