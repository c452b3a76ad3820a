/*
 * Holds the normal, motion and alarm time ranges of one schedule entry; RecordScheduleView draws
 * each non-null range in its own third of a day column.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.devicemodule.devicemanager_base.entity.TimeRange;

/**
 * 类描述: 录像计划中的普通、动检、报警录像时间段
 */
class RecordSlot {
    TimeRange normalRange;
    TimeRange motionRange;
    TimeRange alarmRange;

    public RecordSlot(TimeRange normalRange,
                      TimeRange motionRange, TimeRange alarmRange) {
        this.normalRange = normalRange;
        this.motionRange = motionRange;
        this.alarmRange = alarmRange;
    }
}
