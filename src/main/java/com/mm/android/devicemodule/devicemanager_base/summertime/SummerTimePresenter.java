/*
 * Validates a daylight-saving period read as start and end strings from a SummerTimeSource. When
 * the check fails, it reports a tip back through the same source.
 */
package com.mm.android.devicemodule.devicemanager_base.summertime;

import android.app.Activity;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.view.SummerTimeSource;
import com.mm.android.mobilecommon.utils.TimeUtils;

/**
 * 夏令时检测
 */
public class SummerTimePresenter {

    private Activity activity;
    private SummerTimeSource summerTimeSource;
    private boolean dstChecked = false;

    public SummerTimePresenter(Activity activity, SummerTimeSource summerTimeSource) {
        this.activity = activity;
        this.summerTimeSource = summerTimeSource;
    }

    /**
     * 检测时令是否正确
     * 规则是开始时间和结束时间相差不超过1小时则不通过
     *
     * @return true  通过 ，否则为false
     */
    public boolean checkDstChange() {
        long startTime = TimeUtils.changeDateToUnix(summerTimeSource.getStartTime());
        long stopTime = TimeUtils.changeDateToUnix(summerTimeSource.getEndTime());
        // The absolute value makes the check independent of which date comes first.
        long diff = Math.abs(stopTime - startTime);
        // The limit is 3600000 in the units changeDateToUnix returns. A difference equal to the
        // limit also fails, and equal start and end give 0, which fails.
        if (diff <= 3600000L) {
            String tip = activity.getResources().getString(ResourceIds.DeviceModuleStrings.cloud_add_device_settings_summertime_rule);
            // The tip is shown with result code 0 before reporting failure.
            summerTimeSource.showTip(tip, 0);
            return false;
        } else {
            return true;
        }
    }

}
