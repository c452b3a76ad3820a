/*
 * Sends a channel's "VideoColor" configuration from the caller's AV_CFG_ChannelVideoColor to the
 * device through ConfigManager's generic set call. A single code is reported. onPostExecute passes
 * 0 on success or the error code to the listener, and a null listener discards it.
 */
package com.mm.buss.cctv.videocolor;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetVideoColorTask extends BaseTask
{
    private int                      channelId;
    private AV_CFG_ChannelVideoColor videoColor;
    private SetListener              listener;
    
    public interface SetListener
    {
        void onSetResult(int result);
    }
    
    public SetVideoColorTask(Device loginDevice, int channelId, AV_CFG_ChannelVideoColor videoColor, SetListener listener)
    {
        this.mLoginDevice = loginDevice;
        this.channelId = channelId;
        // Only the reference is stored, so the values sent are those the object holds when doTask
        // runs.
        this.videoColor = videoColor;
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
            listener.onSetResult(result);
        }
    }
    
    @Override
    protected Integer doTask(LoginHandle handle, String... params)
    {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = "VideoColor";
        in.nChannelID = channelId;
        in.nCommandObject = videoColor;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        if (ConfigManager.instance().setNewDevConfig(handle.handle, in, out))
        {
            return 0;
        }
        // On failure the code comes from INetSDK.GetLastError rather than from out, so it reflects
        // the SDK's most recent error.
        return INetSDK.GetLastError();
    }
    
}
