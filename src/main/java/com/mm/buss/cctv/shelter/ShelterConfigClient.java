/*
 * Wraps the common config server's generic get and set calls for the "BlindDetect" command, one
 * channel per call. getShelterConfig points the output block at the caller's CFG_SHELTER_INFO as
 * the target for the read. setShelterConfig passes the caller's object as the command payload.
 * Both return 0 when the server call returns true; otherwise they return the error code left in
 * the output block. The instance is created lazily on the first getInstance call.
 */
package com.mm.buss.cctv.shelter;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Uses the built-in "BlindDetect" command to read and write the shelter configuration.
 */
public class ShelterConfigClient
{
    private static ShelterConfigClient                 instance;

    public static ShelterConfigClient getInstance()
    {
        if (instance == null)
        {
            instance = new ShelterConfigClient();
        }
        return instance;
    }

    public int getShelterConfig(long handle, int channelId, CFG_SHELTER_INFO shelter_info)
    {
        final String command = "BlindDetect";
        IN_GetNewDevConfig init = new IN_GetNewDevConfig();
        init.nChannelID = channelId;
        init.nStrCommand = command;
        OUT_GetNewDevConfig out_init = new OUT_GetNewDevConfig();
        // The caller's object is the output target, so the caller reads the configuration from the
        // instance it passed in.
        out_init.outData = shelter_info;
        if (CommonConfigServer.instance().getNewDevConfig(handle, init, out_init))
        {
            return 0;
        }

        // nErrorCode is read only on failure; on success 0 is returned whatever it holds.
        return out_init.nErrorCode;
    }

    public int setShelterConfig(long handle, int channelId, CFG_SHELTER_INFO shelter_info)
    {
        final String command = "BlindDetect";

        IN_SetNewDevConfig init = new IN_SetNewDevConfig();
        init.nChannelID = channelId;
        init.nCommand = command;
        // The caller's object is sent as it is; nothing here checks or copies it.
        init.nCommandObject = shelter_info;
        OUT_SetNewDevConfig out_init = new OUT_SetNewDevConfig();
        if (CommonConfigServer.instance().setNewDevConfig(handle, init, out_init))
        {
            return 0;
        }

        return out_init.nErrorCode;
    }

}
