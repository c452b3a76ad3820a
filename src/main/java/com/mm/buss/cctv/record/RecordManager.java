/*
 * Starts record schedule tasks for a device channel. queryRecordInfo launches a RecordQueryTask
 * and setRecordInfo launches a SetRecordTask, each created fresh and executed immediately, with
 * results arriving through the given listener.
 */
package com.mm.buss.cctv.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

public class RecordManager {
    private static RecordManager instance;

    /**
     * Lazily created single instance; it holds no state of its own.
     */
    public static RecordManager getInstance() {
        if(instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void queryRecordInfo(Device device , int chaennelId , RecordQueryTask.RecordQueryListener listener) {
        RecordQueryTask task = new RecordQueryTask(device , chaennelId , listener);
        task.execute();
    }

    public void setRecordInfo(Device device , int channelId , CFG_RECORD_INFO recordInfo , SetRecordTask.SetRecordListener listener){
        SetRecordTask task = new SetRecordTask(device , channelId , recordInfo , listener);
        task.execute();
    }
}
