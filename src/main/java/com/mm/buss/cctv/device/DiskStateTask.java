/*
 * Queries a device's hard disk state and reports whether a disk exists, along with space figures
 * for the first disk. doTask stores the figures in fields and returns a status code, which
 * onPostExecute hands to the listener together with those fields.
 */
package com.mm.buss.cctv.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class DiskStateTask extends BaseTask {
    private DiskStateListener listener;
    /**
     * Both space fields stay at 0 unless a disk is found, so listeners get zeros on failure or
     * when no disk is present.
     */
    private int usedSpace;
    private int freeSpace;

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public DiskStateTask(Device LoginDevice, DiskStateListener listener) {
        this.mLoginDevice = LoginDevice;
        this.listener = listener;
    }

    protected void notifyResult(Integer retCode) {
        if (listener != null) {
            listener.onDiskState(retCode, usedSpace, freeSpace);
        }
    }

    @Override
    protected Integer doTask(LoginHandle login, String... params) {
        SDK_HARDDISK_STATE state = new SDK_HARDDISK_STATE();
        // 4: hard disk state query
        boolean ret = INetSDK.QueryDevState(login.handle, 4, state, 5 * 1000);
        // A failed query returns -1 rather than an SDK error code, so the listener sees one of
        // three outcomes: -1, 0 or 1.
        if (!ret) {
            return -1;
        }
        //0  无硬盘
        if(state.dwDiskNum <= 0) {
            return 0;
        } else {
            //1 有硬盘
            NET_DEV_DISKSTATE stDisk = state.stDisks[0];
            freeSpace = stDisk.dwFreeSpace;
            // Used space is total volume minus free space, e.g. volume 1000 and free 400 give 600;
            // only stDisks[0] is read.
            usedSpace = stDisk.dwVolume - stDisk.dwFreeSpace;
            return 1;
        }
    }

    public interface DiskStateListener {
        void onDiskState(int hasDisk , int usedSpace , int freeSpace);
    }
}
