package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import com.mm.android.devicemodule.devicemanager_base.entity.TimeRange;

/**
 * One record-plan period split by record type: RecordScheduleView draws firstSlot (normal),
 * secondSlot (motion) and thirdSlot (alarm) in three columns; a null slot is not recorded.
 */
public class RecordTimeSection {
    public TimeRange firstSlot;
    public TimeRange secondSlot;
    public TimeRange thirdSlot;

    public RecordTimeSection(TimeRange firstSlot, TimeRange secondSlot, TimeRange thirdSlot) {
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
        this.thirdSlot = thirdSlot;
    }
}
