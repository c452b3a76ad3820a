/*
 * One contract for fetching a device channel's recordings: index is the page number, with 0 as the
 * first page, and result is the list to fill. Callers use the list that is returned.
 */
package com.mm.android.base.record;

import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public interface RecordLoader {
    public List<RecordInfo> loadRecords(RecReqParams params, List<RecordInfo> result, int index)
            throws Exception;
}
