/*
 * Fetches the recording configuration of one channel in doTask through RecordConfigClient.
 * onPostExecute then hands the result code and the configuration object to the listener.
 */
package com.mm.buss.cctv.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class RecordQueryTask extends BaseTask{

    private int channel;
    private RecordQueryListener listener;
    private CFG_RECORD_INFO recordInfo;

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public RecordQueryTask(Device device , int channel , RecordQueryListener listener) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.listener = listener;
        // Allocated up front so doTask has a target to fill and the listener always receives a
        // non-null object, even when the query fails and its contents stay unfilled.
        recordInfo = new CFG_RECORD_INFO();
    }

    protected void notifyResult(Integer retCode) {
        if (listener != null) {
            listener.onRecordQueried(retCode, recordInfo);
        }
    }

    @Override
    protected Integer doTask(LoginHandle login, String... params) {
        return RecordConfigClient.getInstance().getRecordConfig(login.handle, channel , recordInfo);
    }

    public interface RecordQueryListener{
        void onRecordQueried(int retCode, CFG_RECORD_INFO info);
    }
}
