/*
 * Writes a caller-supplied recording configuration to one channel through RecordConfigClient in
 * doTask. onPostExecute then passes the resulting code, 0 on success, to the listener.
 */
package com.mm.buss.cctv.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetRecordTask extends BaseTask{

    private int channel;
    private CFG_RECORD_INFO recordInfo;
    private SetRecordListener listener;

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public SetRecordTask(Device device , int channel , CFG_RECORD_INFO recordInfo , SetRecordListener listener) {
        this.mLoginDevice = device;
        this.channel = channel;
        // The caller's object is kept by reference and sent when doTask runs, so its contents at
        // that moment are what get written.
        this.recordInfo = recordInfo;
        this.listener = listener;
    }

    protected void notifyResult(Integer retCode) {
        if (listener != null) {
            listener.onResult(retCode);
        }
    }

    @Override
    protected Integer doTask(LoginHandle login, String... params) {
        return RecordConfigClient.getInstance().setRecordConfig(login.handle, channel , recordInfo);
    }

    public interface SetRecordListener{
        void onResult(int retCode);
    }
}
