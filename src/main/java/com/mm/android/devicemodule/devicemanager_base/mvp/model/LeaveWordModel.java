/*
 * Declares a paged search of a device's recorded message files: open a search over a date range,
 * fetch further batches with the returned find handle, then close it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface LeaveWordModel {
    void findRecordFiles(long startYear, long startMonth, long startDay,
                         long endYear, long endMonth, long endDay, int carrierId, Handler handler);

    public void getLeaveWordRecords(int carrierId, Handler handler, long findHandle);

    /**
     * 关闭查询
     *
     * @param findHandle
     * @param handler
     */
    void closeFindRecord(long findHandle, Handler handler);
}
