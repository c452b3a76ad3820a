/*
 * Shared entry point for hard disk state queries. queryHardDisk starts a QueryHardDiskTask with
 * this manager as its callback. The task's result is passed on to the single listener set through
 * setListener, with the login id dropped. The listener is read only when a result arrives, so a
 * later setListener call also redirects results of tasks already started.
 */
package com.mm.buss.cctv.harddisk;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;

public class HardDiskManager implements QueryHardDiskTask.HardDiskQueryListener
{
    private static HardDiskManager     instance;
    private HardDiskStateListener      listener = null;
    
    public static HardDiskManager getInstance()
    {
        if (instance == null)
        {
            instance = new HardDiskManager();
        }
        return instance;
    }
    
    public void setListener(HardDiskStateListener listener)
    {
        this.listener = listener;
    }
    
    public void queryHardDisk(Device device)
    {
        QueryHardDiskTask task = new QueryHardDiskTask(device, this);
        task.execute();
    }
    
    public interface HardDiskStateListener
    {
        void onHardDiskState(int ret, SDK_HARDDISK_STATE hardDiskState);
    }

    /**
     * A null listener discards the result; the loginId from the task is not forwarded.
     */
    @Override
    public void onHardDiskState(int ret, int loginId, SDK_HARDDISK_STATE state)
    {
        if (listener != null)
        {
            listener.onHardDiskState(ret, state);
        }
    }
}
