/*
 * Reads a channel's "VideoColor" configuration into a caller-supplied AV_CFG_ChannelVideoColor and
 * reports only a result code. The filled data is not passed to the listener, so the caller must
 * keep its own reference to the object it supplied. The read goes through ConfigManager's generic
 * get call. A failure returns the error code left in the output block.
 */
package com.mm.buss.cctv.videocolor;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class GetVideoColorTask extends BaseTask
{
    
    private int                    channelId;
    private AV_CFG_ChannelVideoColor videoColor;
    private GetListener            listener;
    
    public interface GetListener
    {
        void onGetResult(int result);
    }
    
    public GetVideoColorTask(Device loginDevice, int channelId, AV_CFG_ChannelVideoColor videoColor, GetListener listener)
    {
        this.mLoginDevice = loginDevice;
        this.channelId = channelId;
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
            listener.onGetResult(result);
        }
    }
    
    @Override
    protected Integer doTask(LoginHandle handle, String... params)
    {
        // A null object is replaced so the call has an output target, but the new instance stays
        // inside this task and the caller never receives it.
        if (videoColor == null)
        {
            videoColor = new AV_CFG_ChannelVideoColor();
        }
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "VideoColor";
        in.nChannelID = channelId;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = videoColor;
        // True from the config call maps to 0; the object is then expected to hold the read
        // configuration.
        if (ConfigManager.instance().getNewDevConfig(handle.handle, in, out))
        {
            return 0;
        }
        // The error comes from the output block, unlike SetVideoColorTask, which uses the SDK's
        // last error.
        return out.nErrorCode;
    }

}
