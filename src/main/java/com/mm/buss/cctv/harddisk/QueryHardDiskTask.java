/*
 * Reads a device's hard disk state once through the network SDK and reports it. doTask fills the
 * state object created in the constructor. onPostExecute then hands the result code, the device id
 * and that same object to the listener. On failure the object is still passed, holding whatever
 * the failed query left in it.
 */
package com.mm.buss.cctv.harddisk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class QueryHardDiskTask extends BaseTask
{
    private SDK_HARDDISK_STATE     state;
    private HardDiskQueryListener  listener;
    
    public interface HardDiskQueryListener
    {
        void onHardDiskState(int ret, int loginId, SDK_HARDDISK_STATE state);
    }
    
    public QueryHardDiskTask(Device loginDevice, HardDiskQueryListener listener)
    {
        this.mLoginDevice = loginDevice;
        // Created here rather than in doTask, so notifyResult always has a non-null object to
        // pass, even when the query fails.
        state = new SDK_HARDDISK_STATE();
        this.listener = listener;
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
    
    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onHardDiskState(result, mLoginDevice.getId(), state);
        }
    }
    
    @Override
    protected Integer doTask(LoginHandle handle, String... params)
    {
        // query type 4: hard disk state
        boolean result = INetSDK.QueryDevState(handle.handle, 4, state, 5000);
        // A failure returns the SDK's last error code; 0 means success, and this value is what the
        // listener receives as ret.
        if (!result)
        {
            return INetSDK.GetLastError();
        }
        return 0;
    }
    
}
