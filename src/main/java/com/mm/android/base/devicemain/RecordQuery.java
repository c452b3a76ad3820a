/*
 * Abstraction for fetching recording lists into a caller-supplied list and setting a device mode
 * on a handle.
 */
package com.mm.android.base.devicemain;

import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public interface RecordQuery {
    int queryRecords(RecReqParams recReqParams, List<RecordInfo> mRecordFileInfoList);
    void setDeviceMode(long h, Object mode);
}
