/*
 * Writes one channel's shelter configuration to the device and reports only the outcome code.
 * doTask hands the caller's CFG_SHELTER_INFO to ShelterConfigClient. onPostExecute passes the
 * resulting code to the listener, and a null listener discards it.
 */
package com.mm.buss.cctv.shelter;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetShelterTask extends BaseTask
{
    private CFG_SHELTER_INFO shelterInfo;
    private int        channelId;
    private SetListener     listener;

    /** 设置遮挡配置的回调接口。 */
    public interface SetListener
    {
        /**
         * Configure shelter complete
         * 
         * @param applyResult
         *            0:success, otherwise an error code
         */
        void onResult(int applyResult);
    }

    public SetShelterTask(Device loginDevice, int channelId, CFG_SHELTER_INFO shelterInfo, SetListener listener)
    {
        this.mLoginDevice = loginDevice;
        this.channelId = channelId;
        // Only the reference is kept, so the object is sent as it stands when doTask runs,
        // including any changes made after construction.
        this.shelterInfo = shelterInfo;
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
            listener.onResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params)
    {
        // Returns 0 on success or the error code from the config write.
        return ShelterConfigClient.getInstance().setShelterConfig(handle.handle, channelId, shelterInfo);
    }
}
